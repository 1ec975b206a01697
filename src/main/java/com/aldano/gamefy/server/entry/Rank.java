/*
 * Serializable bean of per-user fields: id, head picture, nickname, grade, coins, user type, up
 * status, a focus flag, a count, a noble string and a rank type. Nothing is computed or checked;
 * each accessor reads or writes one field.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

public class Rank implements Serializable {
    /**
     * Field serialVersionUID
     */
    private static final long serialVersionUID = -1636960276791378853L;

    /**
     * uid is stored as a String, so it is kept and compared as text rather than as a number.
     */
    private String uid;
    private String headpic;
    private String nickname;
    private int userGrade;
    private int coins;
    private int userType;
    private int upStatus;
    /**
     * The isFocus/setFocus pair gives a bean property named focus, which defaults to false.
     */
    private boolean focus;
    private int num;
    /**
     * noble is a plain String here, not a Noble object, so no price or reward details travel with
     * a serialized Rank.
     */
    private String noble;
    private int rankType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(int userGrade) {
        this.userGrade = userGrade;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUpStatus() {
        return upStatus;
    }

    public void setUpStatus(int upStatus) {
        this.upStatus = upStatus;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public String getNoble() {
        return noble;
    }

    public void setNoble(String noble) {
        this.noble = noble;
    }
}
