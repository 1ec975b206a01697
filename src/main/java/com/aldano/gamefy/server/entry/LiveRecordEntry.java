package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class LiveRecordEntry implements Serializable {

    private long commentNum;
    private String coverImage;
    private String coverPic;
    private long ctime;
    private String duration;
    private String nickname;
    private long playNum;
    private String playUrl;
    private String title;
    private String videoId;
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

    public String getDuration() {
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

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }
}
