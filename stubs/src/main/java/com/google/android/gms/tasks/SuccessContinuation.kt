// Stand-in for Play services' success continuation (com.google.android.gms.tasks.SuccessContinuation).
package com.google.android.gms.tasks

interface SuccessContinuation {
    fun o(value: Any?): Task
}
