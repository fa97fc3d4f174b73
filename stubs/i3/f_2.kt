// Stand-in for the shadowsocks direct-boot helper: removes the direct-boot copy of the profile database.
package i3

import android.os.Build
import com.github.shadowsocks.database.PrivateDatabase

class f_2 {
    fun a() {
        if (Build.VERSION.SDK_INT < 24) return
        val app = core.ProfileStore.app
        val dp = app.createDeviceProtectedStorageContext()
        val file = dp.getDatabasePath(PrivateDatabase.NAME)
        if (file.exists() && file.absoluteFile != app.getDatabasePath(PrivateDatabase.NAME).absoluteFile) {
            dp.deleteDatabase(PrivateDatabase.NAME)
        }
    }

    companion object {
        @JvmField
        val a = f_2()
    }
}
