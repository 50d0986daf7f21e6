// Stand-in for Firebase components' factory (renamed c_2).
package p3

interface c_2 {
    fun b(container: A3.d_2): Any?
}
