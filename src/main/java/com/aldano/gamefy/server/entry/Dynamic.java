package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Dynamic implements Serializable {

    private String commentList;
    private int commentNum;
    private int ctime;
    private String headpic;
    private List<String> imageList;
    private int itemType;
    private int level;
    private String nickname;
    private String tid;
    private String title;
    private String uid;
    private Video video;
    private String content;
    private List<String> covers;

    public String getCommentList() {
        return commentList;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCtime() {
        return ctime;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }
}
