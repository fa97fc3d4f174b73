// Stand-in for the Firebase app handle: keeps the application context.
package x7

import android.content.Context

class a_2 {
    var context: Context? = null

    companion object {
        @JvmField
        val a = a_2()
    }
}
