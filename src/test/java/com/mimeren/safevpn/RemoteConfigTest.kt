/*
 * Checks how the app turns a remote config into server profiles and ad placements. Each test first
 * writes a JSON config with remoteConfig, then starts the process and idles the main looper. The
 * idle matters because the config stub's fetch completes on a task posted to that looper. The test
 * then compares the stored profiles as name/country/host/address strings, or probes placements
 * through loads, which loads a placement and reports whether an ad came back. The last test also
 * serves a Play Store install referrer so that the app re-runs AppManager.init and switches from
 * organic to non-organic ad behaviour.
 */
package com.mimeren.safevpn

import android.app.Activity
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.ads.AdManager
import app.ads.AdPlacement
import app.profile.ProfileManager
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    /**
     * Joins the four profile fields with slashes so a whole list compares in one assertEquals,
     * e.g. "null/Spain//" for a null name and an empty host and address; the !! fails the test
     * with an exception if the manager returns null.
     */
    private fun profiles() = ProfileManager.getAllProfiles()!!.map { "${it.name}/${it.country}/${it.host}/${it.i()}" }

    /** Loads the placement afresh; true when an ad was loaded. */
    private fun loads(activity: Activity, placement: AdPlacement): Boolean {
        // The result of this first call is thrown away; only the showAd made after the explicit
        // load and idle decides the return value.
        AdManager.showAd(activity, placement)
        // The getters named here start a load for their placement; any other placement falls to
        // the Vresu getter, so passing, say, Dolp_home_yuansheng would load the Vresu placement
        // instead.
        when (placement) {
            AdPlacement.Dolp_loading_chap -> AdManager.getLoadingChapAd()
            AdPlacement.Dolp_Ving_chap -> AdManager.getVingChapAd()
            else -> AdManager.getVresuYuanshengAd()
        }
        // Runs the posted main-thread tasks, which is where the ad loader stub checks the unit id
        // and delivers the ad or the error.
        idle()
        return AdManager.showAd(activity, placement) != null
    }

    @Test
    fun serversAndAdIdsOnProcessStart() {
        // Japan has all three fields and Spain only a title. Dolp_loading_chap lists an id that
        // fails the stub's ca-app-pub-digits/digits check ahead of a valid one,
        // Dolp_Vresu_yuansheng lists only a failing one, and Dolp_back_chap lists none.
        remoteConfig(
            """{"d_servers": [{"dTitle": "Japan", "dContent": "1.2.3.4", "dHost": "jp.example"}, {"dTitle": "Spain"}],
            "DolphinAd": {"Dolp_loading_chap": ["bad", "ca-app-pub-1/1"], "Dolp_home_yuansheng": ["ca-app-pub-1/2"],
            "Dolp_Ving_chap": ["ca-app-pub-1/3"], "Dolp_Vresu_yuansheng": ["bad"], "Dolp_back_chap": []}}"""
        )
        startProcess()
        idle()
        // dTitle becomes the country, dHost the host and dContent the address, while the name
        // stays null; Spain's missing fields end up as empty strings.
        assertEquals(listOf("null/Japan/jp.example/1.2.3.4", "null/Spain//"), profiles())
        val activity = launch<ServersActivity>().get()
        // The first id, "bad", fails the pattern check, so a true result means the app moved on to
        // ca-app-pub-1/1.
        assertTrue("falls back to the next id", loads(activity, AdPlacement.Dolp_loading_chap))
        // False shows the placement now uses only this config's list, whose sole id fails.
        assertFalse("the placement's new id", loads(activity, AdPlacement.Dolp_Vresu_yuansheng))
    }

    @Test
    fun badServerListFallsBackToMontreal() {
        // The value is a JSON string whose text is an unfinished array, so the app cannot parse it
        // as a server list.
        remoteConfig("""{"d_servers": "[{\"dTitle\": "}""")
        startProcess()
        idle()
        assertEquals(listOf("Montreal/Canada//"), profiles())
    }

    @Test
    fun emptyServerListFallsBackToMontreal() {
        // The array parses but is empty, and the app is expected to fall back to the same single
        // Montreal profile.
        remoteConfig("""{"d_servers": []}""")
        startProcess()
        idle()
        assertEquals(listOf("Montreal/Canada//"), profiles())
    }

    @Test
    fun badDolphinAdEntryStopsAtIt() {
        // Both arrays hold only a failing id, so a placement loads only if its list was not
        // applied. In the written order, loading_chap comes before the number given for
        // Dolp_home_yuansheng and is expected to take its list, while Ving_chap comes after it and
        // keeps ids that load.
        remoteConfig("""{"DolphinAd": {"Dolp_loading_chap": ["bad"], "Dolp_home_yuansheng": 5, "Dolp_Ving_chap": ["bad"]}}""")
        startProcess()
        idle()
        val activity = launch<ServersActivity>().get()
        assertFalse("entries before the bad one are taken", loads(activity, AdPlacement.Dolp_loading_chap))
        assertTrue("entries after it are not", loads(activity, AdPlacement.Dolp_Ving_chap))
    }

    @Test
    fun nonOrganicReferrer() {
        remoteConfig("""{"DolphinAd": {"Dolp_loading_chap": [], "Dolp_home_yuansheng": ["ca-app-pub-1/2"],
            "Dolp_Ving_chap": ["ca-app-pub-1/3"], "Dolp_Vresu_yuansheng": ["ca-app-pub-1/4"], "Dolp_back_chap": ["ca-app-pub-1/5"]}}""")
        startProcess()
        idle()
        // No referrer service is installed yet, and the app counts the install as organic.
        assertTrue(AppManager.isOrganic)
        val organicReport = launch<ReportActivity>().get()
        organicReport.onBackPressed()
        // Back finishes the report at once because no back ad was preloaded for an organic
        // install.
        assertTrue("organic installs preload no back ad", organicReport.isFinishing)

        installReferrer("utm_source=google-play&utm_medium=cpc")
        // init runs again so that the app reads the referrer that installReferrer just made
        // available.
        AppManager.init(app)
        idle()
        assertFalse(AppManager.isOrganic)

        val proxy = launch<ProxyActivity>().get()
        // Non-organic installs are expected to show top_image_bg in place of top_image.
        assertEquals(View.GONE, proxy.findViewById<View>(R.id.top_image).visibility)
        assertEquals(View.VISIBLE, proxy.findViewById<View>(R.id.top_image_bg).visibility)
        // The native ad appears after a delay on the real clock, which idle alone would not pass.
        realDelay(300)
        // A tap on the ad view reaches the loader listener's click through the NativeAdView stub.
        proxy.findViewById<FrameLayout>(R.id.native_layout).getChildAt(0).performClick()
        idle()
        assertEquals("the full ad's placeholder", View.VISIBLE, proxy.findViewById<View>(R.id.img_ad).visibility)
        assertEquals(View.GONE, proxy.findViewById<View>(R.id.img_ad_small).visibility)

        val report = launch<ReportActivity>().get()
        idle()
        report.onBackPressed()
        // Back now opens the ad screen with the back ad rather than finishing; showAndCloseAd
        // closes it, and only then does the report finish.
        assertFalse("leaving shows the back ad first", report.isFinishing)
        report.showAndCloseAd()
        assertTrue(report.isFinishing)
    }

    /** A Play Store that answers the install referrer service with this referrer. */
    private fun installReferrer(referrer: String) {
        // Installs com.android.vending and registers its referrer service with the bind action. It
        // then binds that service to a Stub whose c ignores its argument and always returns the
        // referrer under install_referrer.
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = "com.android.vending"
            versionCode = 90000000
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending" }
        })
        val service = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        packages.addServiceIfNotPresent(service)
        packages.addIntentFilterForService(service, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        shadowOf(app).setComponentNameAndServiceForBindService(service, object : IGetInstallReferrerService.Stub() {
            override fun c(args: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
        })
    }
}
