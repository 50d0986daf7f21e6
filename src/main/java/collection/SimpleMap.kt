package collection

import androidx.collection.SimpleArrayMap

/** An array map with untyped keys and values. */
class SimpleMap : SimpleArrayMap<Any?, Any?>()
