package jobs

/** Result of one measurement job against one endpoint. */
data class JobResult(
    val endpointName: String?,
    val endpointUrl: String?,
    val hostname: String?,
    val mean: Float?,
    val median: Float?,
    val min: Int?,
    val max: Int?,
    val nr: Int?,
    val full: String?,
    val ip: String?,
    val success: Float?,
    val results: String?
)
