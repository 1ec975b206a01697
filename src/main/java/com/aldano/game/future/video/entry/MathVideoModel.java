/*
 * Plain data holder whose getters and setters store and return each field unchanged, with no
 * checks or conversion, so every value, counts and flags included, stays the text the server sent.
 * It is Serializable, so a whole model can be put into an Intent or Bundle.
 */
package com.aldano.game.future.video.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A match video as the match detail and related-list responses send it; Gson fills the fields by their JSON names.
 */
public class MathVideoModel implements Serializable {

    /**
     * Kept as text; nothing here checks that it is numeric, so a caller needing an int must check
     * before parsing.
     */
    private String news_id;
    private String title;
    /**
     * The channel fields sit where VideoModel has uid, nickname and headerimage; this model
     * carries none of those.
     */
    private String channel_id;
    private String channel_name;
    private String channel_icon;
    private String channel_video_num;
    private String release_time;
    /**
     * The is_ flags are strings, not booleans, so each caller decides which values mean set.
     */
    private String is_hitlike;
    private String is_collect;
    private String is_ban_comment;
    /**
     * Text, unlike the int count in CommentNewBean; empty or non-numeric values reach callers as
     * they are.
     */
    private String comment_count;
    private String read_count;
    private String duration;
    /**
     * The only picture field here; unlike VideoModel there is no pic list.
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_icon() {
        return channel_icon;
    }

    public void setChannel_icon(String channel_icon) {
        this.channel_icon = channel_icon;
    }

    public String getChannel_video_num() {
        return channel_video_num;
    }

    public void setChannel_video_num(String channel_video_num) {
        this.channel_video_num = channel_video_num;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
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

    /**
     * Takes the count as text, so raising it means parse, add one and format again, for example
     * "7" to "8".
     */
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
