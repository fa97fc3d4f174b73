// Stand-in for the ad SDK's Long flag.
package com.google.android.gms.internal.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

final class j00 extends o00<Long> {
    j00(int i, String key, Long defaultValue) {
        super(i, key, defaultValue, null);
    }

    @Override
    public Long b(Bundle bundle) {
        if (!bundle.containsKey(m())) return l();
        return bundle.getLong(m());
    }

    @Override
    protected Long a(JSONObject json) {
        if (!json.has(m())) return l();
        return json.optLong(m());
    }

    @Override
    protected Long c(SharedPreferences sharedPreferences) {
        if (!sharedPreferences.contains(m())) return l();
        return sharedPreferences.getLong(m(), 0L);
    }

    @Override
    public void d(SharedPreferences.Editor editor, Long value) {
        editor.putLong(m(), value);
    }
}
