/*
 * Plain holder of one analytics event: name, parameters, timestamp and flags.
 */
package analytics

class AnalyticsEvent(
    @JvmField val name: String?,
    @JvmField val tags: Array<EventParam>,
    @JvmField val timestamp: Long,
    @JvmField val flags: Int
)
