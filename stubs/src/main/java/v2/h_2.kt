// Stand-in for Play services' success continuation (renamed h_2).
package v2

interface h_2 {
    fun o(value: Any?): i_2
}
