package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class RecordEntry implements Serializable {

    private int collectStatus;
    private int collectionNum;
    private int commentNum;
    private String comments;
    private String coverImage;
    private int focusStatus;
    private String headpic;
    private String id;
    private String nickname;
    private int playNum;
    private String playUrl;
    private String title;
    private String uid;
    private String userId;
    private String videoId;

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public int getCommentNum() {
        return commentNum;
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

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPlayNum() {
        return playNum;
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

    public String getVideoId() {
        return videoId;
    }
}
