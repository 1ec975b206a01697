/*
 * Serializable data holder for one user record with room details: user id, fan count, grade, room
 * notice and title, nickname, category, head picture, a focus flag and a room id. Each field has a
 * plain getter and setter, with no checks and no derived values.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

public class Anchor implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized instances readable after fields change, as
     * long as this value stays the same; without it, Java would compute one from the class shape.
     */
    private static final long serialVersionUID = -6058897198321177465L;
    private String uid;
    private int fansNum;
    private int anchorGrade;
    private String roomNotice;
    private int renqi;
    private String nickName;
    private String roomTitle;
    private String category;
    private String headPic;
    /**
     * The boolean getter is named isFocusStatus, following the bean rule for booleans; the field
     * is false until set.
     */
    private boolean focusStatus;
    /**
     * roomid is an int here, while getVideoDanmu in API_Video takes roomid as a String.
     */
    private int roomid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAnchorGrade() {
        return anchorGrade;
    }

    public void setAnchorGrade(int anchorGrade) {
        this.anchorGrade = anchorGrade;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public String getRoomNotice() {
        return roomNotice;
    }

    public void setRoomNotice(String roomNotice) {
        this.roomNotice = roomNotice;
    }

    public int getRenqi() {
        return renqi;
    }

    public void setRenqi(int renqi) {
        this.renqi = renqi;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public boolean isFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(boolean focusStatus) {
        this.focusStatus = focusStatus;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }
}
