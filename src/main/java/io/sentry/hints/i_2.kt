package io.sentry.hints

import time.TimeSource

/**
 * The date-time repository: the current wall-clock time in milliseconds.
 */
open class i_2 : TimeSource {
    override fun now(): Long = System.currentTimeMillis()
}
