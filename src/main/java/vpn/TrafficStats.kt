package vpn

/**
 * Bytes carried since the VPN connected.
 */
class TrafficStats(val byteCount: Long = 0)
