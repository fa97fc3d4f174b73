/*
 * Checks the per-day show and click caps that PosterHelper keeps in both the postcount table and
 * the hi preferences, and that a new local date starts fresh counts.
 */
package com.mimeren.safevpn

import app.ads.AdManager
import app.ads.AdPlacement
import app.ads.PosterHelper
import app.ui.DatabaseProvider
import app.ui.DateFormatter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CapsTest {
    @Test
    fun dailyCapsRenewWithTheDay() {
        val zone = TimeZone.getDefault()
        val loading = AdPlacement.Dolp_loading_chap
        val home = AdPlacement.Dolp_home_yuansheng
        val ving = AdPlacement.Dolp_Ving_chap
        val dao = DatabaseProvider.getDatabase().posterCountDao()
        try {
            // GMT-12 and GMT+14 are 26 hours apart, so at any instant their local dates differ,
            // which lets the test move to the next day without waiting.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"))
            assertFalse(PosterHelper.isCapped(loading))
            repeat(10) { PosterHelper.recordShow(loading.name) }
            assertTrue("its show cap", PosterHelper.isCapped(loading))
            assertNull("a capped placement loads nothing", AdManager.getLoadingChapAd())
            assertFalse(PosterHelper.isCapped(ving))
            repeat(3) { PosterHelper.recordClick(home.name) }
            assertTrue("its click cap", PosterHelper.isCapped(home))
            repeat(4) { PosterHelper.recordClick(AdPlacement.Dolp_Vresu_yuansheng.name) }
            PosterHelper.recordClick(AdPlacement.Dolp_back_chap.name)
            // Clicks on any placement add up: 3 + 4 + 1 = 8 caps ving, which got no clicks of its
            // own.
            assertTrue("8 clicks in all", PosterHelper.isCapped(ving))
            val today = DateFormatter.formatToday()
            val row = dao.findByDay(today)!!
            assertEquals(10 to 8, row.totalShowCount to row.totalClickCount)
            val prefs = app.getSharedPreferences("hi", 0)
            // The hi preferences hold a JSON object per day, keyed by placement name: shows under
            // the date key and clicks under the date plus _hi.
            assertEquals(10, JSONObject(prefs.getString(today, null)!!).getInt(loading.name))
            assertEquals(3, JSONObject(prefs.getString(today + "_hi", null)!!).getInt(home.name))

            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"))
            assertFalse("a new day renews the caps", PosterHelper.isCapped(loading))
            assertEquals(0, dao.findByDay(DateFormatter.formatToday())!!.totalShowCount)
            // Cycles over the first five placements, nine shows each, so the 45-show total caps
            // ving.
            repeat(45) { PosterHelper.recordShow(AdPlacement.values()[it % 5].name) }
            assertTrue("45 shows in all", PosterHelper.isCapped(ving))
        } finally {
            // Restores the zone so later tests in the same process see the usual date.
            TimeZone.setDefault(zone)
        }
    }
}
