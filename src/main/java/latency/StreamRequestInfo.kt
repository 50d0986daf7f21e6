package latency

/** One stream request and how long its response took. */
data class StreamRequestInfo(
    val url: String,
    val location: String?,
    val endpointType: Int,
    val responseCode: Int,
    val latencyMs: Long,
    val exception: String?,
    val connectionTimeoutMs: Long,
    val testTimeoutMs: Long?
)
