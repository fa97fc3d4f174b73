// Stand-in for the ad SDK's ad unit id check and main-thread delivery, shared by the loaders.
package c4

import android.os.Handler
import android.os.Looper

internal object AdUnit {
    private val pattern = Regex("ca-app-pub-\\d+/\\d+")

    /** Null when the id is valid, otherwise the load error to report. */
    fun check(unitId: String): m_2? =
        if (pattern.matches(unitId)) null else m_2("Invalid ad unit id: $unitId")

    fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(Runnable { block() })
    }
}
