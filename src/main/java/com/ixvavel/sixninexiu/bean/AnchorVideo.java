/*
 * Serializable bean for one anchor video: a long id, image and video URLs, a title, and reply,
 * upvote, view and hot values. Each field has a getter and setter that only store or return it, so
 * unset strings read as null and the id as 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorVideo implements Serializable {

    /**
     * A long, unlike the int id in AnchorVideoDetailsData.Video, so ids above Integer.MAX_VALUE
     * fit here but not there.
     */
    private long id;
    private String imageurl;
    /**
     * replynum, upnum, viewnum and videoHot are Strings, so compare them only after parsing: as
     * text "9" sorts after "10".
     */
    private String replynum;
    private String upnum;
    private String videoHot;
    private String video_title;
    private String videourl;
    private String viewnum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public String getUpnum() {
        return upnum;
    }

    public void setUpnum(String upnum) {
        this.upnum = upnum;
    }

    public String getVideoHot() {
        return videoHot;
    }

    public void setVideoHot(String videoHot) {
        this.videoHot = videoHot;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getViewnum() {
        return viewnum;
    }

    public void setViewnum(String viewnum) {
        this.viewnum = viewnum;
    }
}
