/*
 * Every getter answers on its own, so one result may be null while others hold values; callers
 * test for null before reading a flag as true or false.
 */
package capabilities

/**
 * Capabilities and transports of the active network. null means unknown: the API level is too low,
 * the permission is missing or there is no network.
 */
interface NetworkCapabilitiesSource {
    /**
     * The has getters cover NetworkCapabilities capability flags, then transports from cellular
     * on; the two bandwidth getters report the link's estimated kilobits per second, and
     * getCapabilitiesString gives one text form.
     */
    fun hasMmsCapability(): Boolean?
    fun hasSuplCapability(): Boolean?
    fun hasDunCapability(): Boolean?
    fun hasFotaCapability(): Boolean?
    fun hasImsCapability(): Boolean?
    fun hasCbsCapability(): Boolean?
    fun hasWifiP2pCapability(): Boolean?
    fun hasIaCapability(): Boolean?
    fun hasRcsCapability(): Boolean?
    fun hasXcapCapability(): Boolean?
    fun hasEimsCapability(): Boolean?
    fun hasNotMeteredCapability(): Boolean?
    fun hasInternetCapability(): Boolean?
    fun hasNotRestrictedCapability(): Boolean?
    fun hasTrustedCapability(): Boolean?
    fun hasNotVpnCapability(): Boolean?
    fun hasValidatedCapability(): Boolean?
    fun hasCaptivePortalCapability(): Boolean?
    fun hasNotRoamingCapability(): Boolean?
    fun hasForegroundCapability(): Boolean?
    fun hasNotCongestedCapability(): Boolean?
    fun hasNotSuspendedCapability(): Boolean?
    fun hasEnterpriseCapability(): Boolean?
    fun hasHeadUnitCapability(): Boolean?
    fun hasLocalNetworkCapability(): Boolean?
    fun hasCellularTransport(): Boolean?
    fun hasWifiTransport(): Boolean?
    fun hasBluetoothTransport(): Boolean?
    fun hasEthernetTransport(): Boolean?
    fun hasVpnTransport(): Boolean?
    fun hasWifiAwareTransport(): Boolean?
    fun hasLowpanTransport(): Boolean?
    fun hasSatelliteTransport(): Boolean?
    fun getLinkDownstreamBandwidthKbps(): Int?
    fun getLinkUpstreamBandwidthKbps(): Int?
    fun getCapabilitiesString(): String?
}
