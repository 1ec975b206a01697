/*
 * Stores one on/off switch for gift effects in a private preferences file. The switch reads as on
 * until it is set, and setEffectOn writes asynchronously through apply.
 */
package com.ixvavel.sixninexiu.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 游戏房间的礼物特效开关
 */
public class EffectSettings {

    private final SharedPreferences prefs;

    public EffectSettings(Context context) {
        prefs = context.getSharedPreferences("ns_effect_settings", Context.MODE_PRIVATE);
    }

    public boolean isEffectOn() {
        return prefs.getBoolean("effect_on", true);
    }

    public void setEffectOn(boolean on) {
        prefs.edit().putBoolean("effect_on", on).apply();
    }
}
