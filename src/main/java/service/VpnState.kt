/*
 * ConnectionManager maps reported integers by ordinal, so reordering shifts every state.
 */
package service

/**
 * The VPN's states, in the order of the index that the service reports.
 */
enum class VpnState {
    Idle, Connecting, Connected, Stopping, Stopped;

    val isActive: Boolean get() = this == Connecting || this == Connected
}
