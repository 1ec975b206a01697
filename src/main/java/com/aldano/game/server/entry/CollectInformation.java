/*
 * Holds one collected feed entry as a flat bean of title, media, author, counter and status
 * fields, which callers fill and read through plain getters and setters. Most string fields stay
 * null until set; among the strings only title, nickname, release_time and is_hitlike start
 * non-null. Images come both as a list of URLs and as a list of Information.PicArrBean, so this
 * type depends on that nested bean. clone() gives a shallow copy, and the class is Serializable
 * with every field of a serializable type.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 说明:收藏列表
 */

public class CollectInformation implements Serializable, Cloneable {
    private String title = "";
    private String news_id;
    private String news_type;
    private int template_id = 0;
    private ArrayList<String> pic;
    /**
     * Reuses the image bean nested in Information, so a change to that bean's fields changes what
     * this list carries.
     */
    private ArrayList<Information.PicArrBean> pic_arr;
    /**
     * The publish time is a string defaulting to "0", not a number, so callers must parse it
     * before doing any time arithmetic.
     */
    private String release_time = "0";
    /**
     * Unlike the string counters share_count, hit_count, read_count and fans_count, the comment
     * count is an int starting at 0.
     */
    private int comment_count = 0;
    private String nickname = "";
    private String play_url;
    private String size;
    private String duration;
    private String share_count;
    private String hit_count;
    private String read_count;
    private String uid;
    private String video_desc;
    private String quality;
    private String har_pic;
    private String tags;
    /**
     * Starts false and changes only through setSelect; its accessors use the boolean
     * isSelect()/setSelect(boolean) form.
     */
    private boolean isSelect = false;
    private String is_hitlike = "";
    private String headerimage;
    private String headerimage_bz;
    private String is_follow;
    private String is_ban_comment;
    private String issuer;
    private String fans_count;
    private String content;
    private String is_collect;
    private int firm_finish;       //1 已认证 ， 0 未认证 (媒体号数据相关)
    private int idcard_finish;    //1 已实名认证 ， 0 未认证 (媒体号数据相关)
    private String read_time;   // 设备阅读时长（秒），视频详情才有数据，其他页面都没有阅读时长这个字段
    private int  channel_id;          //频道id
    private String channel_name;      //频道名
    private String channel_icon;      //频道图标URL
    private String channel_video_num;      //接口返回视频总发布数量

    /**
     * Returns a shallow copy from Object.clone, so the pic and pic_arr lists are shared between
     * original and copy, and adding to one list changes both. The catch cannot be reached because
     * Object.clone throws only for classes without Cloneable, but if it were reached the method
     * would return null.
     */
    @Override
    public Object clone() {
        CollectInformation collectInformation = null;
        try{
            collectInformation = (CollectInformation)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return collectInformation;
    }

    public String getChannel_icon() {
        return channel_icon;
    }

    public void setChannel_icon(String channel_icon) {
        this.channel_icon = channel_icon;
    }

    /**
     * Returns 0 when the channel id was never set, since the field is an int.
     */
    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    /**
     * The total video count arrives as a string and is stored without any check that it is
     * numeric.
     */
    public String getChannel_video_num() {
        return channel_video_num;
    }

    public void setChannel_video_num(String channel_video_num) {
        this.channel_video_num = channel_video_num;
    }

    /**
     * The field comment gives 1 or 0; any other int passed to the setter is stored unchecked.
     */
    public int getIdcard_finish() {
        return idcard_finish;
    }

    public void setIdcard_finish(int idcard_finish) {
        this.idcard_finish = idcard_finish;
    }

    public int getFirm_finish() {
        return firm_finish;
    }

    public void setFirm_finish(int firm_finish) {
        this.firm_finish = firm_finish;
    }

    public String getRead_time() {
        return read_time;
    }

    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideo_desc() {
        return video_desc;
    }

    public void setVideo_desc(String video_desc) {
        this.video_desc = video_desc;
    }

    public String getHar_pic() {
        return har_pic;
    }

    public void setHar_pic(String har_pic) {
        this.har_pic = har_pic;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getIs_hitlike() {
        return is_hitlike;
    }

    public void setIs_hitlike(String is_hitlike) {
        this.is_hitlike = is_hitlike;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_ban_comment() {
        return is_ban_comment;
    }

    public void setIs_ban_comment(String is_ban_comment) {
        this.is_ban_comment = is_ban_comment;
    }

    public String getHeaderimage_bz() {
        return headerimage_bz;
    }

    public void setHeaderimage_bz(String headerimage_bz) {
        this.headerimage_bz = headerimage_bz;
    }

    public String getHeaderimage() {
        return headerimage;
    }

    public void setHeaderimage(String headerimage) {
        this.headerimage = headerimage;
    }

    /**
     * Copies made by clone() carry the current value of this flag.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getShare_count() {
        return share_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public String getHit_count() {
        return hit_count;
    }

    public void setHit_count(String hit_count) {
        this.hit_count = hit_count;
    }

    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getNews_type() {
        return news_type;
    }

    public void setNews_type(String news_type) {
        this.news_type = news_type;
    }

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

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * object's state.
     */
    public ArrayList<String> getPic() {
        return pic;
    }

    /**
     * Keeps the caller's list reference; null is accepted and is later returned by getPic.
     */
    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    /**
     * Returns 0 for an unset count, whereas the string counters return null.
     */
    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the live image bean list, which is null until setPic_arr is called.
     */
    public ArrayList<Information.PicArrBean> getPic_arr() {
        return pic_arr;
    }

    public void setPic_arr(ArrayList<Information.PicArrBean> pic_arr) {
        this.pic_arr = pic_arr;
    }
}
