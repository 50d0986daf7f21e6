package apiinternal

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * A listener with the executor that its notifications run on (a looper's thread, or an executor).
 */
class ListenerRegistration(@JvmField val listener: Any?, @JvmField val listenerType: String?, @JvmField val executor: Executor?) {
    constructor(looper: Looper?, listener: Any?, listenerType: String?) :
        this(listener, listenerType, Handler(looper!!).let { handler -> Executor { handler.post(it) } })
}
