/*
 * Holds one replay video record that works both as a plain bean and as an IVideo. Its IVideo
 * methods are thin aliases over the bean fields: getCoverPic returns coverImage, getPlayN returns
 * playNum and getCollectN returns collectionNum, so both getter families always agree. Setters on
 * either side, such as setCollectStatus and setCollectS, write the same field. getVideoType
 * returns a constant, so code holding only an IVideo can tell this kind apart from TvRecordEntry,
 * which returns 2.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class RecordEntry implements Serializable, IVideo {

    private int collectStatus;
    private int collectionNum;
    private int commentNum;
    /**
     * A separate field from commentStr. setCommentStr never changes what getComments returns.
     */
    private String comments;
    private String coverImage;
    private int focusStatus;
    private String headpic;
    private int id;
    private String nickname;
    private int playNum;
    private String playUrl;
    private String title;
    private String uid;
    /**
     * userId and uid are independent strings, and none of the IVideo methods here reads either
     * one.
     */
    private String userId;
    private int videoId;

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getComments() {
        return comments;
    }

    public String getCoverImage() {
        return coverImage;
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

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public int getVideoId() {
        return videoId;
    }

    /**
     * duration, roomid and ctime have no setters and are reached only through getDur, getRoomOfId
     * and getPostTime. commentStr is set only through setCommentStr.
     */
    private int duration;
    private String roomid;
    private long ctime;
    private String commentStr;

    @Override
    public String getCoverPic() {
        return coverImage;
    }

    @Override
    public String getHead() {
        return headpic;
    }

    @Override
    public String getNick() {
        return nickname;
    }

    @Override
    public String getVideoTitle() {
        return title;
    }

    @Override
    public String getPlay() {
        return playUrl;
    }

    @Override
    public int getPlayN() {
        return playNum;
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
     * Writes the same field as setCollectStatus. For example, setCollectS(1) makes both
     * getCollectStatus() and getCollectS() return 1.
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
     * Shares focusStatus with setFocusStatus, so a change through either is seen by getFocusStatus
     * and getFocusS.
     */
    @Override
    public void setFocusS(int focus) {
        this.focusStatus = focus;
    }

    @Override
    public int getCollectN() {
        return collectionNum;
    }

    /**
     * Writes collectionNum, so getCollectionNum returns the new count as well.
     */
    @Override
    public void setCollectN(int collectn) {
        this.collectionNum = collectn;
    }

    /**
     * Mirrors commentNum, which only the bean setter setCommentNum changes.
     */
    @Override
    public int getCommentN() {
        return commentNum;
    }

    /** 3 为直播回放 */
    @Override
    public int getVideoType() {
        // Fixed regardless of field values, unlike TvRecordEntry, which returns 2, so callers can
        // branch on the type without instanceof.
        return 3;
    }

    @Override
    public void setCommentStr(String commentstr) {
        // Stored apart from the filled comments field, which getComments still returns unchanged.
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
