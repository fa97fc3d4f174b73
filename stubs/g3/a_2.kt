// Stand-in for the shadowsocks data store: the direct-boot-aware setting.
package g3

import android.content.Context

object a_2 {
    const val KEY_DIRECT_BOOT_AWARE = "directBootAware"

    object a_5 {
        /** Whether direct-boot-aware is on (app's default SharedPreferences), false until set. */
        fun c(): Boolean {
            val app = core.ProfileStore.app
            return app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
                .getBoolean(KEY_DIRECT_BOOT_AWARE, false)
        }
    }
}
