package network.state

/** Identifies a media period: the period's uid and the window sequence number. */
data class MediaPeriodId(val periodUid: Any?, val windowSequenceNumber: Long)
