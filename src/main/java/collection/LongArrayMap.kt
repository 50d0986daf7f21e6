package collection

import androidx.collection.LongSparseArray

/** A map from long keys to untyped values. */
class LongArrayMap : LongSparseArray<Any?>()
