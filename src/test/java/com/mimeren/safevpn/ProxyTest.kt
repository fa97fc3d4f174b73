/*
 * Drives ProxyActivity and ProxyFragment through Robolectric. It covers drawer links and back
 * handling, connect and disconnect with the ad and report screen that follow, VPN consent, a
 * tunnel that fails, and the server picker dialog. Every test starts from a stopped VPN with no
 * profiles and waits with idle or realDelay for the state updates the tunnel posts.
 */
package com.mimeren.safevpn

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.profile.ProfileManager
import app.ui.ServerItem
import app.ui.ServerListDialog
import app.ui.ViewIds
import core.ProfileStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import service.VpnState

@RunWith(RobolectricTestRunner::class)
class ProxyTest {
    @Before
    fun stopped() {
        // ProfileStore, ProxyFragment and the tunnel keep their state in shared objects, so each
        // test resets them, and the fragment's chosen server, before launching anything.
        stopVpnAndClearProfiles()
        ProxyFragment.setProxy(ServerItem())
    }

    private fun Activity.tips() = findViewById<TextView>(R.id.vpn_con_tips).text.toString()

    @Test
    fun drawerLinksCloseAndBack() {
        val proxy = launch<ProxyActivity>().get()
        val links = mapOf(
            ViewIds.sitePageItem to "https://pages.example/view/terms",
            ViewIds.marketItem to "market://details?id=com.mimeren.safevpn",
            ViewIds.playStoreItem to "https://play.google.com/store/apps/details?id=com.mimeren.safevpn",
            ViewIds.homePageItem to "https://pages.example/view/home",
        )
        // Each drawer item starts an activity whose data is that item's address;
        // nextStartedActivity consumes one start per click.
        for ((id, url) in links) {
            proxy.click(id)
            assertEquals(url, shadowOf(proxy).nextStartedActivity.dataString)
        }
        val drawer = proxy.findViewById<DrawerLayout>(ViewIds.drawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        idle()
        // The close button shuts the drawer, but only once settle has let the slide finish.
        proxy.click(R.id.close)
        settle(drawer)
        assertFalse(drawer.isOpen)

        drawer.openDrawer(GravityCompat.START, false)
        idle()
        // With the drawer open, back only closes it, and the task stays in front.
        proxy.onBackPressed()
        settle(drawer)
        assertFalse("back closes the open drawer", drawer.isOpen)
        assertFalse(shadowOf(proxy).isTaskMovedToBack)
        // setNavigationEnabled(true) locks navigation, so back does nothing at all; false lets
        // back move the task behind others.
        ProxyActivity.setNavigationEnabled(true)
        proxy.onBackPressed()
        assertFalse("back is swallowed while locked", shadowOf(proxy).isTaskMovedToBack)
        ProxyActivity.setNavigationEnabled(false)
        proxy.onBackPressed()
        assertTrue(shadowOf(proxy).isTaskMovedToBack)
    }

    @Test
    fun connectThenDisconnect() {
        val japan = addProfile("Japan", "jp.example", "1.2.3.4")
        val proxy = launch<ProxyActivity>().get()
        // Pressing power shows the connecting text and locks the drawer at once; the Connected
        // state is checked after idle(3) runs the posted updates.
        proxy.click(R.id.vpn_power)
        assertEquals(proxy.getString(R.string.connecting), proxy.tips())
        assertTrue(ProxyActivity.drawerLocked)
        idle(3)
        assertEquals(VpnState.Connected, ProxyFragment.state)
        // With a single profile and none chosen, connecting selects it.
        assertEquals(japan.id, ProfileStore.selectedId)
        assertEquals(proxy.getString(R.string.vpn_connected), proxy.tips())
        assertEquals(1f, proxy.findViewById<View>(R.id.vpn_power).alpha)
        // Connecting is followed by an ad; closing it opens ReportActivity, and the drawer unlocks
        // shortly after.
        proxy.showAndCloseAd()
        assertEquals(ReportActivity::class.java.name, proxy.nextStarted())
        realDelay(200)
        assertFalse(ProxyActivity.drawerLocked)

        // While connected, the tips text acts as the disconnect button, and the power button fades
        // to alpha 0 once the VPN has stopped.
        proxy.click(R.id.vpn_con_tips)
        assertEquals(proxy.getString(R.string.disconnect), proxy.tips())
        idle(3)
        assertEquals(VpnState.Stopped, ProxyFragment.state)
        assertEquals(proxy.getString(R.string.connect), proxy.tips())
        assertEquals(0f, proxy.findViewById<View>(R.id.vpn_power).alpha)
        proxy.showAndCloseAd()
        assertEquals(ReportActivity::class.java.name, proxy.nextStarted())
    }

    @Test
    fun viewDestroyedWhileConnecting() {
        addProfile("Japan", "jp.example", "1.2.3.4")
        val proxy = launch<ProxyActivity>().get()
        proxy.click(R.id.vpn_power)
        idle(1)
        assertEquals(VpnState.Connected, ProxyFragment.state)
        var crash: Throwable? = null
        // Catches exceptions from posted callbacks that would otherwise reach the default handler
        // after the view is gone.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        proxy.supportFragmentManager.beginTransaction().detach(fragment(proxy)).commitNow()
        idle(3)
        assertNull(crash)
        // A reattached fragment builds its view from the current state, showing connected without
        // a new state change.
        proxy.supportFragmentManager.beginTransaction().attach(fragment(proxy)).commitNow()
        idle(3)
        assertEquals(proxy.getString(R.string.vpn_connected), proxy.tips())
    }

    @Test
    fun vpnPermissionRefusedThenGranted() {
        addProfile("Japan", "jp.example", "1.2.3.4")
        val consent = Intent("android.net.vpn.CONSENT")
        // A non-null prepare result means consent is needed, so power launches that intent for a
        // result instead of connecting.
        ShadowVpnService.setPrepareResult(consent)
        val proxy = launch<ProxyActivity>().get()
        proxy.click(R.id.vpn_power)
        var request = shadowOf(proxy).nextStartedActivityForResult
        assertEquals(consent, request.intent)
        // Refusing consent returns the UI to connect and unlocks the drawer, and the state never
        // leaves Idle.
        shadowOf(proxy).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(proxy.getString(R.string.connect), proxy.tips())
        assertFalse(ProxyActivity.drawerLocked)
        assertEquals(VpnState.Idle, ProxyFragment.state)

        proxy.click(R.id.vpn_power)
        request = shadowOf(proxy).nextStartedActivityForResult
        // Cleared before RESULT_OK arrives, so the next prepare returns null and the connection
        // goes ahead.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(proxy).receiveResult(request.intent, Activity.RESULT_OK, null)
        realDelay(1000)
        idle(1)
        assertEquals(VpnState.Connected, ProxyFragment.state)
    }

    @Test
    fun tunnelErrorResetsUi() {
        // Empty host and address make the tunnel fail: the state ends Stopped, the UI is reset,
        // and ReportActivity still opens.
        addProfile("Nowhere", "", "")
        val proxy = launch<ProxyActivity>().get()
        proxy.click(R.id.vpn_power)
        idle(1)
        assertEquals(VpnState.Stopped, ProxyFragment.state)
        assertEquals(proxy.getString(R.string.connect), proxy.tips())
        assertEquals(ReportActivity::class.java.name, proxy.nextStarted())
    }

    @Test
    fun serverPicker() {
        addProfile("Japan", "jp.example", "1.2.3.4")
        val spain = addProfile("Spain", "es.example", "5.6.7.8")
        val proxy = launch<ProxyActivity>().get()
        val list = openPicker(proxy)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvCountry).text }
        // The list starts with the automatic entry, then the profiles in the order they were
        // added.
        assertEquals(listOf("Auto Select", "Japan", "Spain"), rows)
        // Picking Spain closes the dialog, shows its address, name and flag, selects it, and
        // connects after one idle.
        list.getChildAt(2).performClick()
        idle()
        assertNull(pickerOf(proxy))
        assertEquals("5.6.7.8", proxy.findViewById<TextView>(R.id.top_status).text)
        assertEquals("Spain", proxy.findViewById<TextView>(R.id.vpn_tips).text)
        assertEquals(R.drawable.es, shadowOf(proxy.findViewById<ImageView>(R.id.top_flag).drawable).createdFromResId)
        assertEquals(spain.id, ProfileStore.selectedId)
        idle(1)
        assertEquals(VpnState.Connected, ProxyFragment.state)

        // Picking another server while connected reloads instead of stopping, so the state reads
        // Connected both before and after the idle.
        openPicker(proxy).getChildAt(1).performClick()
        assertEquals("reloads the running VPN", VpnState.Connected, ProxyFragment.state)
        idle(1)
        assertEquals(ProfileManager.getAllProfiles()!![0].id, ProfileStore.selectedId)
        assertEquals(VpnState.Connected, ProxyFragment.state)

        openPicker(proxy).getChildAt(0).performClick()
        assertEquals(View.GONE, proxy.findViewById<View>(R.id.top_status).visibility)
        assertEquals("Auto Select", proxy.findViewById<TextView>(R.id.vpn_tips).text)

        openPicker(proxy)
        pickerOf(proxy)!!.requireView().findViewById<View>(R.id.btnClose).performClick()
        idle()
        assertNull(pickerOf(proxy))
    }

    /** The drawer's slide ends on the next frame that Android draws. */
    private fun settle(drawer: DrawerLayout) {
        idle(1)
        // DrawerLayout.computeScroll steps its drag helper, finishing the slide; the next idle
        // runs what that posts.
        drawer.computeScroll()
        idle()
    }

    private fun fragment(proxy: ProxyActivity) =
        proxy.supportFragmentManager.findFragmentById(R.id.proxyFragment) as ProxyFragment

    private fun pickerOf(proxy: ProxyActivity) =
        fragment(proxy).childFragmentManager.findFragmentByTag("") as ServerListDialog?

    private fun openPicker(proxy: ProxyActivity): RecyclerView {
        proxy.click(R.id.proxy)
        idle()
        val list = pickerOf(proxy)!!.requireView().findViewById<RecyclerView>(R.id.rvServers)
        // RecyclerView creates its rows only during layout, so without this explicit measure and
        // layout, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return list
    }
}
