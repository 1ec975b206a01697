/*
 * Describes one section of a video listing, with a type of TYPE_VIDEO or TYPE_ADVERT, a title, a
 * has-more flag, and video or advert entries. It can be filled through setters or built from a
 * JSONObject. The JSON constructor reads cid, title, isMore and a list array, converting each
 * element to Video through Gson. It sets neither type nor advertData, so both stay at their
 * defaults unless set afterwards.
 */
package com.aldano.game.server.entry;

import com.google.gson.Gson;
import com.aldano.gamefy.server.entry.Video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoArea implements Serializable {

    /** 类型 1 视频 2 广告 */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_ADVERT = 2;

    private static final long serialVersionUID = -2528533234119888409L;

    // 标识一个视频区域
    private int cid;
    /** 类型 1 视频 2 广告 */
    private int type;
    /** 标题 */
    private String title;
    /** 是否有更多 */
    private boolean hasMore;

    /** 视频数据 */
    private List<Video> videoData;
    /** 广告数据 */
    private List<Advert> advertData;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<Video> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<Video> videoData) {
        this.videoData = videoData;
    }

    public List<Advert> getAdvertData() {
        return advertData;
    }

    public void setAdvertData(List<Advert> advertData) {
        this.advertData = advertData;
    }

    /**
     * Leaves every field at its default, so both lists stay null until set.
     */
    public VideoArea() {}

    public VideoArea(JSONObject obj) {
        // A null object leaves the instance as empty as the no-argument constructor does.
        if (obj != null) {
            // optInt and optString return 0 and an empty string for a missing key instead of
            // throwing.
            cid = obj.optInt("cid");
            title = obj.optString("title");
            // Only an integer 1 counts as more; a missing key falls back to 0, and any other
            // value, e.g. 2, also gives false.
            hasMore = (obj.optInt("isMore", 0) == 1);
            JSONArray jsonArray = obj.optJSONArray("list");
            // A missing or empty array leaves videoData null rather than an empty list, so callers
            // must check for null.
            if (jsonArray != null && jsonArray.length() > 0) {
                videoData = new ArrayList<Video>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into a JSON string and parsed into a Video by a
                    // new Gson; if an element is not an object, optJSONObject returns null and the
                    // toString call throws.
                    Video video = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Video.class);
                    videoData.add(video);
                }
            }
        }
    }
}
