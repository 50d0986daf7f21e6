package privacy

/**
 * Obfuscates IP addresses (one for IPv4, one for IPv6); the network state repository only holds it.
 */
class IpAddressObfuscator
