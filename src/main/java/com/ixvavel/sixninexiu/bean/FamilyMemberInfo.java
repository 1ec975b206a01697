/*
 * Holds one member's head image, nickname, wealth value and mtype code, all as Strings, plus a
 * separately kept mTypeName String.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyMemberInfo implements Serializable {

    private String headimage;
    private String mtype;
    private String nickname;
    private String wealth;
    /**
     * mTypeName is independent of mtype: setting one never updates the other, so any name must be
     * set alongside its code. Its accessors are named getmTypeName and setmTypeName.
     */
    private String mTypeName;

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWealth() {
        return wealth;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public String getmTypeName() {
        return mTypeName;
    }

    public void setmTypeName(String mTypeName) {
        this.mTypeName = mTypeName;
    }
}
