/*
 * Holds the detail record of one news item: author, text, links, counters and per-user status
 * flags. Unlike the list beans, which hold these as strings, it keeps them as typed numbers.
 * Fields are declared throughout the class, each beside its accessors, and every accessor is a
 * plain read or write with no checks. Several values exist twice under different names, such as
 * comment_count and commentNum or template and template_id, and each copy is set on its own. The
 * class is Serializable, and all its fields are primitives, strings or an ArrayList of strings.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 说明: 记录详情
 */
public class InforDetail implements Serializable {
    /**
     * The publisher is a long id here, while Information and CollectInformation keep issuer as a
     * string; it stays 0 until set.
     */
    private long issuer = 0;                         //新闻发布者
    private String nickname;                        //发布者名称
    private String title;                           //新闻标题
    private String contentApp;                      //new_type=2 : 文章内容取这个字段;new_type=3 视频分析师内容在这里
    private String news_id;                         //新闻id
    private ArrayList<String> pic;                         //标题图片链接(不用)
    private long hit_count;
    private long read_count;
    /**
     * template_id is a long and is separate from the int template field below, so setting one does
     * not change the other.
     */
    private long template_id;
    private long release_time;                     //发布时间
    private long comment_count;       //评论数(不用)
    private String content;                         //图文类的内容取这个字段;new_type=3 视频类,为连接地址
    private String source;                          //新闻来源(不用)
    private int news_type;                          //新闻类型
    private int typeId;                             //同 news_type 一样,无用字段
    private int idcard_finish;          //1 已实名认证 ， 0 未认证 (媒体号数据相关)
    private int firm_finish;           //1 已认证 ， 0 未认证 (媒体号数据相关)
    private String check_status_note;
    private String check_status;
    private String subtitle;
    private String content_url;
    private String tags;
    private String links;
    private int template;
    /**
     * Game ids arrive as one string; any splitting is left to callers.
     */
    private String gameids;

    public String getCheck_status_note() {
        return check_status_note;
    }

    public void setCheck_status_note(String check_status_note) {
        this.check_status_note = check_status_note;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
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


    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }




    /**
     * fans_count is an int here but a string in the list beans, so values moved between them need
     * conversion.
     */
    private int fans_count;         //粉丝数
    private String headerimage;
    private String headerimage_bz;
    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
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






    private int is_ban_comment = 0;   //0:可以评论  1:禁止评论
    public int getIs_ban_comment() {
        return is_ban_comment;
    }

    public void setIs_ban_comment(int is_ban_comment) {
        this.is_ban_comment = is_ban_comment;
    }

    /**
     * is_follow is also read and written by getFocusStatus and setFocusStatus, so those four
     * accessors share one value.
     */
    private int is_follow;          //是否已经被关注  1:已经 0:没有 或者 不是作者
    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getContentApp() {
        return contentApp;
    }

    /**
     * The parameter is named content_app but fills the contentApp field.
     */
    public void setContentApp(String content_app) {
        this.contentApp = content_app;
    }

    public String getGameids() {
        return gameids;
    }

    public void setGameids(String gameids) {
        this.gameids = gameids;
    }

    /**
     * Starts at 0 and is changed only through its setter; this class gives no encoding for it.
     */
    private int nogoodStatus;

    public int getNogoodStatus() {
        return nogoodStatus;
    }

    public void setNogoodStatus(int nogoodStatus) {
        this.nogoodStatus = nogoodStatus;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * The parameter is named subTitle but fills subtitle.
     */
    public void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * collectNum is an int kept apart from is_collect and collect_Status, which record whether
     * this item is collected rather than a count.
     */
    private int collectNum; //收藏数

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }


    /**
     * commentNum is independent of the long comment_count field, so code that updates one must
     * update the other itself if both are shown.
     */
    private int commentNum;  //评论数

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    private int viewNum;  //浏览量

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    private int nogoodNum;   //点踩数

    public int getNogoodNum() {
        return nogoodNum;
    }

    public void setNogoodNum(int nogoodNum) {
        this.nogoodNum = nogoodNum;
    }

    public long getIssuer() {
        return issuer;
    }

    public void setIssuer(long issuer) {
        this.issuer = issuer;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_hitlike() {
        return is_hitlike;
    }

    public void setIs_hitlike(int is_hitlike) {
        this.is_hitlike = is_hitlike;
    }

    /**
     * This returns is_follow, not focus_status, so it uses the 1/0 follow encoding rather than the
     * 1/2 encoding of focus_status.
     */
    public int getFocusStatus() {
        return is_follow;
    }

    public void setFocusStatus(int is_follow) {
        this.is_follow = is_follow;
    }

    /**
     * Reads focus_status, which holds 0, a value outside its documented 1 and 2, until a setter
     * runs.
     */
    public int getFocus_status() {
        return focus_status;
    }

    public void setFocus_status(int focus_status) {
        this.focus_status = focus_status;
    }

    /**
     * Follows the same pattern as focus_status: 0 until set, then 1 for not collected or 2 for
     * collected.
     */
    public int getCollect_Status() {
        return collect_Status;
    }

    public void setCollect_Status(int collect_Status) {
        this.collect_Status = collect_Status;
    }

    /**
     * Defaults to 0, which by the field comment means unread.
     */
    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public int getComment_status() {
        return comment_status;
    }

    public void setComment_status(int comment_status) {
        this.comment_status = comment_status;
    }

    /**
     * Returns the stored list itself, so changes made by callers alter this record.
     */
    public ArrayList<String> getPic() {
        return pic;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public long getHit_count() {
        return hit_count;
    }

    public void setHit_count(long hit_count) {
        this.hit_count = hit_count;
    }

    public long getRead_count() {
        return read_count;
    }

    public void setRead_count(long read_count) {
        this.read_count = read_count;
    }

    public long getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    public long getRelease_time() {
        return release_time;
    }

    public void setRelease_time(long release_time) {
        this.release_time = release_time;
    }

    public long getComment_count() {
        return comment_count;
    }

    public void setComment_count(long comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Both flags start at 0, the "no" value, because ints default to zero.
     */
    private int is_collect;         //是否收藏    1:已经 0:没有
    private int is_hitlike;          //是否点赞     1:已经 0:没有
    private int focus_status = 0;        //关注状态    1 未关注 2 已关注
    private int collect_Status = 0;      //收藏状态    1 未收藏 2 已收藏
    private int read_status = 0;        //阅读状态    0 未阅读 1 已阅读


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Callers choose between content and contentApp by this value, as the comments on those fields
     * describe.
     */
    public int getNews_type() {
        return news_type;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }



    /**
     * comment_status uses the same 0/1 encoding as is_ban_comment but is a separate field with its
     * own accessors.
     */
    private int comment_status = 0;  //评论状态    0 可评论  1 禁止评论
}
