/*
 * Reads and writes the room's playback settings in one private preferences file, with each getter
 * paired to a setter on the same key. When nothing is stored, gift and prize effects read as on,
 * the speed path as off and the video line as 0. Setters save with apply, so writes land
 * asynchronously.
 */
package com.ixvavel.sixninexiu.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 直播间的播放与特效设置，存在 SharedPreferences
 */
public class PlayerConfig {

    private static final String PREFS = "ns_player_config";

    private final SharedPreferences prefs;

    public PlayerConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 0 为默认线路，1 为备用线路 */
    public int getVideoLine() {
        return prefs.getInt("video_line", 0);
    }

    public void setVideoLine(int line) {
        prefs.edit().putInt("video_line", line).apply();
    }

    public boolean isGiftEffectEnabled() {
        return prefs.getBoolean("gift_effect", true);
    }

    public void setGiftEnabled(boolean enabled) {
        prefs.edit().putBoolean("gift_effect", enabled).apply();
    }

    /**
     * Shares the prize_effect key with setPrizeEnabled.
     */
    public boolean isMultipleEffectEnabled() {
        return prefs.getBoolean("prize_effect", true);
    }

    public void setPrizeEnabled(boolean enabled) {
        prefs.edit().putBoolean("prize_effect", enabled).apply();
    }

    /** 加速线路 */
    public boolean isSpeedPathEnabled() {
        return prefs.getBoolean("speed_path", false);
    }

    public void setSpeedEnabled(boolean enabled) {
        prefs.edit().putBoolean("speed_path", enabled).apply();
    }
}
