package model

/** Limits on the Wi-Fi information elements kept per scan result; a negative value means no limit. */
class WifiScanConfig(val maxElements: Int, val maxBytes: Int)
