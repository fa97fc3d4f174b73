// Stand-in for the ad SDK's String flag.
package com.google.android.gms.internal.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

final class l00 extends o00<String> {
    l00(int i, String key, String defaultValue) {
        super(i, key, defaultValue, null);
    }

    @Override
    public String b(Bundle bundle) {
        if (!bundle.containsKey(m())) return l();
        return bundle.getString(m());
    }

    @Override
    protected String a(JSONObject json) {
        if (!json.has(m())) return l();
        return json.optString(m());
    }

    @Override
    protected String c(SharedPreferences sharedPreferences) {
        if (!sharedPreferences.contains(m())) return l();
        return sharedPreferences.getString(m(), null);
    }

    @Override
    public void d(SharedPreferences.Editor editor, String value) {
        editor.putString(m(), value);
    }
}
