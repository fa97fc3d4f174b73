// Stand-in for the ad SDK's Integer flag.
package com.google.android.gms.internal.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

final class i00 extends o00<Integer> {
    i00(int i, String key, Integer defaultValue) {
        super(i, key, defaultValue, null);
    }

    @Override
    public Integer b(Bundle bundle) {
        if (!bundle.containsKey(m())) return l();
        return bundle.getInt(m());
    }

    @Override
    protected Integer a(JSONObject json) {
        if (!json.has(m())) return l();
        return json.optInt(m());
    }

    @Override
    protected Integer c(SharedPreferences sharedPreferences) {
        if (!sharedPreferences.contains(m())) return l();
        return sharedPreferences.getInt(m(), 0);
    }

    @Override
    public void d(SharedPreferences.Editor editor, Integer value) {
        editor.putInt(m(), value);
    }
}
