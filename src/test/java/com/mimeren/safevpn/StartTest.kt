/*
 * Follows the launch path: the process start, StartActivity's splash and interstitial, then
 * ProxyActivity, plus the return from background that reopens the splash. The isBackground extra
 * picks the route. False sends the splash straight to ProxyActivity, and true leads to the ad
 * screen and then to nothing further. Tests pass the splash's waits with idle(seconds) on the
 * looper clock. They read started activities with nextStarted, which consumes each started intent,
 * so a second call sees only later starts. The last test sets AppManager.isInBackground and
 * isStartPending by hand to drive ProxyActivity's check for reopening the splash.
 */
package com.mimeren.safevpn

import android.content.Intent
import app.ads.AdManager
import app.ads.AdPlacement
import app.profile.ProfileManager
import com.google.android.gms.ads.AdActivity
import com.google.android.material.progressindicator.LinearProgressIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** The app's start: HiApp, the process start, then the launcher activity's splash. */
    @Test
    fun coldStart() {
        // The process start has to come first so that AppManager is already observing the process
        // lifecycle when the launcher activity starts.
        startProcess()
        // Uses the launcher intent from the manifest, as a home screen tap would.
        val start = launch<StartActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)).get()
        println("StartActivity shows its splash: progress bar ${start.findViewById<LinearProgressIndicator>(R.id.progress)}")
        assertFalse("the process observer saw the start", AppManager.isInBackground)
        // Five seconds of looper time cover the splash's waits, the config fetch and the ad loads
        // started during the splash.
        idle(5)
        val servers = ProfileManager.getAllProfiles()!!.map { it.country }
        println("Servers from remote config: $servers")
        // Only a non-empty list is required, whichever source filled it.
        assertTrue(servers.isNotEmpty())
        // The splash's interstitial must be closed before it starts ProxyActivity and finishes.
        start.showAndCloseAd()
        assertEquals(ProxyActivity::class.java.name, start.nextStarted())
        assertTrue(start.isFinishing)
        // The home native ad must already be ready when the splash ends.
        assertNotNull("the home native ad was preloaded", AdManager.showAd(start, AdPlacement.Dolp_home_yuansheng))
    }

    @Test
    fun resumedSplashRunsOneSequence() {
        val intent = Intent(app, StartActivity::class.java).putExtra("isBackground", true)
        // Frames then leave the clock alone, so the pause falls inside the splash's 3 s wait.
        ShadowChoreographer.setPaused(true)
        // Starts the splash as after a return from background, with frames paused.
        val controller = launch<StartActivity>(intent)
        idle(1)
        // Pausing and resuming in the middle of the wait must not start a second splash sequence.
        controller.pause()
        idle(1)
        controller.resume()
        ShadowChoreographer.setPaused(false)
        idle(20)
        val start = controller.get()
        // The single sequence ends in the ad screen; the null that follows rules out both a second
        // ad screen and a ProxyActivity.
        assertEquals(AdActivity::class.java.name, start.nextStarted())
        assertNull("one splash sequence", start.nextStarted())
    }

    @Test
    fun startedInForegroundGoesStraightToProxy() {
        val intent = Intent(app, StartActivity::class.java).putExtra("isBackground", false)
        // Only create runs, so the switch to ProxyActivity is expected to happen during creation,
        // before any resume.
        val start = Robolectric.buildActivity(StartActivity::class.java, intent).create().get()
        assertEquals(ProxyActivity::class.java.name, start.nextStarted())
        assertTrue(start.isFinishing)
    }

    @Test
    fun backFromBackgroundOpensSplashAgain() {
        // Stands in for the app having gone to the background, which makes ProxyActivity reopen
        // the splash when it shows.
        AppManager.isInBackground = true
        val proxy = launch<ProxyActivity>().get()
        val splash = org.robolectric.Shadows.shadowOf(proxy).nextStartedActivity
        assertEquals(StartActivity::class.java.name, splash.component?.className)
        assertTrue(splash.getBooleanExtra("isBackground", false))

        // Only create and start run here, and the splash must not open another splash for itself.
        val again = Robolectric.buildActivity(StartActivity::class.java, splash).create().start().get()
        assertNull("not for the splash itself", again.nextStarted())
        // Without an ad set, the AdActivity stub finishes at once, and it must not reopen the
        // splash either.
        assertNull("not for the ad screen", launch<AdActivity>().get().nextStarted())
        AppManager.isStartPending = true
        // A pending start suppresses the splash once and is cleared by ProxyActivity.
        assertNull("not while a start is pending", launch<ProxyActivity>().get().nextStarted())
        assertFalse(AppManager.isStartPending)
    }
}
