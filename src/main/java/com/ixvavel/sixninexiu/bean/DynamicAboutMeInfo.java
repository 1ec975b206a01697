/*
 * Holds an author's uid, nickname, head image, guardgid and uididentity, a target's touid and
 * tonickname, a text and time, and the related item as a Dynamic. Accessors store and return each
 * value without checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicAboutMeInfo implements Serializable {

    private long addtime;
    private String content;
    /**
     * Holds a full Dynamic, including its comment and photo lists, so serializing this object also
     * serializes that whole item.
     */
    private Dynamic dynamicInfo;
    private int guardgid;
    private String headimage;
    private String nickname;
    private String tonickname;
    /**
     * touid is an int while uid is a String, so comparing the two ids requires converting one of
     * them.
     */
    private int touid;
    private String uid;
    /**
     * uididentity is an int that defaults to 0; nothing here maps its values to meanings.
     */
    private int uididentity;

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Dynamic getDynamicInfo() {
        return dynamicInfo;
    }

    public void setDynamicInfo(Dynamic dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    public int getGuardgid() {
        return guardgid;
    }

    public void setGuardgid(int guardgid) {
        this.guardgid = guardgid;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTonickname() {
        return tonickname;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }

    public int getTouid() {
        return touid;
    }

    public void setTouid(int touid) {
        this.touid = touid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUididentity() {
        return uididentity;
    }

    public void setUididentity(int uididentity) {
        this.uididentity = uididentity;
    }
}
