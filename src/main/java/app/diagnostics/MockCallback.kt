/*
 * Hand-written IStatusCallback stub that reads an int status from the parcel to settle the task
 * callback.
 */
package app.diagnostics

import android.os.Binder
import android.os.Parcel
import tasks.TaskCallback

/**
 * Status callback that the remote service calls back once: status 0 completes [callback] with
 * [value], any other status with an exception.
 */
class MockCallback(private val value: Any?, private val callback: TaskCallback) : Binder() {

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Other codes, including the binder's interface queries, get Binder's default handling.
        if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        // Throws SecurityException if the parcel's interface token is not DESCRIPTOR, before the
        // status is read.
        data.enforceInterface(DESCRIPTOR)
        val status = data.readInt()
        if (status == 0) callback.setResult(value) else callback.setException(IllegalStateException("Status $status"))
        return true
    }

    companion object {
        const val DESCRIPTOR = "com.google.android.gms.common.api.internal.IStatusCallback"
    }
}
