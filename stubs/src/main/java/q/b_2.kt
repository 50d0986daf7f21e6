// Stand-in for the collection library's ArrayMap (renamed b_2).
package q

open class b_2<K, V> : HashMap<K, V>()
