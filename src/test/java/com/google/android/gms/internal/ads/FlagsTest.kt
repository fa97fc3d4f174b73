/*
 * Checks the objects that o00's factories return against Bundle, JSONObject and SharedPreferences
 * inputs, using the defaults given at creation. It also checks that nw.a() lists them in flags and
 * experimentIdFlags.
 */
package com.google.android.gms.internal.ads

import android.os.Bundle
import com.mimeren.safevpn.app
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlagsTest {
    @Test
    fun typedFlags() {
        val prefs = app.getSharedPreferences("flags", 0)
        val count = o00.g(7, "gads:count", 3)
        assertEquals("only i() keeps its first argument", 1, count.e())
        assertEquals(7, o00.i(7, "gads:on", false).e())
        // An empty Bundle or a missing preference gives the default 3 passed at creation; a Bundle
        // or JSON entry under the same key wins.
        assertEquals(3, count.b(Bundle()))
        assertEquals(5, count.b(Bundle().apply { putInt("gads:count", 5) }))
        assertEquals(6, count.a(JSONObject("""{"gads:count": 6}""")))
        assertEquals(3, count.c(prefs))
        // The write goes through the editor lambda, and only commit() stores it, so the next read
        // sees 8 rather than 3.
        prefs.edit().also { count.d(it, 8) }.commit()
        assertEquals(8, count.c(prefs))

        assertEquals(true, o00.i(1, "gads:on", false).a(JSONObject("""{"gads:on": true}""")))
        assertEquals(9L, o00.h(1, "gads:long", 0L).b(Bundle().apply { putLong("gads:long", 9L) }))
        assertEquals(2.5f, o00.f(1, "gads:float", 0f).a(JSONObject("""{"gads:float": 2.5}""")))
        assertEquals("d", o00.j(1, "gads:text", "d").c(prefs))

        val experiment = o00.k(5, "ignored")
        assertEquals("gads:sdk_core_constants:experiment_id", experiment.m())
        assertTrue(experiment in nw.a().experimentIdFlags)
        assertTrue(count in nw.a().flags && experiment in nw.a().flags)
    }
}
