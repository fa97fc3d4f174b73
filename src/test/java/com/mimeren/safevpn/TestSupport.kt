/*
 * Shared helpers for the Robolectric tests. They cover looper and clock control, a process start,
 * remote config input, activity launches, handling of the ad screen, and resetting profiles and
 * the VPN. Main-thread work runs only when a test idles the paused main looper. Work delayed on
 * the real clock needs realDelay, which sleeps before idling. remoteConfig writes the file that
 * the config stub reads, so it must run before the code under test fetches.
 */
package com.mimeren.safevpn

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.startup.InitializationProvider
import app.profile.ProfileManager
import com.github.shadowsocks.database.e_2
import com.google.android.gms.ads.AdActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowVpnService
import tunnel.VpnTunnel
import java.io.File
import java.time.Duration

val app: Application get() = RuntimeEnvironment.getApplication()

/**
 * With 0 seconds it runs only tasks already due; a larger value advances the looper clock and runs
 * the delayed tasks that fall inside that span.
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Waits out a delay that runs on the real clock (a delay inside launchWhenResumed and its kin). */
fun realDelay(ms: Long) {
    // The extra 300 ms lets the delayed work post back to the main looper before idle runs it; for
    // example, realDelay(300) sleeps 600 ms.
    Thread.sleep(ms + 300)
    idle()
}

/** Android's part of a process start: the manifest's provider starts ProcessLifecycleOwner. */
fun startProcess() {
    // Creating androidx.startup's provider under its applicationId.androidx-startup authority runs
    // the initializers that the manifest lists.
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.mimeren.safevpn.androidx-startup")
}

/**
 * Counts calls over the whole run; the n-th call advances the clock n×1000 s, so after a clock
 * restart each fetch still lands about 1000 s past a fetch time kept from an earlier call (about
 * 1000 s, then 2000 s).
 */
private var configs = 0L

/** Writes the remote config file and lets its minimum fetch interval pass (each test's clock restarts). */
fun remoteConfig(json: String) {
    // Each call writes a new temp file and points the property at it, so earlier files are never
    // overwritten.
    val file = File.createTempFile("config", ".json").apply { writeText(json) }
    System.setProperty("remote.config", file.path)
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1000 * ++configs))
}

/**
 * setup drives the activity through create, start, post-create, resume and visible.
 */
inline fun <reified T : Activity> launch(intent: Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(T::class.java, intent).setup()

/**
 * Consumes the next started intent, so repeated calls walk the queue and return null once it is
 * empty.
 */
fun Activity.nextStarted(): String? = shadowOf(this).nextStartedActivity?.component?.className

/** Shows the interstitial in the ad screen that the activity started, then leaves it with back. */
fun Activity.showAndCloseAd() {
    // Takes the started intent off the queue and fails with an IllegalStateException if it does
    // not target the ad screen.
    val intent = shadowOf(this).nextStartedActivity
    check(intent.component?.className == AdActivity::class.java.name) { "no ad screen: $intent" }
    val ad = Robolectric.buildActivity(AdActivity::class.java, intent).setup()
    // Back finishes the ad screen, so the destroy below runs the stub's dismiss path with
    // isFinishing true; idle then runs whatever the app posts after the dismissal.
    ad.get().onBackPressed()
    ad.pause().stop().destroy()
    idle()
}

/**
 * The name is set after construction because the profile constructor takes only country, host and
 * address.
 */
fun addProfile(country: String, host: String, address: String, name: String? = null): e_2 =
    ProfileManager.addProfile(e_2(country = country, host = host, address = address).apply { this.name = name })

/** The VPN permission granted, the tunnel stopped, no profiles. */
fun stopVpnAndClearProfiles() {
    // A null prepare result makes VpnService.prepare report the permission as already granted.
    ShadowVpnService.setPrepareResult(null)
    VpnTunnel.stop()
    // Runs the tunnel stop's main-thread work before the profiles are removed.
    idle()
    ProfileManager.garbageCollect()
}

fun Activity.click(id: Int) = findViewById<View>(id).performClick()
