// Stand-in for the VPN tunnel device: carries no packets, only reports states
// (0 Idle, 1 Connecting, 2 Connected, 3 Stopping, 4 Stopped) on the main thread.
package tunnel

import android.net.TrafficStats
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.database.e_2
import java.util.concurrent.CopyOnWriteArrayList

object VpnTunnel {
    private val main = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<(state: Int, msg: String?, host: String?) -> Unit>()
    private var baseline = 0L

    @Volatile
    var state: Int = 0
        private set

    /** Device bytes (rx + tx) since reaching Connected; 0 when not connected. */
    val byteCount: Long
        get() = if (state == 2) total() - baseline else 0L

    fun addListener(listener: (state: Int, msg: String?, host: String?) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (state: Int, msg: String?, host: String?) -> Unit) {
        listeners.remove(listener)
    }

    fun start(profile: e_2?) = connect(profile)

    fun reload(profile: e_2?) = connect(profile)

    fun stop() {
        report(3, null, null)
        report(4, null, null)
    }

    private fun connect(profile: e_2?) {
        val host = profile?.host
        if (host.isNullOrEmpty()) {
            report(4, "No server host", null)
            return
        }
        report(1, null, host)
        report(2, null, host)
    }

    private fun report(newState: Int, msg: String?, host: String?) {
        main.post {
            state = newState
            if (newState == 2) baseline = total()
            for (l in listeners) l(newState, msg, host)
        }
    }

    private fun total() = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()
}
