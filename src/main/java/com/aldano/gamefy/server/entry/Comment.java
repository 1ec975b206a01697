package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

    private String commentId;
    private List<String> commentReplyList;
    private String content;
    private int ctime;
    private String gid;
    private int goodNum;
    private String headpic;
    private String nickname;
    private String phoneModels;
    private int replyNum;
    private int score;
    private boolean uid;
    private boolean praise;
    private int goodStatus;

    public String getCommentId() {
        return commentId;
    }

    public List<String> getCommentReplyList() {
        return commentReplyList;
    }

    public String getContent() {
        return content;
    }

    public int getCtime() {
        return ctime;
    }

    public String getGid() {
        return gid;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneModels() {
        return phoneModels;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getScore() {
        return score;
    }

    public boolean getUid() {
        return uid;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setGoodStatus(int goodStatus) {
        this.goodStatus = goodStatus;
    }
}
