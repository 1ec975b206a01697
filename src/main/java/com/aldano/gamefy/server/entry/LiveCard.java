/*
 * Card model holding category and live lists, a count string, gid, type and type_title. The
 * JSONObject constructor parses with Gson and copies each field, so a new field needs a matching
 * JSON key and a copy line there.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class LiveCard implements Serializable {

    private List<Category> categoryList;
    private String count;
    private int gid;
    private List<Live> liveList;
    private int type;
    private String type_title;
    /**
     * If the JSON has no type key, type stays 0, the same value as TYPE_NINE.
     */
    public static final int TYPE_NINE = 0;
    public static final int TYPE_TAG = 1;
    public static final int TYPE_VIDEO = 2;

    public LiveCard() {
    }

    /** 从接口 JSON 构造，字段与 JSON 同名 */
    public LiveCard(org.json.JSONObject obj) {
        // A null object leaves all fields at their defaults: null lists and strings, 0 ints.
        if (obj == null) return;
        // A value that does not fit its field, such as text in gid, makes Gson throw out of this
        // constructor.
        LiveCard parsed = new com.google.gson.Gson().fromJson(obj.toString(), LiveCard.class);
        this.categoryList = parsed.categoryList;
        this.count = parsed.count;
        this.gid = parsed.gid;
        this.liveList = parsed.liveList;
        this.type = parsed.type;
        this.type_title = parsed.type_title;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public String getCount() {
        return count;
    }

    public int getGid() {
        return gid;
    }

    public List<Live> getLiveList() {
        return liveList;
    }

    public void setLiveList(List<Live> liveList) {
        this.liveList = liveList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }
}
