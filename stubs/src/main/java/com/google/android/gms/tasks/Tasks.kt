// Stand-in for Play services' Tasks helper (com.google.android.gms.tasks.Tasks): e gives a task
// completed with a value.
package com.google.android.gms.tasks

import v2.q_2

object Tasks {
    @JvmStatic
    fun e(value: Any?): q_2 = q_2(value, null)
}
