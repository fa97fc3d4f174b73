/*
 * Runs the ad posters under Robolectric. One test shows a native ad that fills ProxyActivity's
 * container and leaves it on click; the other loads through a list of ad unit ids.
 */
package com.mimeren.safevpn

import android.view.View
import android.widget.FrameLayout
import app.ads.AdPlacement
import app.ads.AdmobNativePoster
import app.ads.InterstitialPoster
import app.ads.Poster
import app.ads.PosterConfig
import app.ads.PosterListener
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import q1.AdChannel
import q1.AdType

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @Test
    fun nativeAdShownThenDroppedOnClick() {
        val proxy = launch<ProxyActivity>().get()
        // Gives the native ad time to load before the visibility checks.
        realDelay(300)
        val container = proxy.findViewById<FrameLayout>(R.id.native_layout)
        val placeholder = proxy.findViewById<View>(R.id.img_ad)
        val smallPlaceholder = proxy.findViewById<View>(R.id.img_ad_small)
        assertEquals(View.VISIBLE, container.visibility)
        // Both image placeholders are hidden while the ad fills the container.
        assertEquals(listOf(View.GONE, View.GONE), listOf(placeholder.visibility, smallPlaceholder.visibility))
        assertNotNull("media content", container.findViewById<MediaView>(R.id.hi_media).background)
        (container.getChildAt(0) as NativeAdView).performClick()
        idle()
        assertEquals(0, container.childCount)
        assertEquals(View.GONE, container.visibility)
        assertEquals("organic installs get the small ad's placeholder", View.VISIBLE, smallPlaceholder.visibility)
        assertEquals(View.GONE, placeholder.visibility)
    }

    @Test
    fun loadFallsBackToTheNextIdAndReportsTheLastError() {
        for (type in listOf(AdType.interstitial, AdType.native)) {
            // Builds a poster of the current type for the given ids and launches load on the main
            // dispatcher. It then drains the looper with idle, so the coroutine has finished
            // before its result and errors are returned.
            fun load(vararg ids: String): Pair<Poster?, List<String>> {
                val placement = AdPlacement.Dolp_Ving_chap
                val config = PosterConfig(arrayOf(*ids), AdChannel.admob, type, placement)
                val poster = if (type == AdType.native) AdmobNativePoster(placement, config) else InterstitialPoster(placement, config)
                val errors = mutableListOf<String>()
                var loaded: Poster? = null
                CoroutineScope(Dispatchers.Main).launch {
                    loaded = poster.load(object : PosterListener {
                        override fun onLoadError(msg: String) {
                            errors += msg
                        }
                    })
                }
                idle()
                return loaded to errors
            }
            // First id invalid, second valid: the poster still loads and the earlier failure is
            // not reported, so onLoadError is not called for an id that a later id replaces.
            val (loaded, none) = load("bad", "ca-app-pub-1/2")
            assertNotNull(type, loaded)
            assertEquals(emptyList<String>(), none)
            // With every id invalid, the load gives null and reports only the last id's error,
            // once.
            val (failed, errors) = load("bad1", "bad2")
            assertNull(type, failed)
            assertEquals(listOf("Invalid ad unit id: bad2"), errors)
        }
    }
}
