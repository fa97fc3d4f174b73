// Stand-in for the ad SDK's native ad loader and its builder.
package c4

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class e_2 private constructor(
    private val unitId: String,
    private val listener: c_2?,
    private val onLoaded: ((NativeAd) -> Unit)?
) {
    fun a(request: f_2) {
        AdUnit.post {
            val error = AdUnit.check(unitId)
            if (error != null) {
                listener?.g(error)
            } else {
                // Any well-formed id loads at once without a network request.
                onLoaded?.invoke(NativeAd(listener))
                listener?.m()
            }
        }
    }

    class a_2(private val context: Context, private val unitId: String) {
        private var listener: c_2? = null
        private var onLoaded: ((NativeAd) -> Unit)? = null

        fun e(listener: c_2): a_2 {
            this.listener = listener
            return this
        }

        fun c(onLoaded: (NativeAd) -> Unit): a_2 {
            this.onLoaded = onLoaded
            return this
        }

        fun a(): e_2 = e_2(unitId, listener, onLoaded)
    }
}
