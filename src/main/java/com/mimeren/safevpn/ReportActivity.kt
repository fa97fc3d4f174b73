package com.mimeren.safevpn

import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.a0_2
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.ads.AdPlacement
import app.ads.EmptyPosterListener
import app.store.ProfileStore
import app.traffic.TrafficInfo
import app.ui.ViewIds
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReportActivity : AppCompatActivity() {
    companion object {
        private var timerJob: Job? = null

        private val statusLive = a0_2<String>()

        // Publishes the elapsed connection time as HH:MM:SS once per second while connected
        private fun startTimer() {
            // The job lives in the companion, so at most one timer runs across all instances.
            timerJob?.cancel()
            // The loop is not tied to this activity's lifecycle. It ends when the state check
            // fails or when the next startTimer cancels it. That cancellation comes out of delay
            // and is swallowed by the empty catch.
            timerJob = GlobalScope.launch {
                var seconds = 0L
                try {
                    while (ProxyFragment.getState().d()) {
                        // Example: 3725 s gives 1 h, 2 min, 5 s, shown as "01:02:05".
                        val hours = seconds / 3600
                        val minutes = (seconds / 60) % 60
                        val secs = seconds % 60

                        statusLive.i(
                            "${formatTimePart(hours)}:${formatTimePart(minutes)}:${formatTimePart(secs)}"
                        )

                        // The count rises after each wait, so the first value is 00:00:00. It
                        // counts loop passes, not clock time, so it slowly drifts behind.
                        delay(1000)
                        seconds++
                    }
                } catch (e: Exception) {
                }
            }
        }

        private fun formatTimePart(time: Long): String {
            // Pads to two digits. Hours past 99 print in full.
            return if (time < 10) "0$time" else time.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        findViewById<AppCompatImageView>(ViewIds.backButton).setOnClickListener {
            onBackPressed()
        }

        if (ProxyFragment.getState().d()) {
            // Stats are replaced with a new TrafficInfo before the timer starts.
            ProxyFragment.getStatsLiveData().i(TrafficInfo())
            startTimer()
        } else {
            findViewById<ImageView>(ViewIds.statusIcon).setImageResource(R.drawable.ic_disconnect)
            findViewById<TextView>(ViewIds.statusText).text = "Network connections exposed to risk again"
        }
        if (AppManager.instance.isOrganic()) {
            findViewById<ImageView>(ViewIds.organicImage).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.defaultImage).visibility = View.GONE
        }

        statusLive.observe(this) {
            findViewById<TextView>(ViewIds.timerText).text = it
        }

        ProfileStore.getSelectedEntry()?.let { it ->
            it.getMainProfile()?.let {
                findViewById<TextView>(ViewIds.countryText).text = it.w()
                findViewById<TextView>(ViewIds.serverText).text = it.n()
            }
        }


        ProxyFragment.getStatsLiveData().observe(this) {
            findViewById<TextView>(ViewIds.trafficText).text = Formatter.formatShortFileSize(this, it.byteCount)
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // When a job is returned, the ad is shown only after it completes. Null skips the
            // wait.
            AdManager.instance.getVresuYuanshengAd()?.join()
            lifecycleScope.j {
                AdManager.instance.showAd(
                    this@ReportActivity, AdPlacement.Dolp_Vresu_yuansheng,
                    findViewById<FrameLayout>(ViewIds.adContainer),)
            }
        }
        AdManager.instance.preloadBackAd()
    }

    private fun showPoster(callback: () -> Unit) {
        lifecycleScope.j {
            AdManager.instance.showAd(
                this@ReportActivity, AdPlacement.Dolp_back_chap, placeholder = null,
                object : EmptyPosterListener() {
                    override fun onImp() {
                        callback()
                    }

                    override fun onError(msg: String) {
                        callback()
                    }

                    override fun onShown() {}
                }
            )
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed runs only from onImp or onError, so leaving waits on one of them.
        showPoster { super.onBackPressed() }
    }
}
