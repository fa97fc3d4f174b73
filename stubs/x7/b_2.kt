// Stand-in for Firebase app initialization: stores the app context in the handle.
package x7

import android.content.Context

object b_2 {
    fun a(firebase: a_2, app: Context): a_2 {
        firebase.context = app.applicationContext ?: app
        return firebase
    }
}
