// Stand-in for Sentry's scope (io.sentry:sentry): the bound transaction [a] under lock [m], the screen,
// and the two values [b] and [r] that callbacks copy out.
package io.sentry

open class Scope {

    @JvmField
    var a: ITransaction? = null

    @JvmField
    var b: Any? = null

    @JvmField
    var r: Any? = null

    @JvmField
    val m = Any()

    var screen: String? = null
        private set

    /** Binds [transaction] to the scope. */
    fun d(transaction: ITransaction?) {
        synchronized(m) { a = transaction }
    }

    /** Sets the current screen. */
    fun c(screen: String?) {
        this.screen = screen
    }
}
