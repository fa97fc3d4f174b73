// Stand-in for the ad SDK's Float flag.
package com.google.android.gms.internal.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

final class k00 extends o00<Float> {
    k00(int i, String key, Float defaultValue) {
        super(i, key, defaultValue, null);
    }

    @Override
    public Float b(Bundle bundle) {
        if (!bundle.containsKey(m())) return l();
        return bundle.getFloat(m());
    }

    @Override
    protected Float a(JSONObject json) {
        if (!json.has(m())) return l();
        return (float) json.optDouble(m());
    }

    @Override
    protected Float c(SharedPreferences sharedPreferences) {
        if (!sharedPreferences.contains(m())) return l();
        return sharedPreferences.getFloat(m(), 0f);
    }

    @Override
    public void d(SharedPreferences.Editor editor, Float value) {
        editor.putFloat(m(), value);
    }
}
