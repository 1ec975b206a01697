/*
 * Holds one TV video record that works as a bean or as an IVideo, as RecordEntry does, but with
 * snake_case count fields. The IVideo accessors alias bean fields: getPlayN returns play_num and
 * getCollectN returns collect_num, so both getter families read the same values. getCoverPic and
 * getVideoTitle carry no @Override but still satisfy IVideo, since RecordEntry marks the same
 * signatures as overrides. getVideoType is fixed at 2, which tells this kind apart from
 * RecordEntry's 3.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class TvRecordEntry implements Serializable, IVideo {

    private int collectStatus;
    private int collect_num;
    private int comment_num;
    private String comments;
    private String coverPic;
    private int focusStatus;
    private String headpic;
    private String name;
    private String nickname;
    /**
     * A separate field from coverPic; only coverPic backs getCoverPic.
     */
    private String pic;
    private int play_num;
    private String play_url;
    private String uid;
    private String userId;
    /**
     * vid and videoId are independent ints, and none of the IVideo methods here reads either one.
     */
    private int vid;
    private int videoId;
    private String videoTitle;

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getComments() {
        return comments;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public int getVid() {
        return vid;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    /**
     * duration, roomid and ctime have no setters and are reached only through getDur, getRoomOfId
     * and getPostTime.
     */
    private int duration;
    private String roomid;
    private long ctime;
    private String commentStr;

    @Override
    public String getHead() {
        return headpic;
    }

    @Override
    public String getNick() {
        return nickname;
    }

    @Override
    public String getPlay() {
        return play_url;
    }

    @Override
    public int getPlayN() {
        return play_num;
    }

    @Override
    public int getDur() {
        return duration;
    }

    @Override
    public int getCollectS() {
        return collectStatus;
    }

    /**
     * Writes the same field as setCollectStatus. For example, setCollectS(0) makes
     * getCollectStatus() return 0 too.
     */
    @Override
    public void setCollectS(int collect) {
        this.collectStatus = collect;
    }

    @Override
    public int getFocusS() {
        return focusStatus;
    }

    /**
     * Shares focusStatus with setFocusStatus, so both getters report the latest write.
     */
    @Override
    public void setFocusS(int focus) {
        this.focusStatus = focus;
    }

    @Override
    public int getCollectN() {
        return collect_num;
    }

    /**
     * Writes collect_num, so getCollect_num sees the new count too.
     */
    @Override
    public void setCollectN(int collectn) {
        this.collect_num = collectn;
    }

    /**
     * Mirrors comment_num, which only setComment_num changes.
     */
    @Override
    public int getCommentN() {
        return comment_num;
    }

    /** 2 为电视台视频 */
    @Override
    public int getVideoType() {
        return 2;
    }

    @Override
    public void setCommentStr(String commentstr) {
        // Kept apart from the filled comments string, which getComments still returns unchanged.
        this.commentStr = commentstr;
    }

    @Override
    public String getCommentStr() {
        return commentStr;
    }

    @Override
    public String getRoomOfId() {
        return roomid;
    }

    @Override
    public long getPostTime() {
        // Returns ctime as stored; nothing here converts its unit.
        return ctime;
    }
}
