package io.sentry

/**
 * The config repository: [s] holds the current remote configuration.
 */
class Z0_2(@JvmField var s: Any?)
