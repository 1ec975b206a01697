/*
 * Keeps one GSYVideoBaseManager player core per string key in a static map, so several players can
 * exist at once. getCustomManager creates and caches a manager per key on first use, and the
 * static helpers look a manager up by key, notify its listener and release its media player.
 * backFromWindowFull decides whether a player is fullscreen by searching the activity's content
 * view for a view with FULLSCREEN_ID. clearAllVideo releases every manager and empties the map, so
 * later lookups create fresh managers.
 */
package com.aldano.gamefy.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 多播放器管理：每个 key 一个独立的播放内核，可同时存在多个播放器
 */
public class CustomManager extends GSYVideoBaseManager {

    /** 全屏播放时加到 content 上的视图 id */
    public static final int FULLSCREEN_ID = com.aldano.gamefy.R.id.custom_full_id;

    /**
     * Read and written by the synchronized getCustomManager and clearAllVideo.
     */
    private static final Map<String, CustomManager> sMap = new HashMap<>();

    public CustomManager() {
        init();
    }

    /**
     * Repeated calls with one key return the same instance; HashMap accepts a null key, which then
     * gets its own manager.
     */
    public static synchronized CustomManager getCustomManager(String key) {
        CustomManager manager = sMap.get(key);
        if (manager == null) {
            manager = new CustomManager();
            sMap.put(key, manager);
        }
        return manager;
    }

    /**
     * 退出全屏，返回 true 表示当前是全屏并已处理
     */
    public static boolean backFromWindowFull(Context context, String key) {
        boolean backFrom = false;
        Activity activity = CommonUtil.scanForActivity(context);
        // Without an activity there is no content view to search, so nothing is treated as
        // fullscreen.
        if (activity == null) return false;
        ViewGroup vp = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        // A fullscreen player adds its view to content under FULLSCREEN_ID, so finding that id
        // means fullscreen is showing.
        View oldF = vp.findViewById(FULLSCREEN_ID);
        if (oldF != null) {
            backFrom = true;
            CommonUtil.hideNavKey(context);
            if (getCustomManager(key).lastListener() != null) {
                getCustomManager(key).lastListener().onBackFullscreen();
            }
        }
        return backFrom;
    }

    /** 释放 key 对应的播放器 */
    public static void releaseAllVideos(String key) {
        // getCustomManager creates and caches a manager when the key is absent, so releasing an
        // unknown key leaves a new, idle manager in the map.
        if (getCustomManager(key).listener() != null) {
            getCustomManager(key).listener().onCompletion();
        }
        getCustomManager(key).releaseMediaPlayer();
    }

    /** 释放全部播放器 */
    public static synchronized void clearAllVideo() {
        for (Map.Entry<String, CustomManager> entry : sMap.entrySet()) {
            CustomManager manager = entry.getValue();
            if (manager.listener() != null) {
                manager.listener().onCompletion();
            }
            manager.releaseMediaPlayer();
        }
        // The map is cleared after the loop rather than inside it, since removing entries while
        // iterating entrySet would throw ConcurrentModificationException.
        sMap.clear();
    }
}
