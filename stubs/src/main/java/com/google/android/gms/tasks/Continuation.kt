// Stand-in for Play services' task continuation (com.google.android.gms.tasks.Continuation).
package com.google.android.gms.tasks

interface Continuation {
    fun h(task: Task): Any?
}
