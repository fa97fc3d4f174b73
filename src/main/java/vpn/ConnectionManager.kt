/*
 * Holds a single Listener at a time: bind replaces it, registers stateListener with VpnTunnel and
 * reports the current state at once. Polling runs on the main looper, so onStats arrives on the
 * main thread, tagged with whatever profile is selected at that moment.
 */
package vpn

import android.content.Context
import android.os.Handler
import android.os.Looper
import core.ProfileStore
import service.VpnState
import tunnel.VpnTunnel

/**
 * Connects a listener to the VPN: its status on bind, each change of state, and the traffic while
 * polling. unbind stops both.
 */
class ConnectionManager {
    interface Listener {
        fun onServiceStatus(service: VpnStatus)
        fun onStateChanged(state: VpnState, msg: String?, host: String?)
        fun onStats(profileId: Long, stats: TrafficStats) {}
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: Listener? = null
    private var period = 0L

    /**
     * The integer is used as a VpnState ordinal; one outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private val stateListener: (Int, String?, String?) -> Unit = { state, msg, host ->
        listener?.onStateChanged(VpnState.values()[state], msg, host)
    }

    private val poll = object : Runnable {
        override fun run() {
            listener?.onStats(ProfileStore.selectedId, TrafficStats(VpnTunnel.byteCount))
            // Reposts itself, so one post keeps polling until removeCallbacks cancels it.
            handler.postDelayed(this, period)
        }
    }

    fun bind(context: Context, listener: Listener) {
        this.listener = listener
        VpnTunnel.addListener(stateListener)
        listener.onServiceStatus(VpnStatus(VpnTunnel.state))
    }

    fun startPolling(ms: Long) {
        period = ms
        // Dropping a pending run first stops a second startPolling call from starting a second
        // loop; the call then only changes the period.
        handler.removeCallbacks(poll)
        handler.postDelayed(poll, period)
    }

    fun unbind(context: Context) {
        VpnTunnel.removeListener(stateListener)
        handler.removeCallbacks(poll)
        listener = null
    }
}
