// Stand-in for the ad SDK's Boolean flag.
package com.google.android.gms.internal.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

final class h00 extends o00<Boolean> {
    h00(int i, String key, Boolean defaultValue) {
        super(i, key, defaultValue, null);
    }

    @Override
    public Boolean b(Bundle bundle) {
        if (!bundle.containsKey(m())) return l();
        return bundle.getBoolean(m());
    }

    @Override
    protected Boolean a(JSONObject json) {
        if (!json.has(m())) return l();
        return json.optBoolean(m());
    }

    @Override
    protected Boolean c(SharedPreferences sharedPreferences) {
        if (!sharedPreferences.contains(m())) return l();
        return sharedPreferences.getBoolean(m(), false);
    }

    @Override
    public void d(SharedPreferences.Editor editor, Boolean value) {
        editor.putBoolean(m(), value);
    }
}
