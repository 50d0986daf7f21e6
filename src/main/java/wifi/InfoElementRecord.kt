package wifi

/** One Wi-Fi information element, its bytes in Base64. */
data class InfoElementRecord(val id: Int, val idExt: Int, val encodedBytes: String)
