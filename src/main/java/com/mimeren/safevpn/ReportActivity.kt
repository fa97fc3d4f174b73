/*
 * Shows a connection report screen with an elapsed-time counter, a traffic total, the selected
 * server's details and a native ad slot. On create, an active ProxyFragment.state resets the
 * shared stats LiveData and starts a companion-level coroutine that posts HH:MM:SS strings until
 * the state turns inactive; otherwise a disconnected icon and message are shown. Observers tied to
 * this activity's lifecycle copy both LiveData values into text views. onResume waits for an ad
 * job before showing the ad, and back navigation goes through a full-screen ad whose callback
 * completes leaving.
 */
package com.mimeren.safevpn

import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.ads.AdPlacement
import app.ads.EmptyPosterListener
import core.ProfileStore
import vpn.TrafficStats
import app.ui.ViewIds
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReportActivity : AppCompatActivity() {
    companion object {
        /**
         * Kept in the companion so each new startTimer cancels the previous counter first, leaving
         * at most one running.
         */
        private var timerJob: Job? = null

        /**
         * Shared across instances; because LiveData hands its latest value to a new active
         * observer, a new screen shows the last posted time at once.
         */
        private val statusLive = MutableLiveData<String>()

        // Publishes the elapsed connection time as HH:MM:SS once per second while connected
        private fun startTimer() {
            timerJob?.cancel()
            // The counter restarts at zero on every call and counts loop passes, one per delay.
            timerJob = GlobalScope.launch {
                var seconds = 0L
                try {
                    while (ProxyFragment.state.isActive) {
                        // Example: seconds = 3725 gives hours 1, minutes 62 % 60 = 2 and secs 5,
                        // posted as "01:02:05".
                        val hours = seconds / 3600
                        val minutes = (seconds / 60) % 60
                        val secs = seconds % 60

                        // postValue is used because the coroutine runs off the main thread, where
                        // setValue is not allowed.
                        statusLive.postValue(
                            "${formatTimePart(hours)}:${formatTimePart(minutes)}:${formatTimePart(secs)}"
                        )

                        // Cancelling timerJob makes delay throw CancellationException, which the
                        // catch below absorbs, ending the coroutine; otherwise the loop stops
                        // within about a second of the state going inactive.
                        delay(1000)
                        seconds++
                    }
                } catch (e: Exception) {
                }
            }
        }

        private fun formatTimePart(time: Long): String {
            // Pads only single digits; for example 7 gives "07", while 123 hours prints as "123".
            return if (time < 10) "0$time" else time.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        findViewById<AppCompatImageView>(ViewIds.backButton).setOnClickListener {
            onBackPressed()
        }

        if (ProxyFragment.state.isActive) {
            // Stats are replaced with a new TrafficStats before the timer starts.
            ProxyFragment.statsLiveDataRef.postValue(TrafficStats())
            startTimer()
        } else {
            findViewById<ImageView>(ViewIds.statusIcon).setImageResource(R.drawable.ic_disconnect)
            findViewById<TextView>(ViewIds.statusText).text = "Network connections exposed to risk again"
        }
        if (AppManager.isOrganic) {
            findViewById<ImageView>(ViewIds.organicImage).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.defaultImage).visibility = View.GONE
        }

        statusLive.observe(this) {
            findViewById<TextView>(ViewIds.timerText).text = it
        }

        // With no selected entry, both texts keep their layout defaults.
        ProfileStore.getSelectedEntry()?.let { it ->
            it.main.let {
                findViewById<TextView>(ViewIds.countryText).text = it.w()
                findViewById<TextView>(ViewIds.serverText).text = it.n()
            }
        }


        ProxyFragment.statsLiveDataRef.observe(this) {
            // byteCount is rendered in short human-readable units, such as kB or MB.
            findViewById<TextView>(ViewIds.trafficText).text = Formatter.formatShortFileSize(this, it.byteCount)
        }
    }

    override fun onResume() {
        super.onResume()
        // A null ad job skips the wait, and launchWhenResumed delays showing the ad until the
        // activity is resumed again.
        lifecycleScope.launch {
            AdManager.getVresuYuanshengAd()?.join()
            lifecycleScope.launchWhenResumed {
                AdManager.showAd(
                    this@ReportActivity, AdPlacement.Dolp_Vresu_yuansheng,
                    findViewById<FrameLayout>(ViewIds.adContainer),)
            }
        }
        // Preloading here lets the back ad shown by onBackPressed be ready when the user leaves.
        AdManager.preloadBackAd()
    }

    /**
     * The callback fires on impression or on a show error, so leaving proceeds whether or not the
     * ad appears.
     */
    private fun showPoster(callback: () -> Unit) {
        lifecycleScope.launchWhenResumed {
            AdManager.showAd(
                this@ReportActivity, AdPlacement.Dolp_back_chap, adContainer = null,
                object : EmptyPosterListener() {
                    override fun onAdImpressed() {
                        callback()
                    }

                    override fun onShowError(msg: String) {
                        callback()
                    }

                    // Closing the ad does nothing, because the callback already ran at impression.
                    override fun onAdClosed() {}
                }
            )
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed runs only from onAdImpressed or onShowError, so leaving waits on one of them.
        showPoster { super.onBackPressed() }
    }
}
