package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class TvRecordEntry implements Serializable {

    private int collectStatus;
    private int collect_num;
    private int comment_num;
    private String comments;
    private String coverPic;
    private int focusStatus;
    private String headpic;
    private String name;
    private String nickname;
    private String pic;
    private int play_num;
    private String play_url;
    private String uid;
    private String userId;
    private String vid;
    private String videoId;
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

    public int getComment_num() {
        return comment_num;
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

    public String getPlay_url() {
        return play_url;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getVid() {
        return vid;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }
}
