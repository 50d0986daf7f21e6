package schedule

/** A scheduled stream, with its run bookkeeping. */
data class StreamInfo(
    val type: StreamType,
    val startTime: Long,
    val endTime: Long,
    val repeatCount: Int,
    val lastRunTime: Long,
    val nextRunTime: Long,
    val interval: Long,
    val runCount: Int,
    val isEnabled: Boolean,
    val isRepeating: Boolean
)
