/*
 * Detail record for one item, holding its long aid, title, content text and URL, author nickname
 * and uid, head pictures, gameids and an int ctime. Alongside these sit count and status pairs for
 * collect, good and nogood, a comment count and a focus status. Identity and content fields are
 * read-only, while every count and status has a setter, so the record can be updated in place.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class InforDetail implements Serializable {

    /**
     * aid is a long here but an int in Information, so values moving from this class there need a
     * narrowing cast.
     */
    private long aid;
    private int collectNum;
    private int collectStatus;
    private int commentNum;
    private String contentApp;
    private String content_url;
    private int ctime;
    private int focusStatus;
    private String gameids;
    private int goodNum;
    private int goodStatus;
    private String headpic;
    private String headpic1;
    private String nickname;
    private int nogoodNum;
    private int nogoodStatus;
    private String title;
    private int uid;

    public long getAid() {
        return aid;
    }

    public int getCollectNum() {
        return collectNum;
    }

    /**
     * Each setter writes one field only and no count is derived from a status here, so changing
     * collectStatus leaves collectNum as it was.
     */
    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getContentApp() {
        return contentApp;
    }

    public String getContent_url() {
        return content_url;
    }

    public int getCtime() {
        return ctime;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public String getGameids() {
        return gameids;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public int getGoodStatus() {
        return goodStatus;
    }

    public void setGoodStatus(int goodStatus) {
        this.goodStatus = goodStatus;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getHeadpic1() {
        return headpic1;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNogoodNum() {
        return nogoodNum;
    }

    public void setNogoodNum(int nogoodNum) {
        this.nogoodNum = nogoodNum;
    }

    public int getNogoodStatus() {
        return nogoodStatus;
    }

    public void setNogoodStatus(int nogoodStatus) {
        this.nogoodStatus = nogoodStatus;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }
}
