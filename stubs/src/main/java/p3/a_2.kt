// Stand-in for a Firebase component (renamed a_2): its name and factory [f].
package p3

class a_2(val name: String, @JvmField val f: c_2)
