/*
 * Holds one Room database file named hi_translate, built on first access from HiApp.app, with
 * queries allowed on the main thread.
 */
package app.ui

import androidx.room.Room
import com.mimeren.safevpn.HiApp
import com.mimeren.safevpn.HiDatabase

object DatabaseProvider {
    private val database: HiDatabase =
        Room.databaseBuilder(HiApp.app, HiDatabase::class.java, "hi_translate").allowMainThreadQueries().build()

    @JvmStatic
    fun getDatabase(): HiDatabase {
        return database
    }
}
