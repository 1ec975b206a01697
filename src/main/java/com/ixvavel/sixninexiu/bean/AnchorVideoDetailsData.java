package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorVideoDetailsData implements Serializable {

    private Anchorinfo anchorinfo;
    private String giftlist;
    private int praised;
    private String shareurl;
    private Video video;
    private String videoHot;
    private boolean isfans;

    public Anchorinfo getAnchorinfo() {
        return anchorinfo;
    }

    public void setAnchorinfo(Anchorinfo anchorinfo) {
        this.anchorinfo = anchorinfo;
    }

    public String getGiftlist() {
        return giftlist;
    }

    public void setGiftlist(String giftlist) {
        this.giftlist = giftlist;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public String getVideoHot() {
        return videoHot;
    }

    public void setVideoHot(String videoHot) {
        this.videoHot = videoHot;
    }

    public boolean isIsfans() {
        return isfans;
    }

    public void setIsfans(boolean isfans) {
        this.isfans = isfans;
    }

    public static class Anchorinfo implements Serializable {

    }

    public static class Video implements Serializable {

    }
}
