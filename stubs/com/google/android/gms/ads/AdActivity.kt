// Stand-in for the ad SDK's full-screen ad screen, where an interstitial is shown.
package com.google.android.gms.ads

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import k4.a_2

class AdActivity : Activity() {
    private var shownAd: a_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = AdActivity.ad
        if (ad == null) {
            finish()
            return
        }
        shownAd = ad
        // Shows a grey box with the word Ad instead of ad content, and a tap anywhere counts as a
        // click.
        val content = FrameLayout(this).apply {
            setBackgroundColor(Color.DKGRAY)
            addView(
                TextView(this@AdActivity).apply {
                    text = "Ad"
                    setTextColor(Color.WHITE)
                    textSize = 32f
                },
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
            setOnClickListener { ad.callback?.a() }
        }
        setContentView(content)
        if (savedInstanceState == null) ad.callback?.b()
    }

    override fun onDestroy() {
        super.onDestroy()
        val ad = shownAd
        if (ad != null && isFinishing) {
            if (AdActivity.ad === ad) AdActivity.ad = null
            ad.callback?.e()
        }
    }

    companion object {
        /** The interstitial being shown, set by k4.a_2.d(). */
        internal var ad: a_2? = null
    }
}
