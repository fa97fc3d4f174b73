/*
 * Keeps a configuration per ad placement, loads ads for placements in coroutines and hands a
 * loaded ad out for display. loadConfig can replace the default unit ids from a JSON string. Each
 * get or preload call goes through loadAd, which consults PosterHelper and starts or reuses one
 * loading job per placement. Loaded ads queue in readyAds until showAd takes them, so a placement
 * refills only through another load call.
 */
package app.ads

import android.app.Activity
import android.view.ViewGroup
import com.mimeren.safevpn.AppManager
import com.mimeren.safevpn.HiApp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import q1.AdChannel
import q1.AdType

object AdManager {

    /**
     * Placement name to unit ids, channel and type, filled in init; loadConfig may replace the
     * ids.
     */
    private val slots = HashMap<String, PosterConfig>()

    /**
     * Every placement gets an empty list in init, so the add after a successful load never finds
     * null.
     */
    private val readyAds = HashMap<String, ArrayList<Poster>>()

    /**
     * Latest job per placement name, so a still-running load is handed back instead of being
     * started twice.
     */
    private val loadingJobs: HashMap<String, Job> = HashMap()

    private val scope: CoroutineScope by lazy {
        // SupervisorJob keeps one failed load from cancelling the scope or other placements'
        // loads; failures go to HiApp.exceptionHandler.
        CoroutineScope(Dispatchers.Main + SupervisorJob() + HiApp.exceptionHandler)
    }

    init {
        slots[AdPlacement.Dolp_loading_chap.name] = PosterConfig(
            ids = arrayOf(
                "ca-app-pub-0000000000000000/0000000001",
            ),
            channel = AdChannel.admob,
            type = AdType.interstitial,
            placement = AdPlacement.Dolp_loading_chap,
        )
        slots[AdPlacement.Dolp_home_yuansheng.name] = PosterConfig(
            ids = arrayOf(
                "ca-app-pub-0000000000000000/0000000002",
            ),
            channel = AdChannel.admob,
            type = AdType.native,
            placement = AdPlacement.Dolp_home_yuansheng,
        )
        slots[AdPlacement.Dolp_Ving_chap.name] = PosterConfig(
            ids = arrayOf(
                "ca-app-pub-0000000000000000/0000000003",
            ),
            channel = AdChannel.admob,
            type = AdType.interstitial,
            placement = AdPlacement.Dolp_Ving_chap,
        )
        slots[AdPlacement.Dolp_Vresu_yuansheng.name] = PosterConfig(
            ids = arrayOf(
                "ca-app-pub-0000000000000000/0000000004",
            ),
            channel = AdChannel.admob,
            type = AdType.native,
            placement = AdPlacement.Dolp_Vresu_yuansheng,
        )
        // With no default ids, this placement loads nothing unless loadConfig supplies ids.
        slots[AdPlacement.Dolp_back_chap.name] = PosterConfig(
            ids = arrayOf(),
            channel = AdChannel.admob,
            type = AdType.interstitial,
            placement = AdPlacement.Dolp_back_chap,
        )
        AdPlacement.values().forEach {
            readyAds[it.name] = ArrayList()
        }
    }

    /**
     * Only admob interstitial and native configs produce a poster; anything else gives null, and
     * the load ends without an ad.
     */
    private fun createAd(placement: AdPlacement, data: PosterConfig): Poster? {
        return when (data.channel) {
            AdChannel.admob -> {
                when (data.type) {
                    AdType.interstitial -> InterstitialPoster(placement, data)
                    AdType.native -> AdmobNativePoster(placement, data)
                    else -> null
                }
            }

            else -> null
        }
    }

    /**
     * Each placement's ids are replaced by the JSON array under its name. One try wraps the loop,
     * so an exception stops it: earlier placements keep their new ids and later ones keep the
     * defaults.
     */
    fun loadConfig() {
        val config: String = a8.a_2.a(x7.a_2.a).k("DolphinAd")
        try {
            val json = JSONObject(config)

            val gson = Gson()
            val slotType = object : TypeToken<Array<String?>?>() {}

            for (placement in AdPlacement.values()) {
                val item = slots[placement.name] ?: continue
                val idStr = json.optJSONArray(placement.name).toString()
                val ids = gson.fromJson<Array<String>>(idStr, slotType.type)
                item.ids = ids
            }
        } catch (e: Exception) {
        }
    }

    fun getLoadingChapAd(): Job? {
        return loadAd(AdPlacement.Dolp_loading_chap)
    }

    fun getHomeYuanshengAd(): Job? {
        return loadAd(AdPlacement.Dolp_home_yuansheng)
    }

    fun getVingChapAd(): Job? {
        return loadAd(AdPlacement.Dolp_Ving_chap)
    }

    fun getVresuYuanshengAd(): Job? {
        return loadAd(AdPlacement.Dolp_Vresu_yuansheng)
    }

    fun preloadBackAd() {
        if (AppManager.isOrganic) {
            return
        }
        loadAd(AdPlacement.Dolp_back_chap)
    }

    /**
     * Order matters: capped or already queued returns null, an active job is returned as is,
     * otherwise a new job is launched and returned. The job quits early without config or ids, and
     * queues the ad only if load returns non-null.
     */
    private fun loadAd(placement: AdPlacement): Job? {
        
        if (PosterHelper.isCapped(placement)) {
            return null
        }

        val list = readyAds[placement.name]

        // An ad is already waiting to be shown
        if (list?.isNotEmpty() == true) {
            return null
        }

        val job = loadingJobs[placement.name]

        if (job?.isActive == true) {
            return job
        }

        loadingJobs[placement.name] = scope.launch {
            val data = slots[placement.name] ?: return@launch

            if (data.ids.isEmpty()) return@launch
            val ad = createAd(placement, data)
            
            val loadedAd = ad?.load(null)
            if (loadedAd != null) {
                readyAds[placement.name]?.add(loadedAd)
            }
        }

        return loadingJobs[placement.name]
    }

    /**
     * The loop drains the whole queue, so ad ends as the earliest-queued poster and the rest are
     * dropped. If nothing is queued, the callback gets onShowError and null is returned.
     */
    fun showAd(
        activity: Activity,
        placement: AdPlacement,
        adContainer: ViewGroup? = null,
        callback: PosterListener? = null
    ): Poster? {
        var ad: Poster? = null
        val list = readyAds[placement.name]

        while (list?.isNotEmpty() == true) {
            ad = list.removeAt(list.size - 1)
        }

        if (ad == null) {
            callback?.onShowError("Show fail")
        } else {
            ad.show(activity, adContainer, callback)
        }

        return ad
    }
}
