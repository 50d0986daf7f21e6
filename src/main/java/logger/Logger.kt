/*
 * log filters by enum order before calling the subclass's display: a logger at WARNING shows
 * WARNING and ERROR messages and drops DEBUG and INFO ones. level is a var, so the threshold can
 * change at runtime.
 */
package logger

import loglevel.LogLevel

/**
 * The container's logger: messages at [level] or above are displayed.
 */
abstract class Logger(var level: LogLevel) {

    abstract fun display(level: LogLevel, message: String)

    fun isAt(level: LogLevel): Boolean = this.level <= level

    fun log(level: LogLevel, message: String) {
        if (isAt(level)) {
            display(level, message)
        }
    }
}
