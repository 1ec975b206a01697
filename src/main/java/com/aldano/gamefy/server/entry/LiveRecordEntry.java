/*
 * Replay video record that also exposes its fields through the IVideo methods, mostly as plain
 * aliases: getNick returns nickname, getPlay returns playUrl and getPostTime returns ctime. Counts
 * are held as longs, but the interface methods return int casts, and getVideoType is fixed.
 * Collect and focus status, collect count and comment text can be changed; everything else is
 * read-only.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class LiveRecordEntry implements Serializable, IVideo {

    private long commentNum;
    private String coverImage;
    /**
     * coverImage and coverPic are separate fields with separate getters; neither falls back to the
     * other.
     */
    private String coverPic;
    private long ctime;
    private int duration;
    private String nickname;
    private long playNum;
    private String playUrl;
    private String title;
    private int videoId;
    private String videoTitle;

    public long getCommentNum() {
        return commentNum;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public long getCtime() {
        return ctime;
    }

    public int getDuration() {
        return duration;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPlayNum() {
        return playNum;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    /**
     * These fields back only the interface methods below: headpic is returned by getHead, and
     * userId and roomid have no setters.
     */
    private String headpic;
    private int collectStatus;
    private int focusStatus;
    private int collectNum;
    private String userId;
    private String roomid;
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
        return playUrl;
    }

    @Override
    public int getPlayN() {
        // The cast keeps only the low 32 bits, so a playNum of 2,147,483,648 comes back as
        // -2,147,483,648.
        return (int) playNum;
    }

    @Override
    public int getDur() {
        return duration;
    }

    @Override
    public int getCollectS() {
        return collectStatus;
    }

    @Override
    public void setCollectS(int collect) {
        this.collectStatus = collect;
    }

    @Override
    public int getFocusS() {
        return focusStatus;
    }

    @Override
    public void setFocusS(int focus) {
        this.focusStatus = focus;
    }

    @Override
    public int getCollectN() {
        return collectNum;
    }

    @Override
    public void setCollectN(int collectn) {
        this.collectNum = collectn;
    }

    @Override
    public int getCommentN() {
        // Same narrowing as getPlayN: comment counts above Integer.MAX_VALUE wrap to negative
        // values.
        return (int) commentNum;
    }

    /** 3 为直播回放 */
    @Override
    public int getVideoType() {
        return 3;
    }

    @Override
    public void setCommentStr(String commentstr) {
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
        // Returns the same long ctime as getCtime, with no conversion.
        return ctime;
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
