/*
 * Keeps the chosen profile id in the private preferences file profile_store. It hands the main
 * entry of the matching expanded profile to VpnTunnel to start or reload the VPN, while stopping
 * needs no profile.
 */
package core

import android.app.Application
import android.content.Context
import app.profile.ProfileManager
import tunnel.VpnTunnel
import kotlin.reflect.KClass

/**
 * The VPN core: the app it runs in, the selected profile (kept across restarts) and the VPN's
 * start, stop and reload through the tunnel.
 */
object ProfileStore {
    lateinit var app: Application
        private set

    /**
     * Lazy because app is only known once init has run; touching prefs, or any property that reads
     * it, before init throws UninitializedPropertyAccessException.
     */
    private val prefs by lazy { app.getSharedPreferences("profile_store", Context.MODE_PRIVATE) }

    /**
     * configureClass is the screen that configures the VPN.
     */
    fun init(app: Application, configureClass: KClass<*>) {
        this.app = app
    }

    val selectedId: Long get() = prefs.getLong("selectedProfile", 0L)

    /**
     * The selected profile and its udp fallback.
     */
    val activeProfileIds: List<Long>
        get() = listOfNotNull(selectedId, ProfileManager.getProfile(selectedId)?.G())

    fun selectProfile(id: Long) {
        prefs.edit().putLong("selectedProfile", id).apply()
    }

    fun getSelectedEntry(): ProfileManager.ExpandedProfile? =
        ProfileManager.getProfile(selectedId)?.let { ProfileManager.expandProfile(it) }

    /**
     * With nothing selected, or with a selected id that ProfileManager no longer finds, null is
     * handed to the tunnel.
     */
    fun startVpn() = VpnTunnel.start(getSelectedEntry()?.main)

    fun stopVpn() = VpnTunnel.stop()

    fun reloadVpn() = VpnTunnel.reload(getSelectedEntry()?.main)
}
