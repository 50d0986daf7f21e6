// Stand-in for datatransport's database function (renamed g_2).
package U0

interface g_2 {
    fun apply(database: Any?): Any?
}
