// Stand-in for the ad SDK's interstitial ad: loads, and shows itself in AdActivity.
package k4

import android.app.Activity
import android.content.Context
import android.content.Intent
import c4.AdUnit
import c4.f_2
import c4.l_2
import com.google.android.gms.ads.AdActivity

class a_2 private constructor() {
    internal var callback: l_2? = null
        private set
    private var shown = false

    fun b(callback: l_2?) {
        this.callback = callback
    }

    fun d(activity: Activity) {
        if (shown) {
            AdUnit.post { callback?.c(c4.a_2("The ad has already been shown.")) }
            return
        }
        shown = true
        AdActivity.ad = this
        activity.startActivity(Intent(activity, AdActivity::class.java))
    }

    companion object {
        @JvmStatic
        fun a(context: Context, unitId: String, request: f_2, callback: b_2) {
            // Context and request are ignored here, unlike the real SDK, which sends the request
            // when loading.
            AdUnit.post {
                val error = AdUnit.check(unitId)
                if (error != null) callback.a(error) else callback.b(a_2())
            }
        }
    }
}
