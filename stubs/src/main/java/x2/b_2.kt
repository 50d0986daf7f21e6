// Stand-in for Play services' Tasks helper (renamed b_2): e gives a task completed with a value.
package x2

import v2.q_2

object b_2 {
    @JvmStatic
    fun e(value: Any?): q_2 = q_2(value, null)
}
