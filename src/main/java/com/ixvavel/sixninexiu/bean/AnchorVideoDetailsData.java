/*
 * Serializable bean bundling a video's details: the owner's AnchorInfo, a gift list, a praised
 * int, a share URL, the AnchorVideo itself, a hot value and a fans flag. Each field has a getter
 * and setter that only store or return it, and lists and objects are kept by reference.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorVideoDetailsData implements Serializable {

    private AnchorInfo anchorinfo;
    private List<GiftInfo> giftlist;
    /**
     * An int, while isfans below is a boolean; unset it reads as 0.
     */
    private int praised;
    private String shareurl;
    private AnchorVideo video;
    private String videoHot;
    /**
     * Defaults to false; its getter is named isIsfans.
     */
    private boolean isfans;

    public AnchorInfo getAnchorinfo() {
        return anchorinfo;
    }

    public void setAnchorinfo(AnchorInfo anchorinfo) {
        this.anchorinfo = anchorinfo;
    }

    public List<GiftInfo> getGiftlist() {
        return giftlist;
    }

    public void setGiftlist(List<GiftInfo> giftlist) {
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

    public AnchorVideo getVideo() {
        return video;
    }

    public void setVideo(AnchorVideo video) {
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

    /**
     * One-field nested types; the anchorinfo and video fields above use the top-level AnchorInfo
     * and AnchorVideo, not these.
     */
    public static class Anchorinfo implements Serializable {

    
        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
}

    public static class Video implements Serializable {

    
        /**
         * An int here, while AnchorVideo.id is a long.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
}
}
