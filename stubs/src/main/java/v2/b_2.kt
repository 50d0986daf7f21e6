// Stand-in for Play services' task continuation (renamed b_2).
package v2

interface b_2 {
    fun h(task: i_2): Any?
}
