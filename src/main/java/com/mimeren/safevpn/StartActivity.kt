/*
 * Splash screen that fills a progress bar while ads load, shows an interstitial, then opens
 * ProxyActivity and finishes. When the isBackground extra is false (its default is
 * AppManager.isInBackground), onCreate goes straight to ProxyActivity. Otherwise each onResume
 * restarts a coroutine: a slow fill runs while ad requests get up to 13 seconds, then a 500 ms
 * fill ends by showing the ad, whose impression or show error moves on.
 */
package com.mimeren.safevpn

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.ads.AdPlacement
import app.ads.EmptyPosterListener
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class StartActivity : AppCompatActivity() {
    private var progressAnimator: ValueAnimator? = null
    private var launchJob: Job? = null

    val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        if (!intent.getBooleanExtra("isBackground", AppManager.isInBackground)) {
            startProxyAndFinish()
        }
    }

    override fun onResume() {
        super.onResume()

        // onResume runs this again on every resume, cancelling the previous job in launchJob.
        launchJob?.cancel()
        launchJob = lifecycleScope.launch {
            // Give the ads at most 13 seconds to load while the progress bar fills
            withTimeoutOrNull(13000L) {
                // Runs for 13.5 s, past the 13 s timeout, so the bar never reaches max in this
                // phase.
                runProgressAnimation(0, 13500L) {}

                // A child of the timeout block, so the block waits for it to finish; if 13 s pass
                // first, it is cancelled and the flow continues.
                launch {
                    delay(3000L)
                    AdManager.getHomeYuanshengAd()
                    AdManager.getLoadingChapAd()?.join()
                }
            }

            // Starts from wherever the bar stopped: if the ads finish at 5 s, the bar is near
            // 5/13.5 ≈ 37% and fills the rest in 500 ms.
            runProgressAnimation(duration = 500L) {
                showInterstitialIfResumed { startProxyAndFinish() }
            }
        }
    }

    private fun startProxyAndFinish() {
        val intent = Intent(this, ProxyActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun runProgressAnimation(progress: Int? = null, duration: Long, callback: () -> Unit) {
        cancelProgressAnimation()

        val progressBar = this.findCachedView(R.id.progress) as LinearProgressIndicator
        progressAnimator = ValueAnimator.ofInt(progress ?: progressBar.progress, progressBar.max).apply {
            addUpdateListener { updateProgress(it) }
            addListener(AnimationEndListener(callback))
            this.duration = duration
            start()
        }
    }

    private fun updateProgress(animator: ValueAnimator) {
        val progressBar = findCachedView(R.id.progress) as LinearProgressIndicator
        progressBar.progress = animator.animatedValue as Int
    }

    private fun showInterstitialIfResumed(callback: () -> Unit) {
        // When not resumed nothing happens, and the next onResume restarts the whole flow.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            AdManager.showAd(this, AdPlacement.Dolp_loading_chap, null, LoadingCallback(callback))
        }
    }

    private fun cancelProgressAnimation() {
        progressAnimator?.apply {
            // Listeners are removed before cancel because ValueAnimator.cancel also fires
            // onAnimationEnd, which would run the old callback.
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
    }

    override fun onBackPressed() {}

    private class AnimationEndListener(private val callback: () -> Unit) : android.animation.Animator.AnimatorListener {
        override fun onAnimationStart(animator: android.animation.Animator) {}
        override fun onAnimationEnd(animator: android.animation.Animator) = callback()
        override fun onAnimationCancel(animator: android.animation.Animator) {}
        override fun onAnimationRepeat(animator: android.animation.Animator) {}
    }

    private class LoadingCallback(private val callback: () -> Unit) : EmptyPosterListener() {
        override fun onAdImpressed() = callback()
        /**
         * A failed show still leads to ProxyActivity, just as an impression does.
         */
        override fun onShowError(msg: String) = callback()
        override fun onAdClicked() {}
    }

    fun findCachedView(id: Int): View? {
        // The non-local return skips caching when the view isn't found, so a later call looks it
        // up again.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }
}
