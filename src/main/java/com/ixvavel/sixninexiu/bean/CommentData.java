/*
 * Holds a content String with time fields, plus the author's nickname, head image and flags, and
 * the reply target's nickname, uid and matching flags. Author and target fields come in pairs:
 * guardgid with toguardgid, and isowner with toisowner.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class CommentData implements Serializable {

    /**
     * addtime is a String while curtime is a long, so the two times arrive in different forms and
     * cannot be compared without converting one.
     */
    private String addtime;
    private String content;
    private long curtime;
    private int guardgid;
    private String headimage;
    /**
     * isowner and toisowner are int flags; each reads as 0 when unset.
     */
    private int isowner;
    private String nickname;
    private int toguardgid;
    private int toisowner;
    private String tonickname;
    /**
     * touid is an int here, while DynamicCommentSimple stores its touid as a String, so moving
     * values between the two needs a conversion.
     */
    private int touid;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCurtime() {
        return curtime;
    }

    public void setCurtime(long curtime) {
        this.curtime = curtime;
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

    public int getIsowner() {
        return isowner;
    }

    public void setIsowner(int isowner) {
        this.isowner = isowner;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getToguardgid() {
        return toguardgid;
    }

    public void setToguardgid(int toguardgid) {
        this.toguardgid = toguardgid;
    }

    public int getToisowner() {
        return toisowner;
    }

    public void setToisowner(int toisowner) {
        this.toisowner = toisowner;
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
}
