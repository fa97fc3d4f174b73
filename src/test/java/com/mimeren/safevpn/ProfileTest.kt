/*
 * Checks ProfileManager's add, update, expand, remove and garbage collection against its
 * listener's events. It also checks that, with the directBootAware preference set, removing the
 * selected profile deletes the profile database copy in device-protected storage.
 */
package com.mimeren.safevpn

import app.profile.ProfileManager
import com.github.shadowsocks.database.e_2
import core.ProfileStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Test
    fun profileCalls() {
        val events = mutableListOf<String>()
        ProfileManager.listener = object : ProfileManager.ProfileListener {
            override fun onReset() {}
            override fun onRefresh() {}
            override fun onProfileAdded(profile: e_2) { events += "added ${profile.country}" }
            override fun onProfileRemoved(profileId: Long) { events += "removed $profileId" }
        }
        val japan = addProfile("Japan", "jp.example", "1.2.3.4")
        val spain = addProfile("Spain", "es.example", "5.6.7.8")
        // getAllProfiles lists profiles in the order they were added.
        assertEquals(listOf(japan.id, spain.id), ProfileManager.getAllProfiles()!!.map { it.id })

        spain.country = "France"
        ProfileManager.updateProfile(spain)
        assertEquals("France", ProfileManager.getProfile(spain.id)!!.country)
        // The fallback is stored as an id; expandProfile looks it up and returns the whole
        // profile.
        japan.udpFallback = spain.id
        ProfileManager.updateProfile(japan)
        assertEquals(spain.id, ProfileManager.expandProfile(japan).udpFallback!!.id)

        ProfileManager.removeProfile(spain.id)
        assertNull(ProfileManager.getProfile(spain.id))
        // Removing spain leaves japan's udpFallback id in place, but expandProfile finds nothing
        // for it.
        assertNull("a missing fallback expands to none", ProfileManager.expandProfile(japan).udpFallback)
        // Removing or updating an id that no longer exists throws IllegalStateException, and the
        // failed remove adds no event.
        assertThrows(IllegalStateException::class.java) { ProfileManager.removeProfile(spain.id) }
        assertEquals(listOf("added Japan", "added Spain", "removed ${spain.id}"), events)
        assertThrows(IllegalStateException::class.java) { ProfileManager.updateProfile(spain) }

        // garbageCollect reports one profile removed, japan, leaving the list empty.
        assertEquals(1, ProfileManager.garbageCollect())
        assertEquals(emptyList<Any>(), ProfileManager.getAllProfiles())
    }

    @Test
    fun removingTheActiveProfileCleansTheDirectBootCopy() {
        val copy = app.createDeviceProtectedStorageContext().getDatabasePath("profile.db")
        copy.parentFile!!.mkdirs()
        copy.writeText("copy")
        // The flag lives in the default shared-preferences file, named after the package plus
        // _preferences.
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit().putBoolean("directBootAware", true).commit()
        val active = addProfile("Japan", "jp.example", "1.2.3.4")
        val other = addProfile("Spain", "es.example", "5.6.7.8")
        ProfileStore.selectProfile(active.id)
        ProfileManager.removeProfile(other.id)
        // Removing a profile that isn't the selected one leaves the copy in place.
        assertTrue(copy.exists())
        ProfileManager.removeProfile(active.id)
        assertFalse(copy.exists())
    }
}
