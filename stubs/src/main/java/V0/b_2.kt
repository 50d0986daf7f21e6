// Stand-in for datatransport's critical section (renamed b_2).
package V0

interface b_2 {
    fun d(): Any?
}
