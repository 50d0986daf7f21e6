package collection

/** An array map with untyped keys and values. */
class ArrayMap : androidx.collection.ArrayMap<Any?, Any?>()
