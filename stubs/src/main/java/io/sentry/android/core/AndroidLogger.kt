// Stand-in for Sentry Android's logger (io.sentry.android.core.AndroidLogger): writes to Logcat.
package io.sentry.android.core

import android.util.Log
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.b1_2

class AndroidLogger : ILogger {
    override fun log(level: SentryLevel, message: String, vararg args: Any?) = i(b1_2.valueOf(level.name), message, *args)

    override fun log(level: SentryLevel, message: String, throwable: Throwable?) =
        s(b1_2.valueOf(level.name), throwable, message)

    override fun i(level: b1_2, message: String, vararg args: Any?) {
        Log.println(priority(level), "Sentry", if (args.isEmpty()) message else String.format(message, *args))
    }

    override fun s(level: b1_2, throwable: Throwable?, message: String, vararg args: Any?) {
        i(level, message + "\n" + Log.getStackTraceString(throwable), *args)
    }

    private fun priority(level: b1_2) = when (level) {
        b1_2.DEBUG -> Log.DEBUG
        b1_2.INFO -> Log.INFO
        b1_2.WARNING -> Log.WARN
        else -> Log.ERROR
    }
}
