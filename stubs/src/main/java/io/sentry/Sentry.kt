// Stand-in for the static Sentry facade (io.sentry:sentry). No server is reached: captured events and
// messages are kept in the hub's list, which the SDK would send.
package io.sentry

object Sentry {
    /** Sets the options up before the SDK starts. */
    interface OptionsConfiguration {
        fun e(options: SentryOptions)
    }

    /** The hub that takes the captured events. */
    class Hub {
        @JvmField val events = ArrayList<Any?>()

        /** Captures a message at [level]. */
        fun o(message: String, level: SentryLevel) {
            events.add(Pair(level, message))
        }

        /** Captures [throwable] with [hint]. */
        fun n(throwable: Throwable, hint: Hint) {
            events.add(Pair(throwable, hint))
        }
    }

    @JvmField val hub = Hub()

    @JvmStatic fun c(): Hub = hub

    @JvmStatic fun a(throwable: Throwable, hint: Hint) = hub.n(throwable, hint)
}
