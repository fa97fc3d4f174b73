// Stand-in for Firebase Remote Config: values come from the JSON object file named by the
// system property "remote.config".
package a8

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import org.json.JSONObject
import java.io.File

class a_2 private constructor() {

    class Settings {
        var minimumFetchIntervalSeconds: Long = 12 * 60 * 60L

        fun d(seconds: Long) {
            minimumFetchIntervalSeconds = seconds
        }
    }

    private var settings = Settings()
    private var values: Map<String, String> = emptyMap()
    private var lastFetch: Long? = null

    /** Sets the config settings. */
    fun r(settings: Settings) {
        this.settings = settings
    }

    /** Fetches and activates; the task completes on the main thread with true when values were read. */
    fun h(): Task<Boolean> {
        val source = TaskCompletionSource<Boolean>()
        Handler(Looper.getMainLooper()).post {
            val now = SystemClock.elapsedRealtime()
            val last = lastFetch
            if (last != null && now - last < settings.minimumFetchIntervalSeconds * 1000) {
                source.setResult(false)
                return@post
            }
            try {
                values = readValues()
                lastFetch = now
                source.setResult(true)
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    /** The activated string value, or "" when absent. */
    fun k(key: String): String = values[key] ?: ""

    private fun readValues(): Map<String, String> {
        // Values come only from the file named by the remote.config property; without one, a fetch
        // succeeds with no values, whereas Firebase Remote Config fetches from its backend.
        val path = System.getProperty("remote.config") ?: return emptyMap()
        val file = File(path)
        if (!file.isFile) return emptyMap()
        val json = JSONObject(file.readText())
        val result = HashMap<String, String>()
        for (key in json.keys()) result[key] = json.get(key).toString()
        return result
    }

    companion object {
        private val instances = HashMap<x7.a_2, a_2>()

        fun a(firebase: x7.a_2): a_2 = synchronized(instances) {
            instances.getOrPut(firebase) { a_2() }
        }

        fun b(init: Settings.() -> Unit): Settings = Settings().apply(init)
    }
}
