/*
 * Implements display by mapping DEBUG, INFO and WARNING to Log.d, Log.i and Log.w; ERROR and any
 * other level reach Log.e. Messages arrive here only after Logger.log has filtered them by the
 * threshold.
 */
package logging

import android.util.Log

import logger.Logger

import loglevel.LogLevel

/**
 * Writes the container's messages to the Android log under the tag "Container".
 */
class ConsoleLogger(level: LogLevel, @Suppress("UNUSED_PARAMETER") kind: Int) : Logger(level) {

    override fun display(level: LogLevel, message: String) {
        when (level) {
            LogLevel.DEBUG -> Log.d("Container", message)
            LogLevel.INFO -> Log.i("Container", message)
            LogLevel.WARNING -> Log.w("Container", message)
            else -> Log.e("Container", message)
        }
    }
}
