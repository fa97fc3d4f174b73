package vpn

/**
 * The service's status: state is an index into service.VpnState.
 */
class VpnStatus(val state: Int)
