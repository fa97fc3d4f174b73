/*
 * Checks the server list screen and the report screen against profiles and VPN state set up with
 * TestSupport helpers. Before each test the VPN permission is granted, the tunnel is stopped and
 * all profiles are deleted, so every test starts disconnected with no servers and adds what it
 * needs. One test picks a server and reads the result intent. Another connects through
 * ProxyActivity's power button and reads the report's timer, labels and native ad. The third opens
 * the report while disconnected.
 */
package com.mimeren.safevpn

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.ProfileManager
import app.ui.ServerItem
import app.ui.ViewIds
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @Before
    fun stopped() {
        stopVpnAndClearProfiles()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun serversActivityReturnsThePick() {
        addProfile("Japan", "jp.example", "1.2.3.4")
        val servers = launch<ServersActivity>().get()
        val list = servers.findViewById<RecyclerView>(ViewIds.serverList)
        // The only profile shows at child index 1, so the row at index 0 is not a server.
        assertEquals("Japan", list.getChildAt(1).findViewById<TextView>(R.id.tvCountry).text)
        list.getChildAt(1).performClick()
        assertTrue(servers.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(servers).resultCode)
        // The pick returns under the empty-string extra key as a ServerItem, whose ip carries the
        // profile's address.
        val item = shadowOf(servers).resultIntent.getSerializableExtra("") as ServerItem
        assertEquals("1.2.3.4", item.ip)
    }

    @Test
    fun reportWhileConnected() {
        addProfile("Japan", "jp.example", "1.2.3.4", name = "Tokyo")
        launch<ProxyActivity>().get().click(R.id.vpn_power)
        // Three seconds of looper time let the connection started by the power button come up
        // before the report opens.
        idle(3)
        val report = launch<ReportActivity>().get()
        // The timer runs on the real clock; after about 1.3 s the pattern allows 00:00:00 to
        // 00:00:02 to absorb scheduling slack.
        realDelay(1000)
        assertTrue(report.text(ViewIds.timerText), report.text(ViewIds.timerText).matches(Regex("00:00:0[0-2]")))
        assertEquals("Japan", report.text(ViewIds.countryText))
        // serverText shows the profile's name, while countryText shows its country.
        assertEquals("Tokyo", report.text(ViewIds.serverText))
        // No traffic passes through the tunnel in a test, so the counter stays at zero.
        assertEquals("0 B", report.text(ViewIds.trafficText))
        val container = report.findViewById<FrameLayout>(ViewIds.adContainer)
        assertTrue(container.getChildAt(0) is NativeAdView)
        // With a native ad in the container, the img_ad placeholder is expected to stay hidden.
        assertEquals(View.GONE, report.findViewById<View>(R.id.img_ad).visibility)
    }

    @Test
    fun reportWhenDisconnected() {
        val report = launch<ReportActivity>().get()
        assertEquals("Network connections exposed to risk again", report.text(ViewIds.statusText))
        val icon = report.findViewById<ImageView>(ViewIds.statusIcon).drawable
        // createdFromResId identifies which drawable resource the status icon was inflated from.
        assertEquals(R.drawable.ic_disconnect, shadowOf(icon).createdFromResId)
        report.onBackPressed()
        assertTrue("no back ad: leaves at once", report.isFinishing)
    }
}
