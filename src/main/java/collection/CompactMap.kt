/*
 * Short name for androidx SimpleArrayMap that keeps its key and value types.
 */
package collection

typealias CompactMap<K, V> = androidx.collection.SimpleArrayMap<K, V>
