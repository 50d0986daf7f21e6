package com.raltatia.sdk.common.measurements.base

/**
 * The current Wi-Fi status; the network state repository only holds it.
 */
class CurrentWifiStatus
