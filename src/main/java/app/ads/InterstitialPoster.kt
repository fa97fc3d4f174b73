/*
 * Loads an ad by trying each configured ad unit id in turn, then shows it over the given activity.
 * load suspends until a load callback does one of two things: it stores the ad and resumes with
 * this poster, or, after the last id fails, it resumes with null. show needs that stored ad. It
 * installs a callback object that forwards the ad's callbacks to the listener as click,
 * impression, closed and show-error events, and then calls d(activity) on the ad.
 */
package app.ads

import android.app.Activity
import android.view.ViewGroup
import c4.m_2
import com.mimeren.safevpn.HiApp
import k4.b_2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class InterstitialPoster(placement: AdPlacement, config: PosterConfig) :
    Poster(placement, config) {
    /**
     * Set by the success callback, and show reports a show error while it is still null.
     */
    private var ad: k4.a_2? = null
    /**
     * Index into config.ids, moved forward only when a load fails. With two ids, the first failure
     * retries at index 1 and a second failure reports the error.
     */
    private var index = 0

    private fun loadAd(continuation: CancellableContinuation<Poster?>, listener: PosterListener?) {
        this.listener.setDelegate(listener)
        val adRequest = c4.f_2.a_2().c()
        k4.a_2.a(
            HiApp.app,
            this.config.ids[index],
            adRequest,
            object : b_2() {
                override fun a(loadAdError: m_2) {
                    // Try the next ad unit id before reporting the failure
                    if (index < this@InterstitialPoster.config.ids.size - 1) {
                        index++
                        loadAd(continuation, listener)
                    } else {
                        this@InterstitialPoster.listener.onLoadError(loadAdError.c())
                        continuation.resume(null)
                    }
                }

                // The ad is stored before resuming, so the caller can call show as soon as load
                // returns.
                override fun b(interstitialAd: k4.a_2) {
                    this@InterstitialPoster.ad = interstitialAd
                    this@InterstitialPoster.listener.onAdLoaded()
                    continuation.resume(this@InterstitialPoster)
                }
            })
    }

    override suspend fun load(listener: PosterListener?): Poster? {
        return suspendCancellableCoroutine {
            loadAd(it, listener)
        }
    }

    override fun show(activity: Activity, parent: ViewGroup?, listener: PosterListener?) {
        this.listener.setDelegate(listener)
        if (this.ad == null) {
            this.listener.onShowError("Show fail")
            return
        }
        // The callback is installed before d(activity) is called, so its events reach the delegate
        // bound at the top of this method.
        this.ad?.b(object : c4.l_2() {
            override fun a() {
                super.a()
                this@InterstitialPoster.listener.onAdClicked()
                PosterHelper.recordClick(this@InterstitialPoster.placement.name)
            }

            override fun b() {
                super.b()
                this@InterstitialPoster.listener.onAdImpressed()
            }

            // Only this callback records the show, so a show counts when e() runs rather than when
            // d is called.
            override fun e() {
                super.e()
                this@InterstitialPoster.listener.onAdClosed()
                PosterHelper.recordShow(this@InterstitialPoster.placement.name)
            }

            override fun c(adError: c4.a_2) {
                super.c(adError)
                this@InterstitialPoster.listener.onShowError(adError.c())
            }
        })
        this.ad?.d(activity)
    }
}
