/*
 * Read-only title and int type, either copied field by field from a Gson parse of a JSONObject or
 * left at their defaults.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class LiveRank implements Serializable {

    private String title;
    private int type;

    public LiveRank() {
    }

    /** 从接口 JSON 构造，字段与 JSON 同名 */
    public LiveRank(org.json.JSONObject obj) {
        // A null object leaves title null and type 0.
        if (obj == null) return;
        LiveRank parsed = new com.google.gson.Gson().fromJson(obj.toString(), LiveRank.class);
        this.title = parsed.title;
        this.type = parsed.type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
