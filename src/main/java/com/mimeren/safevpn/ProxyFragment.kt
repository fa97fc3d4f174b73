/*
 * Hosts the VPN connect screen: taps on the power icon, the connect text or a chosen server go
 * through tap(), which starts, stops or reloads the VPN via ProfileStore and starts the spinner.
 * ConnectionManager then reports service status, state changes and traffic back through the
 * Listener callbacks. Those callbacks write the shared companion state and call changeUIByState,
 * which updates the views and shows ads and the report screen. The VPN state and the selected
 * server live in the companion object, so they outlive any one view or fragment instance.
 */
package com.mimeren.safevpn

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.ads.AdPlacement
import app.ads.EmptyPosterListener
import core.ProfileStore
import app.profile.ProfileManager
import service.VpnState
import app.ui.ServerItem
import app.ui.ServerListDialog
import vpn.ConnectionManager
import vpn.TrafficStats
import vpn.VpnStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class ProxyFragment : Fragment(), ConnectionManager.Listener {

    /**
     * Built lazily on first use; it repeats forever, so it only stops when end() is called, and
     * the two listeners show the spinner on start and hide it on end.
     */
    private val rotationAnimator by lazy {
        ObjectAnimator.ofFloat(findViewCached<ImageView>(R.id.vpn_connect), "rotation", -180f, 180f).apply {
            duration = 600
            interpolator = AccelerateInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    findViewCached<ImageView>(R.id.vpn_connect).visibility = View.VISIBLE
                }
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    findViewCached<ImageView>(R.id.vpn_connect).visibility = View.GONE
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    private val connectionManager = ConnectionManager()
    /**
     * Set by tap() whenever it is called with a server; while true, a Stopped state is not treated
     * as a user disconnect in changeUIByState.
     */
    private var hasSelectedProxy = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_proxy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findViewCached<ImageView>(R.id.close).setOnClickListener { onCloseClick(it) }
        findViewCached<LinearLayoutCompat>(R.id.proxy).setOnClickListener { onProxyClick(it) }
        findViewCached<ImageView>(R.id.vpn_power).setOnClickListener { onPowerClick(it) }
        findViewCached<AppCompatTextView>(R.id.vpn_con_tips).setOnClickListener { onConnectClick(it) }
        rotationAnimator.setTarget(findViewCached<ImageView>(R.id.vpn_connect))

        if (AppManager.isOrganic) {
            findViewCached<ImageView>(R.id.top_image).visibility = View.VISIBLE
            findViewCached<ImageView>(R.id.top_image_bg).visibility = View.GONE
        }

        // Binding registers this fragment as the listener, so the status, state and stats
        // callbacks below start arriving; unbind happens in onDestroyView.
        context?.let { ctx ->
            connectionManager.bind(ctx, this)
            connectionManager.startPolling(500)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17 is the VPN permission request
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                // Once consent is granted, prepareVpn runs again after a one-second pause; this
                // time VpnService.prepare should return null, so the VPN is started.
                lifecycleScope.launchWhenResumed {
                    delay(1000)
                    prepareVpn()
                }
            } else {
                // Consent was refused, so the spinner and "connecting" text started by tap() are
                // rolled back.
                resetUi()
                ProxyActivity.setNavigationEnabled(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Waits 300 ms and for any pending home ad job, then shows that ad in the activity's
        // native_layout once the activity is resumed.
        lifecycleScope.launchWhenResumed {
            delay(300)
            val activity = activity ?: return@launchWhenResumed
            AdManager.getHomeYuanshengAd()?.join()
            activity.lifecycleScope.launchWhenResumed {
                AdManager.showAd(activity, AdPlacement.Dolp_home_yuansheng, activity.findViewById<FrameLayout>(
                    R.id.native_layout))
            }
        }
    }

    private fun onCloseClick(view: View) {
        ProxyActivity.closeDrawer()
    }

    private fun onProxyClick(view: View) {
        // The chosen server is stored in the companion first, so tap(proxy) receives that same
        // item through the companion getter.
        ServerListDialog().setSelectionListener {
            setProxy(it)
            tap(proxy)
        }.show(childFragmentManager, "")
    }

    private fun onPowerClick(view: View) {
        tap()
    }

    private fun onConnectClick(view: View) {
        tap()
    }

    /**
     * Opens ReportActivity; navigation is disabled 200 ms later, once this fragment is started
     * again.
     */
    private fun report() {
        lifecycleScope.launchWhenResumed {
            startActivity(Intent(context, ReportActivity::class.java))
            lifecycleScope.launchWhenStarted {
                delay(200)
                ProxyActivity.setNavigationEnabled(false)
            }
        }
    }

    /**
     * onClosed runs both when the ad is closed and when it fails to show, so the caller's
     * follow-up step happens either way.
     */
    private fun showPoster(onClosed: () -> Unit) {
        lifecycleScope.launchWhenResumed {
            activity?.let { act ->
                AdManager.showAd(act, AdPlacement.Dolp_Ving_chap, null, object : EmptyPosterListener() {
                    override fun onAdClosed() {
                        onClosed()
                    }

                    override fun onShowError(msg: String) {
                        onClosed()
                    }

                    override fun onAdImpressed() {}
                })
            }
        }
    }

    /**
     * With no server and an active VPN this disconnects; otherwise it connects or, for a new
     * server while active, reloads. Example: picking a server while Connected sets
     * hasSelectedProxy, shows its flag, IP and country, selects it, and calls reloadVpn instead of
     * prepareVpn.
     */
    private fun tap(proxy: ServerItem? = null) {
        ProxyActivity.setNavigationEnabled(true)
        hasSelectedProxy = proxy != null
        if (proxy != null) {
            findViewCached<ImageView>(R.id.top_flag).setImageResource(proxy.getFlagResource())
            // An entry with an empty IP only updates the flag and the default label; the profile
            // is picked later from the stored profiles.
            if (proxy.ip.isEmpty()) {
                findViewCached<TextView>(R.id.top_status).visibility = View.GONE
                findViewCached<TextView>(R.id.vpn_tips).text = getString(R.string.default_connect)
            } else {
                findViewCached<TextView>(R.id.top_status).visibility = View.VISIBLE
                findViewCached<TextView>(R.id.top_status).text = proxy.ip
                findViewCached<TextView>(R.id.vpn_tips).text = proxy.country
                ProfileStore.selectProfile(proxy.ping)
            }
        }
        rotationAnimator.start()
        if (currentState.isActive && proxy == null) {
            findViewCached<AppCompatTextView>(R.id.vpn_con_tips).text = getString(R.string.disconnect)
        } else {
            findViewCached<AppCompatTextView>(R.id.vpn_con_tips).text = getString(R.string.connecting)
        }
        if (currentState.isActive && proxy == null) {
            // The timeout block cannot return before its launched child finishes, so stopVpn runs
            // no sooner than two seconds after the tap.
            lifecycleScope.launch {
                AdManager.loadConfig()
                AdManager.preloadBackAd()
                // Wait at least two seconds and for the pending ad, but no longer than 13 seconds
                withTimeoutOrNull(13000) {
                    launch { delay(2000) }
                    AdManager.getVingChapAd()?.join()
                }
                ProfileStore.stopVpn()
            }
        } else {
            // With no concrete server, a random stored profile is selected, or id 0 when there are
            // none.
            if (currentProxy.ip.isEmpty()) {
                val profileId = ProfileManager.getAllProfiles()
                    ?.randomOrNull()?.id ?: 0L
                ProfileStore.selectProfile(profileId)
            }
            if (proxy == null || !currentState.isActive) {
                prepareVpn()
            } else {
                ProfileStore.reloadVpn()
            }
        }
    }

    private fun prepareVpn() {
        // VpnService.prepare returns an Intent when the user must still grant VPN consent; the
        // result comes back in onActivityResult with request code 17.
        val vpnIntent = VpnService.prepare(context)
        if (vpnIntent != null) {
            startActivityForResult(vpnIntent, 17)
        } else {
            ProfileStore.startVpn()
        }
    }

    /**
     * Returns the screen to its disconnected look: spinner hidden and stopped, "connect" text, and
     * the power icon fully transparent.
     */
    private fun resetUi() {
        findViewCached<ImageView>(R.id.vpn_connect).visibility = View.GONE
        rotationAnimator.end()
        findViewCached<AppCompatTextView>(R.id.vpn_con_tips).text = getString(R.string.connect)
        findViewCached<ImageView>(R.id.vpn_power).alpha = 0f
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view cache is cleared so lookups after the view is recreated hit the new view, not
        // the destroyed one.
        context?.let { connectionManager.unbind(it) }
        clearViewCache()
    }

    override fun onServiceStatus(service: VpnStatus) {
        // The service reports its state as an integer that is used as the VpnState ordinal. A
        // Stopped service is shown as Idle, so the first status only resets the UI and opens no
        // poster or report.
        currentState = VpnState.values()[service.state]
        if (currentState == VpnState.Stopped) currentState = VpnState.Idle
        changeUIByState()
    }

    override fun onStateChanged(state: VpnState, msg: String?, host: String?) {
        currentState = state
        changeUIByState()
    }

    override fun onStats(profileId: Long, stats: TrafficStats) {
        super.onStats(profileId, stats)
        // postValue is used because stats may arrive off the main thread; samples outside the
        // Connected state are dropped.
        if (currentState == VpnState.Connected) statsLiveData.postValue(stats)
    }

    private fun changeUIByState() {
        when (currentState) {
            VpnState.Idle -> {
                resetUi()
                ProxyActivity.setNavigationEnabled(false)
            }
            VpnState.Connected -> {
                // Runs in the view lifecycle scope, so the wait is cancelled if the view is
                // destroyed before the ad wait ends.
                viewLifecycleOwner.lifecycleScope.launch {
                    AdManager.loadConfig()
                    AdManager.preloadBackAd()
                    // Wait at least two seconds and for the pending ad, but no longer than 13 seconds
                    withTimeoutOrNull(13000) {
                        launch { delay(2000) }
                        AdManager.getVingChapAd()?.join()
                    }
                    rotationAnimator.end()
                    findViewCached<AppCompatTextView>(R.id.vpn_con_tips).text = getString(R.string.vpn_connected)
                    findViewCached<ImageView>(R.id.vpn_power).alpha = 1f
                    // After the poster closes or fails, the report screen is opened.
                    showPoster { report() }
                }
            }
            VpnState.Stopped -> {
                // A stop that follows a server choice is part of a reload, so the UI and the
                // poster are left alone.
                if (!hasSelectedProxy) {
                    resetUi()
                    showPoster { report() }
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Companion fields are shared by all instances and keep their values when the view or
         * fragment is recreated; other classes read them through the getters below.
         */
        private var currentState: VpnState = VpnState.Idle
        private var currentProxy: ServerItem = ServerItem()
        private val statsLiveData = MutableLiveData<TrafficStats>()

        val state: VpnState get() = currentState
        val proxy: ServerItem get() = currentProxy
        val statsLiveDataRef: MutableLiveData<TrafficStats> get() = statsLiveData
        fun setProxy(proxy: ServerItem) { currentProxy = proxy }
    }
    /**
     * Maps view ids to looked-up views for the current view hierarchy.
     */
    private var viewCache = mutableMapOf<Int, View?>()
    fun clearViewCache() {
        viewCache.clear()
    }
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // getOrPut does not keep a null result, so an id not found is looked up again on the next
        // call.
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id)
        } as T
    }

}
