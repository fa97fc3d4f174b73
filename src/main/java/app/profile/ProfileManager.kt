/*
 * Stores profile records in PrivateDatabase through the DAO from c() and reports additions,
 * removals and refreshes to the optional listener. The two reads turn a database that cannot be
 * opened into IOException, and log any other SQLException and return null. Update and remove
 * require their DAO call to return 1; any other value throws IllegalStateException.
 */
package app.profile

import android.database.sqlite.SQLiteCantOpenDatabaseException
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.e_2
import core.ProfileStore
import timber.log.Timber
import java.io.IOException
import java.io.Serializable
import java.sql.SQLException

object ProfileManager {

    interface ProfileListener {
        fun onReset()
        fun onRefresh()
        fun onProfileAdded(profile: e_2)
        fun onProfileRemoved(profileId: Long)
    }

    /**
     * Pairs a profile with the one its G() value points to. toList keeps a null second entry, so
     * it always has two elements.
     */
    data class ExpandedProfile(val main: e_2, val udpFallback: e_2?) : Serializable {
        fun toList() = listOf(main, udpFallback)

        companion object {
            private const val serialVersionUID = 1L
        }
    }

    var listener: ProfileListener? = null

    /**
     * N is called with 0 before the DAO's d() gets the profile, and then with the value d()
     * returns. e0 gets e(), or 0 when e() is null. The listener hears of the profile only after
     * d() returns.
     */
    fun addProfile(profile: e_2 = e_2()): e_2 {
        profile.N(0)
        val db = PrivateDatabase.o
        profile.e0(db.c().e() ?: 0)
        profile.N(db.c().d(profile))
        listener?.onProfileAdded(profile)
        return profile
    }

    /**
     * The listener is told only once the DAO's c() has returned 1. i3.f_2.a.a() runs only if the
     * id is in ProfileStore.activeProfileIds and g3.a_2.a_5.c() is true.
     */
    fun removeProfile(profileId: Long) {
        check(PrivateDatabase.o.c().c(profileId) == 1)
        listener?.onProfileRemoved(profileId)
        if (profileId in ProfileStore.activeProfileIds && g3.a_2.a_5.c()) {
            i3.f_2.a.a()
        }
    }

    fun expandProfile(profile: e_2): ExpandedProfile {
        // A null G(), or an id that getProfile does not return, leaves udpFallback null.
        val udpFallback = profile.G()?.let { getProfile(it.toLong()) }
        return ExpandedProfile(profile, udpFallback)
    }

    /**
     * A database that cannot be opened is rethrown as IOException. Other SQL errors are passed to
     * Timber.w, and null is returned.
     */
    fun getAllProfiles(): List<e_2>? = try {
        PrivateDatabase.o.c().f()
    } catch (ex: SQLiteCantOpenDatabaseException) {
        throw IOException(ex)
    } catch (ex: SQLException) {
        Timber.w(ex)
        null
    }
    /**
     * Errors are handled as in getAllProfiles, so a null result can also mean a failure that was
     * logged.
     */
    fun getProfile(id: Long): e_2? = try {
        PrivateDatabase.o.c().h(id)
    } catch (ex: SQLiteCantOpenDatabaseException) {
        throw IOException(ex)
    } catch (ex: SQLException) {
        Timber.w(ex)
        null
    }

    fun updateProfile(profile: e_2) =
        check(PrivateDatabase.o.c().g(profile) == 1)

    /**
     * Returns the count from the DAO's b(). It calls i3.f_2.a.a() and then onRefresh before
     * returning.
     */
    fun garbageCollect(): Int {
        val count = PrivateDatabase.o.c().b()
        i3.f_2.a.a()
        listener?.onRefresh()
        return count
    }
}
