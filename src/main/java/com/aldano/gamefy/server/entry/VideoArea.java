/*
 * Builds a video section from an org.json object. The JSONObject constructor copies naviId, name
 * and title, then turns each element of the "videoList" array into a Video by passing that
 * element's JSON text to Gson. The no-argument constructor and the setters allow the object to be
 * filled by hand instead.
 */
package com.aldano.gamefy.server.entry;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoArea implements Serializable {
    private static final long serialVersionUID = -2528533234119888409L;

    private int naviId;
    private String name;
    private String title;
    private List<Video> videoData;

    public int getNaviId() {
        return naviId;
    }

    public void setNaviId(int naviId) {
        this.naviId = naviId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Video> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<Video> videoData) {
        this.videoData = videoData;
    }

    public VideoArea() {

    }

    /**
     * A null obj returns at once, leaving naviId 0 and the other fields null. optInt and optString
     * fall back to 0 and an empty string for missing keys. For example,
     * {"naviId":3,"videoList":[]} gives naviId 3, name and title "" and videoData null.
     */
    public VideoArea(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.naviId = obj.optInt("naviId");
        this.name = obj.optString("name");
        this.title = obj.optString("title");

        JSONArray array = obj.optJSONArray("videoList");

        if (array == null || array.length() <= 0) {
            return;
        }
        this.videoData = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj1 = array.optJSONObject(i);
            // Gson maps the element's fields onto Video by name, and a new Gson is built for each
            // element.
            Video tp = new Gson().fromJson(obj1.toString(),Video.class);
            videoData.add(tp);
        }


    }
}
