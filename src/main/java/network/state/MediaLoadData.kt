package network.state

/** The media a load is for, with its start and end times in the source's timeline. */
class MediaLoadData(
    val dataType: Int,
    val trackType: Int,
    val trackFormat: Any?,
    val trackSelectionReason: Int,
    val trackSelectionData: Any?,
    val mediaStartTimeMs: Long,
    val mediaEndTimeMs: Long
)
