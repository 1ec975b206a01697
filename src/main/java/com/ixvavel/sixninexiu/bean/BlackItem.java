/*
 * Holds a user's uid, nickName, head image and levels together with room details: rid, poster,
 * public notice, room type, status, user count and a time length. Each accessor stores or returns
 * its field as-is. Values that look numeric, such as the levels and the user count, are Strings,
 * so callers must parse them.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class BlackItem implements Serializable {

    private String creditlevel;
    private String headimage;
    /**
     * isanchor, room_type and status are primitive ints, so each reads as 0 when unset.
     */
    private int isanchor;
    /**
     * Spelled nickName, unlike the nickname field of sibling beans; any code that matches fields
     * by name must use this exact casing.
     */
    private String nickName;
    private String phonehallposter;
    private String publicnotice;
    private String rid;
    private int room_type;
    private int status;
    /**
     * This is a boxed Long, so an unset timeLength is null rather than 0. Unboxing getTimeLength()
     * into a long without a null check throws NullPointerException.
     */
    private Long timeLength;
    private String uid;
    /**
     * usercount is text, so a value such as "1200" must be parsed before arithmetic, and parsing a
     * null or non-numeric value fails.
     */
    private String usercount;
    private String wealthlevel;

    public String getCreditlevel() {
        return creditlevel;
    }

    public void setCreditlevel(String creditlevel) {
        this.creditlevel = creditlevel;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getIsanchor() {
        return isanchor;
    }

    public void setIsanchor(int isanchor) {
        this.isanchor = isanchor;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(Long timeLength) {
        this.timeLength = timeLength;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public String getWealthlevel() {
        return wealthlevel;
    }

    public void setWealthlevel(String wealthlevel) {
        this.wealthlevel = wealthlevel;
    }
}
