/*
 * Three untyped values plus an int kind, all fixed at construction.
 */
package holders

class ValueTriple(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?, @JvmField val kind: Int)
