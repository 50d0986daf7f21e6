/*
 * Static wrappers over android.util.Log that Java can call directly; each null message is logged
 * as an empty string, and c takes its message from the throwable, empty when the throwable or its
 * message is null.
 */
package io.sentry.android.core

import android.util.Log

/**
 * Log helper over android.util.Log: d and c log errors, t and s warnings.
 */
object t_2 {

    @JvmStatic
    fun d(tag: String?, message: String?, throwable: Throwable?) {
        Log.e(tag, message ?: "", throwable)
    }

    @JvmStatic
    fun t(tag: String?, message: String?, throwable: Throwable?) {
        Log.w(tag, message ?: "", throwable)
    }

    @JvmStatic
    fun s(tag: String?, message: String?) {
        Log.w(tag, message ?: "")
    }

    @JvmStatic
    fun c(tag: String?, throwable: Throwable?) {
        Log.e(tag, throwable?.message ?: "", throwable)
    }
}
