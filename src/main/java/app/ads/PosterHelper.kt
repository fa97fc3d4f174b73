/*
 * Counts today's ad shows and clicks and decides whether a placement may load more. Daily totals
 * live in a database row for today. Per-placement counts are JSON objects in shared preferences,
 * with shows under the date and clicks under the date plus "_hi". Every public call runs
 * ensureToday first, so a new day switches to a fresh row and reloads the counts before anything
 * is read or written.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import com.mimeren.safevpn.HiApp
import com.mimeren.safevpn.PosterCount
import org.json.JSONObject
import app.ui.DatabaseProvider
import app.ui.DateFormatter

object PosterHelper {

    private var clickCounts: JSONObject? = null

    private var showCounts: JSONObject? = null

    private lateinit var todayCount: PosterCount

    private val prefs: SharedPreferences by lazy {
        HiApp.app.getSharedPreferences("hi", Context.MODE_PRIVATE)
    }

    init {
        val day = DateFormatter.formatToday()
        val dbDao = DatabaseProvider.getDatabase().posterCountDao()

        // Inserts the row on a day's first use, then reads it back so todayCount is the stored
        // row.
        if (dbDao.findByDay(day) == null) {
            val data = PosterCount()
            data.day = day
            dbDao.insert(data)
        }

        todayCount = dbDao.findByDay(day)!!
        loadCounts()
    }


    private fun ensureToday() {
        val day = DateFormatter.formatToday()

        if (todayCount.day != day) {
            val dbDao = DatabaseProvider.getDatabase().posterCountDao()
            val data = PosterCount()
            data.day = day
            dbDao.insert(data)
            todayCount = dbDao.findByDay(day)!!
            loadCounts()
        }
    }

    private fun loadCounts() {
        val day = DateFormatter.formatToday()
        try {
            // A missing key gives "{}", so a new day starts at zero. If parsing throws, the
            // previous objects stay.
            val json = prefs.getString(day, "{}")
            showCounts = JSONObject(json)

            val clickJson = prefs.getString(day + "_hi", "{}")
            clickCounts = JSONObject(clickJson)
        } catch (e: Exception) {
        }
    }

    /**
     * Example: after 45 shows today in any mix of placements, every placement is capped.
     * Dolp_back_chap is also capped alone after 2 recorded clicks, even with low totals.
     */
    fun isCapped(placement: AdPlacement): Boolean {
        ensureToday()

        // Daily totals across all placements
        if (todayCount.totalShowCount >= 45 || todayCount.totalClickCount >= 8 ) {
            return true
        }

        val targetCount = showCounts

        if (targetCount != null) {
            val count = targetCount.optInt(placement.name, 0)
            if (count >= placement.showLimit) return true
        }

        val clicks = clickCounts

        if (clicks != null) {
            val count = clicks.optInt(placement.name, 0)
            if (count >= placement.clickLimit) return true
        }

        return false
    }

    fun recordClick(name: String) {
        ensureToday()
        // The database total is updated even when clickCounts is null. The per-placement count is
        // written only when the JSON was loaded, and apply saves it asynchronously.
        todayCount.totalClickCount++
        DatabaseProvider.getDatabase().posterCountDao().update(todayCount)

        try {
            val clicks = clickCounts
            if (clicks != null) {
                val day = DateFormatter.formatToday()
                val key = day + "_hi"
                val editor = prefs.edit()
                val oldCount = clicks.optInt(name, 0)
                clicks.put(name, oldCount + 1)
                editor.putString(key, clicks.toString())
                editor.apply()
            }
        } catch (e: Exception) {
        }
    }

    fun recordShow(name: String) {
        ensureToday()
        todayCount.totalShowCount++
        DatabaseProvider.getDatabase().posterCountDao().update(todayCount)

        try {
            val targetCounts = showCounts
            if (targetCounts != null) {
                val day = DateFormatter.formatToday()
                val editor = prefs.edit()
                val oldCount = targetCounts.optInt(name, 0)
                targetCounts.put(name, oldCount + 1)
                editor.putString(day, targetCounts.toString())
                editor.apply()
            }
        } catch (e: Exception) {
        }
    }

}
