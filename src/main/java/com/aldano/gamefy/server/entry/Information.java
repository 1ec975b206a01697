/*
 * Feed entry carrying an int aid, an objId, title and vdesc text, author nickname and head
 * pictures, a harPic, a playUrl, and counts with a good status. It also holds int fields btype
 * with bvalue, templateType, type, topStatus and position. Only commentNum, headpic1, position,
 * title and vdesc have setters, so those are the fields callers can change after the entry is
 * filled; the rest stay as first filled.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Information implements Serializable {

    /**
     * aid is an int here while InforDetail uses a long, so copying from here to there widens
     * without loss.
     */
    private int aid;
    private int btype;
    private String bvalue;
    private int commentNum;
    private int ctime;
    private int goodNum;
    private int goodStatus;
    private String harPic;
    private String headpic;
    private String headpic1;
    private String headpic2;
    private String headpic3;
    private String nickname;
    /**
     * objId is a long and can hold values beyond the int range that aid is limited to, so the two
     * ids need separate types in callers.
     */
    private long objId;
    private String playUrl;
    private int position;
    private int templateType;
    private String title;
    private int topStatus;
    private int type;
    private String vdesc;

    public int getAid() {
        return aid;
    }

    public int getBtype() {
        return btype;
    }

    public String getBvalue() {
        return bvalue;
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

    public int getGoodNum() {
        return goodNum;
    }

    public int getGoodStatus() {
        return goodStatus;
    }

    public String getHarPic() {
        return harPic;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getHeadpic1() {
        return headpic1;
    }

    public void setHeadpic1(String headpic1) {
        this.headpic1 = headpic1;
    }

    public String getHeadpic2() {
        return headpic2;
    }

    public String getHeadpic3() {
        return headpic3;
    }

    public String getNickname() {
        return nickname;
    }

    public long getObjId() {
        return objId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTemplateType() {
        return templateType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTopStatus() {
        return topStatus;
    }

    public int getType() {
        return type;
    }

    public String getVdesc() {
        return vdesc;
    }

    public void setVdesc(String vdesc) {
        this.vdesc = vdesc;
    }
}
