/*
 * Defines a keyed value with a stored int and a default, created through static factories that
 * each pick a concrete subclass by value type. Subclasses read the value from a Bundle, a
 * JSONObject or SharedPreferences and write it to a SharedPreferences.Editor. Every instance is
 * passed to nw.a().d as it is constructed.
 */
package com.google.android.gms.internal.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class o00<T> {
    /**
     * Of the factories f, g, h, i and j, only i forwards its int argument; the rest store 1
     * whatever they are given.
     */
    public static o00<Float> f(int i, String str, float f) {
        return new k00(1, str, f);
    }

    public static o00<Integer> g(int i, String str, int defaultValue) {
        return new i00(1, str, defaultValue);
    }

    public static o00<Long> h(int i, String str, long j) {
        return new j00(1, str, j);
    }

    public static o00<Boolean> i(int i, String str, Boolean bool) {
        return new h00(i, str, bool);
    }

    public static o00<String> j(int i, String str, String defaultValue) {
        return new l00(1, str, defaultValue);
    }

    // Ignores its arguments and always registers the experiment id flag
    public static o00<String> k(int i, String str) {
        o00<String> flag = j(1, "gads:sdk_core_constants:experiment_id", null);
        nw.a().c(flag);
        return flag;
    }

    private final int a;
    private final String b;
    private final T c;

    o00(int i, String str, Object obj, n00 marker) {
        this.a = i;
        this.b = str;
        this.c = (T) obj;
        // This runs inside the superclass constructor, so the instance is passed on before any
        // subclass constructor body has run.
        nw.a().d(this);
    }

    public abstract T b(Bundle bundle);

    protected abstract T a(JSONObject json);

    protected abstract T c(SharedPreferences sharedPreferences);

    public abstract void d(SharedPreferences.Editor editor, T t);

    public final int e() {
        return this.a;
    }

    /**
     * May be null: k builds its value with a null default.
     */
    public final T l() {
        return this.c;
    }

    public final String m() {
        return this.b;
    }
}
