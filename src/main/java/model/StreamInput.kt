package model

/** A stream schedule as it is configured. */
class StreamInput(
    val typeName: String,
    val startTime: Long,
    val endTime: Long,
    val repeatCount: Int,
    val interval: Long,
    val isEnabled: Boolean,
    val isRepeating: Boolean
)
