/*
 * Asks the server for the points task lists, full and daily. Both methods post the current user's
 * uid through HttpUtils to task/ plus the list name and leave the reply to the callback.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:积分任务
 */
public class API_Task {

    private static final String API_TASK_SCHEME = "task/";
    private static API_Task api = null;

    public static final String TASK_LIST = "task_list";//任务列表
    public static final String DAY_TASK_LIST = "day_task_list";//每日任务

    private API_Task() {
    }

    /**
     * Created on the first call and reused after.
     */
    public static API_Task ins() {
        if (api == null) {
            api = new API_Task();
        }
        return api;
    }

    /**
     * 任务列表
     */
    public void getTaskList(String tag, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // The uid is read from UserManager at each call, so the list is for whoever is logged in
        // at that moment.
        param.put("uid", UserManager.ins().getUid());
        HttpUtils.ins().connected(HttpMethod.POST, API_TASK_SCHEME + TASK_LIST, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 每日任务
     */
    public void getDayTaskList(String tag, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", UserManager.ins().getUid());
        // Same request as the full list, posted to task/day_task_list.
        HttpUtils.ins().connected(HttpMethod.POST, API_TASK_SCHEME + DAY_TASK_LIST, tag, param, CacheMode.DEFAULT, false, callback);
    }
}
