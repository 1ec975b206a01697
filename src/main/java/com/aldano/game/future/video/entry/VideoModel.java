/*
 * Plain data holder whose getters and setters store and return each field unchanged. Most fields
 * stay the text the server sent, counts and flags included; only the two verification fields are
 * ints and pic is a list. It is Serializable so a whole model can be passed in an Intent or
 * Bundle, and SampleCoverVideo.setVideoModel reads its title and first pic.
 */
package com.aldano.game.future.video.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A video as the detail and related-list responses send it; Gson fills the fields by their JSON names.
 */
public class VideoModel implements Serializable {

    private String news_id;
    private String news_type;
    private String title;
    /**
     * uid through is_follow have no counterpart in MathVideoModel, which carries channel_id,
     * channel_name, channel_icon and channel_video_num instead.
     */
    private String uid;
    private String issuer;
    private String nickname;
    private String headerimage;
    /**
     * Ints here, unlike the text flags CommentAdapter parses; a flag missing from the JSON leaves
     * 0.
     */
    private int firm_finish;
    private int idcard_finish;
    private String fans_count;
    private String is_follow;
    private String is_hitlike;
    private String is_collect;
    private String is_ban_comment;
    /**
     * Text, so raising it means parse, add one and format again, for example "9" to "10"; empty or
     * non-numeric values are the caller's to handle.
     */
    private String comment_count;
    private String read_count;
    private String duration;
    /**
     * May be null or empty; SampleCoverVideo sets a cover only when it has at least one entry and
     * then uses entry 0, so with two URLs the first becomes the cover.
     */
    private List<String> pic;
    /**
     * A separate single picture field, not read by SampleCoverVideo's cover logic.
     */
    private String har_pic;
    private String play_url;
    private String quality;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getNews_type() {
        return news_type;
    }

    public void setNews_type(String news_type) {
        this.news_type = news_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeaderimage() {
        return headerimage;
    }

    public void setHeaderimage(String headerimage) {
        this.headerimage = headerimage;
    }

    public int getFirm_finish() {
        return firm_finish;
    }

    public void setFirm_finish(int firm_finish) {
        this.firm_finish = firm_finish;
    }

    public int getIdcard_finish() {
        return idcard_finish;
    }

    public void setIdcard_finish(int idcard_finish) {
        this.idcard_finish = idcard_finish;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_hitlike() {
        return is_hitlike;
    }

    public void setIs_hitlike(String is_hitlike) {
        this.is_hitlike = is_hitlike;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getIs_ban_comment() {
        return is_ban_comment;
    }

    public void setIs_ban_comment(String is_ban_comment) {
        this.is_ban_comment = is_ban_comment;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored list itself, so changes to it change this model.
     */
    public List<String> getPic() {
        return pic;
    }

    /**
     * Stores the given list reference as it is.
     */
    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public String getHar_pic() {
        return har_pic;
    }

    public void setHar_pic(String har_pic) {
        this.har_pic = har_pic;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
