/*
 * Holds a short comment form: the text, the author's nickname with guardgid and isowner, and the
 * target's tonickname, touid, toguardgid and toisowner. Unlike CommentData, it has no time or head
 * image fields.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicCommentSimple implements Serializable {

    private String content;
    /**
     * guardgid and toguardgid are ints that default to 0; nothing here interprets their values.
     */
    private int guardgid;
    private int isowner;
    private String nickname;
    private int toguardgid;
    private int toisowner;
    private String tonickname;
    /**
     * touid is a String here but an int in CommentData, so code mapping between the two must
     * convert it, and a null touid cannot become an int.
     */
    private String touid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGuardgid() {
        return guardgid;
    }

    public void setGuardgid(int guardgid) {
        this.guardgid = guardgid;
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

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }
}
