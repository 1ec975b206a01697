/*
 * Builds a home screen model from a JSON object with a hall object, a banner array and a content
 * array. It flattens the hall's fields onto this object and turns each array element into a Banner
 * or a VideoArea. The no-argument constructor leaves everything unset, and the setters overwrite
 * fields directly.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeVideo implements Serializable{
    private static final long serialVersionUID = 7321950459540762039L;
    private int hid;
    private String hallTitle;
    private String hallPic;
    private String liveUrl;
    private String rtmpLiveUrl;
    private String shareUrl;
    private List<VideoArea> videoData;
    private List<Banner> bannerData;

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public String getHallTitle() {
        return hallTitle;
    }

    public void setHallTitle(String hallTitle) {
        this.hallTitle = hallTitle;
    }

    public String getHallPic() {
        return hallPic;
    }

    public void setHallPic(String hallPic) {
        this.hallPic = hallPic;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getRtmpLiveUrl() {
        return rtmpLiveUrl;
    }

    public void setRtmpLiveUrl(String rtmpLiveUrl) {
        this.rtmpLiveUrl = rtmpLiveUrl;
    }

    public List<VideoArea> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<VideoArea> videoData) {
        this.videoData = videoData;
    }

    public List<Banner> getBannerData() {
        return bannerData;
    }

    public void setBannerData(List<Banner> bannerData) {
        this.bannerData = bannerData;
    }

    public HomeVideo(){}

    /**
     * A null json leaves all fields unset, including videoData, which then stays null.
     */
    public HomeVideo(JSONObject json){
        if(json!=null){
            //直播间信息
            JSONObject hall = json.optJSONObject("hall");
            // A missing hall leaves hid at 0 and the five hall strings null; a present hall with
            // missing keys gives hid 0 and empty strings instead.
            if(hall!=null){
                hid = hall.optInt("hid",0);
                hallTitle = hall.optString("hallTitle");
                hallPic = hall.optString("hallPic");
                liveUrl = hall.optString("liveUrl");
                rtmpLiveUrl = hall.optString("rtmpLiveUrl");
                shareUrl = hall.optString("shareUrl");
            }
            //banner信息
            JSONArray bannerarray = json.optJSONArray("banner");
            // bannerData is created only for a non-empty array, so with no banners it stays null
            // rather than empty and callers must check for null; a non-object element still gives
            // a Banner, with default fields, because Banner accepts null.
            if(bannerarray!=null&&bannerarray.length()>0){
                bannerData = new ArrayList<>();
                for(int i=0;i<bannerarray.length();i++){
                    Banner banner = new Banner(bannerarray.optJSONObject(i));
                    bannerData.add(banner);
                }
            }
            //视频信息
            videoData = new ArrayList<>();
            JSONArray contentarray = json.optJSONArray("content");
            if(contentarray!=null&&contentarray.length()>0){
                for(int i=0;i<contentarray.length();i++){
                    VideoArea area = new VideoArea(contentarray.optJSONObject(i));
                    // Every area built here is marked type 1 regardless of its content; three
                    // content objects give three areas, each of type 1.
                    area.setType(1);
                    videoData.add(area);
                }
            }

        }
    }
}
