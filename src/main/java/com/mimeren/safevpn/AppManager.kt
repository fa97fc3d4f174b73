/*
 * Tracks whether the app is in the foreground and which activity was created last, reads the
 * install referrer once, and rebuilds the server profiles from remote configuration. init
 * registers a process-lifecycle observer and activity callbacks. The observer sets isInBackground
 * on start and stop and fetches the config, and each completed fetch calls loadServers and then
 * AdManager.loadConfig. An activity that starts while isInBackground is true sends the user to
 * StartActivity, unless a start is pending, the drawer is locked or an ad activity is involved.
 */
package com.mimeren.safevpn

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.AdManager
import app.profile.ProfileManager
import app.ui.ServerItem
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.github.shadowsocks.database.e_2
import com.google.android.gms.ads.AdActivity
import org.json.JSONArray
import org.json.JSONObject
import com.google.android.gms.tasks.Task

@SuppressLint("StaticFieldLeak")
object AppManager {

    /**
     * Set on every activity creation and cleared only when that same instance is destroyed, so it
     * can hold an activity that is stopped.
     */
    private var currentActivity: Activity? = null

    /**
     * Starts true; MLifecycleObserver sets it false when the process starts and true when it
     * stops.
     */
    var isInBackground = true

    /**
     * Set outside this object; the next onActivityStarted skips the redirect and clears it.
     */
    var isStartPending = false

    /**
     * Stays true unless the install referrer service answers OK with a referrer that does not
     * contain organic.
     */
    var isOrganic = true
        private set

    private val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity === currentActivity) currentActivity = null
            }


            override fun onActivityStarted(activity: Activity) {
                // Coming back from the background shows the start screen again
                if(isInBackground&&activity !is StartActivity
                    &&!isStartPending&&!ProxyActivity.drawerLocked&& !isAdActivity(activity)){

                    // isBackground always carries true here, because the condition above requires
                    // isInBackground.
                    val intent = Intent(activity,StartActivity::class.java)
                    intent.putExtra("isBackground",isInBackground)
                    activity.startActivity(intent)
                }

                // Clearing here means a pending start suppresses the redirect for one activity
                // start only.
                if(isStartPending){

                    isStartPending=false
                }
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }
        }

    private fun isAdActivity(activity: Activity):Boolean{

        // Also true when the tracked activity is an AdActivity, so an activity starting over an ad
        // is not redirected.
        return activity is AdActivity || currentActivity is AdActivity

    }

    private fun setOrganicFromReferrer( referrer:String){
        // The referrer is already lowercased, so utm_medium=organic gives true and utm_medium=cpc
        // gives false.
        isOrganic = referrer.contains("organic")
    }

    /**
     * Gets process-wide events from ProcessLifecycleOwner, so onStart and onStop mark the whole
     * app entering or leaving the foreground.
     */
    class MLifecycleObserver(
        private val app: Application
    ) : DefaultLifecycleObserver{
        override fun onStart(owner: LifecycleOwner) {
            try{
                // An ad activity still tracked when the app returns to the foreground is finished.
                // Any exception is only printed.
                if (currentActivity is AdActivity){
                    currentActivity?.finish()
                }
            }catch (t:Throwable){
                t.printStackTrace()
            }

            isInBackground = false
            fetchRemoteConfig()
        }
        /**
         * onCreate configures through a8.a_2 and then fetches. onStart fetches too, so the first
         * move to the foreground runs fetchRemoteConfig twice.
         */
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            val firebase = x7.a_2.a
            x7.b_2.a(firebase,app)

            val remoteConfig = a8.a_2.a(firebase)

            val configSettings = a8.a_2.b { d(944) }
            remoteConfig.r(configSettings)

            fetchRemoteConfig()

        }
        override fun onStop(owner: LifecycleOwner) {
            isInBackground = true
        }

        private fun fetchRemoteConfig(){
            val remoteConfig = a8.a_2.a(x7.a_2.a)
            remoteConfig.h()
                .addOnCompleteListener { onRemoteConfigFetched(it) }
        }

        /**
         * Runs whether the fetch succeeded or failed, since the task result is never read.
         */
        private fun onRemoteConfigFetched(task: Task<Boolean>) {
            loadServers()
            AdManager.loadConfig()
        }
    }

    fun init(app:Application){
        ProcessLifecycleOwner.get().lifecycle.addObserver(MLifecycleObserver(app))
        app.registerActivityLifecycleCallbacks(
            activityLifecycleCallbacks)

        // Connects once per init. The connection is ended after setup finishes, whatever the
        // response code.
        val referrerClient = InstallReferrerClient.newBuilder(app).build()
        referrerClient
            .startConnection(object :InstallReferrerStateListener{
                override fun onInstallReferrerServiceDisconnected() {}

                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    if (responseCode == InstallReferrerClient
                            .InstallReferrerResponse.OK) {
                        // Connection established.
                        val response: ReferrerDetails =
                            referrerClient.installReferrer
                        val referrer = response.installReferrer.lowercase()

                        setOrganicFromReferrer(referrer)
                    }
                    referrerClient.endConnection()

                }

            })
    }

    /**
     * Returns early, leaving profiles as they are, when the proxy state is active or
     * ProxyFragment.proxy has an ip. Otherwise garbageCollect runs first, and d_servers is parsed
     * as an array of objects whose dTitle, dContent and dHost become country, ip and host.
     */
    fun loadServers() {
        if(ProxyFragment.state.isActive ||
            ProxyFragment.proxy.ip.isNotEmpty()) return

        ProfileManager.garbageCollect()
        val remoteConfig = a8.a_2.a(
            x7.a_2.a)
        val jsonStr = remoteConfig.k("d_servers")


        try {
            val serverList = mutableListOf<ServerItem>()
            val arr = JSONArray(jsonStr)
            for (i in 0 until arr.length()) {
                // optJSONObject gives null for an element that is not an object. Assigning that to
                // the non-null type throws, so the catch below skips to the fallback.
                val obj: JSONObject = arr.optJSONObject(i)

                val serverItem = ServerItem().apply {
                    country = obj.optString("dTitle", "")
                    ip = obj.optString("dContent", "")
                    host = obj.optString("dHost", "")
                }
                serverList.add(serverItem)
            }

            // Profiles are added only after the whole array has parsed. An empty list, or any
            // exception, even one from addProfile partway through, ends with the single fallback
            // profile.
            if (serverList.isNotEmpty()) {
                serverList.forEach {
                    ProfileManager.addProfile(
                        e_2(
                            country = it.country,
                            host = it.host,
                            address = it.ip
                        )
                    )
                }
                return
            }

        }catch (e:Exception){}

        // Fallback profile when the remote list gives no servers
        ProfileManager.addProfile(
            e_2().apply {
                name = "Montreal"
                country = "Canada"
            }
        )

    }

}
