// Stand-in for Sentry Android's logger (io.sentry.android.core.AndroidLogger): writes to Logcat.
package io.sentry.android.core

import android.util.Log
import io.sentry.ILogger
import io.sentry.SentryLevel

class AndroidLogger : ILogger {
    override fun log(level: SentryLevel, message: String, vararg args: Any?) {
        Log.println(priority(level), "Sentry", if (args.isEmpty()) message else String.format(message, *args))
    }

    override fun log(level: SentryLevel, message: String, throwable: Throwable?) =
        log(level, throwable, message)

    override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) {
        log(level, message + "\n" + Log.getStackTraceString(throwable), *args)
    }

    /**
     * FATAL prints at Log.ERROR in this stub, while Sentry's own logger writes fatal messages
     * above error level.
     */
    private fun priority(level: SentryLevel) = when (level) {
        SentryLevel.DEBUG -> Log.DEBUG
        SentryLevel.INFO -> Log.INFO
        SentryLevel.WARNING -> Log.WARN
        else -> Log.ERROR
    }
}
