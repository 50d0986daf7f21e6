/*
 * Logs an exception at error level under the given tag, with its toString as the message and its
 * stack trace attached.
 */
package logging

import android.util.Log

object ErrorLogger {
    @JvmStatic
    fun log(exception: Exception, tag: String) {
        Log.e(tag, exception.toString(), exception)
    }
}
