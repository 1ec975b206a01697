/*
 * Holds one feed list entry. The entry is either an advert, marked by isAD with its image and link
 * fields, or a news or video item with title, media, author, counter and status fields. Counters
 * are strings defaulting to "0", and most other strings stay null until set. A transient
 * SpannableStringBuilder holds styled text set by callers; Java serialization skips it, and
 * clone() shares it because clone copies only the top level. The nested PicArrBean describes one
 * image and is also used by CollectInformation.
 */
package com.aldano.game.server.entry;

import android.text.SpannableStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 说明:咨询列表信息
 */

public class Information implements Serializable, Cloneable {

    /**
     * false means a normal item; only setAD changes it.
     */
    private boolean isAD = false;               //是否广告
    private String ADPci;
    private String ADLink;                      //广告跳转链接
    private String title = "";
    private int template_id = 0;
    private String news_id;
    private ArrayList<String> pic;
    /**
     * pic_bz is a second URL list kept beside pic; the class does not keep the two lists the same
     * length.
     */
    private ArrayList<String> pic_bz;
    /**
     * Each element is a PicArrBean carrying its own pic, pic_bz, width, height and sort values.
     */
    private ArrayList<PicArrBean> pic_arr;
    private String release_time = "0";
    /**
     * comment_count is a string here, while CollectInformation stores it as an int, so converting
     * between the beans needs parsing and a default for null.
     */
    private String comment_count = "0";
    private String nickname = "";

    /**
     * Java serialization skips this transient field, so a deserialized copy has builder null and
     * must have it set again before use.
     */
    private transient SpannableStringBuilder builder;
    private String read_count = "0";
    private String share_count = "0";
    private String hit_count = "0";
    private String news_type;
    private String duration;
    private String play_url;
    private String size;
    private String quality;
    private String uid;
    private String video_desc;
    private String har_pic;
    private String headerimage;
    private String headerimage_bz;
    private String tags;
    private String status;
    private String signature;
    private String content;
    private String is_follow;
    private String is_ban_comment;
    private String issuer;
    /**
     * fans_count starts at "0", unlike the other author strings, which start null.
     */
    private String fans_count = "0";
    private String is_collect;
    private String is_hitlike;
    private String check_status;
    private int firm_finish;    //1 已认证 ， 0 未认证 (媒体号数据相关)
    private int idcard_finish;   //1 已实名认证 ， 0 未认证 (媒体号数据相关)
    private String read_time;   // 设备阅读时长（秒），视频详情才有数据，其他页面都没有阅读时长这个字段

    /**
     * Makes a shallow copy with Object.clone, so the lists and the mutable builder are shared, and
     * appending to the copy's builder also changes the text seen through the original. The catch
     * cannot be reached because the class implements Cloneable, but if it were reached the result
     * would be null.
     */
    @Override
    public Object clone() {
        Information information = null;
        try{
            information = (Information)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return information;
    }
    public boolean isAD() {
        return isAD;
    }
    public void setAD(boolean AD) {
        isAD = AD;
    }
    public String getADLink() {
        return ADLink;
    }
    public void setADLink(String ADLink) {
        this.ADLink = ADLink;
    }
    public String getADPci() {
        return ADPci;
    }
    public void setADPci(String ADPci) {
        this.ADPci = ADPci;
    }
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
    public String getCheck_status() {
        return check_status;
    }
    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getRead_time() {
        return read_time;
    }
    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }
    /**
     * Returns null until setBuilder runs, and again after deserialization.
     */
    public SpannableStringBuilder getBuilder() {
        return builder;
    }
    public void setBuilder(SpannableStringBuilder builder) {
        this.builder = builder;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getSignature() {
        return signature;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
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
    public ArrayList<String> getPic_bz() {
        return pic_bz;
    }
    public void setPic_bz(ArrayList<String> pic_bz) {
        this.pic_bz = pic_bz;
    }
    public String getTags() {
        return tags;
    }
    public void setTags(String tags) {
        this.tags = tags;
    }
    public String getSize() {
        return size;
    }
    public void setSize(String size) {
        this.size = size;
    }
    /**
     * Counter getters return "0" on a fresh object but null if a caller stored null.
     */
    public String getRead_count() {
        return read_count;
    }
    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }
    public String getQuality() {
        return quality;
    }
    public void setQuality(String quality) {
        this.quality = quality;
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
    public String getPlay_url() {
        return play_url;
    }
    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }
    public String getDuration() {
        return duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getHeaderimage() {
        return headerimage;
    }
    public void setHeaderimage(String headerimage) {
        this.headerimage = headerimage;
    }
    public String getHeaderimage_bz() {
        return headerimage_bz;
    }
    public void setHeaderimage_bz(String headerimage_bz) {
        this.headerimage_bz = headerimage_bz;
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
    /**
     * news_type is a string here but an int in InforDetail.
     */
    public String getNews_type() {
        return news_type;
    }
    public void setNews_type(String news_type) {
        this.news_type = news_type;
    }
    public String getIs_ban_comment() {
        return is_ban_comment;
    }
    public void setIs_ban_comment(String is_ban_comment) {
        this.is_ban_comment = is_ban_comment;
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
     * Returns the live list, so a caller's changes are seen by every clone sharing it.
     */
    public ArrayList<String> getPic() {
        return pic;
    }
    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }
    /**
     * template_id is an int starting at 0, whereas InforDetail keeps it as a long.
     */
    public int getTemplate_id() {
        return template_id;
    }
    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }
    /**
     * release_time is a string defaulting to "0" and is not parsed here.
     */
    public String getRelease_time() {
        return release_time;
    }
    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }
    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ArrayList<PicArrBean> getPic_arr() {
        return pic_arr;
    }

    public void setPic_arr(ArrayList<PicArrBean> pic_arr) {
        this.pic_arr = pic_arr;
    }

    /**
     * Because it is a static nested class, an instance holds no reference to an outer Information
     * and serializes on its own; both Information and CollectInformation use it.
     */
    public static class PicArrBean implements Serializable {
        private String pic_bz;

        private String sort;

        /**
         * Width and height are strings that stay null until set, so layout code must parse them
         * and handle a missing size.
         */
        private String width;

        private String height;

        private String pic;

        public String getPic_bz() {
            return pic_bz;
        }

        public void setPic_bz(String pic_bz) {
            this.pic_bz = pic_bz;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        /**
         * sort is text, so when compared as strings "10" orders before "2"; parse it to get
         * numeric order.
         */
        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
