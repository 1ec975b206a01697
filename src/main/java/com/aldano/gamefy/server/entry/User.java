/*
 * Holds account and profile data for one user, from contact details and balances to grades,
 * experience and follow state. formatUser builds an instance from a JSON string with Gson.
 * toSocketJson writes a small subset of the fields, plus two caller-given role flags, into an
 * org.json object. Some accessors are aliases: getPhone and setPhone use mobile, and setUsername
 * writes nickname, so both names always show the same value.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class User implements Serializable {

    private String address;
    private int anchor_grade;
    private long birthday;
    private String des;
    /**
     * enableCoins, gold and credits are longs, so balances above 2147483647 still fit.
     */
    private long enableCoins;
    private int fans;
    private int firm_finish;
    private int focus;
    private long gold;
    private String headpic;
    private int idcard_finish;
    private String joyuid;
    private String mobile;
    private int nextExp;
    private int nextGrade;
    private String nickname;
    private String noble;
    private int sex;
    private int status;
    private int topCount;
    private String uid;
    private int userGrade;
    private int userType;
    private int user_exp;
    /**
     * follow has no setter and focusStatus has only a setter. They are stored independently, so
     * setting one leaves the other unchanged.
     */
    private boolean follow;
    private int focusStatus;
    private String unionid;
    private long credits;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAnchor_grade() {
        return anchor_grade;
    }

    public void setAnchor_grade(int anchor_grade) {
        this.anchor_grade = anchor_grade;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public long getEnableCoins() {
        return enableCoins;
    }

    public void setEnableCoins(long enableCoins) {
        this.enableCoins = enableCoins;
    }

    public int getFans() {
        return fans;
    }

    public int getFirm_finish() {
        return firm_finish;
    }

    public int getFocus() {
        return focus;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public int getIdcard_finish() {
        return idcard_finish;
    }

    public String getJoyuid() {
        return joyuid;
    }

    public String getMobile() {
        return mobile;
    }

    /** 绑定的手机号，即 mobile */
    public String getPhone() {
        return mobile;
    }

    /**
     * Writes mobile, so getMobile and getPhone both return the new number afterwards.
     */
    public void setPhone(String phone) {
        this.mobile = phone;
    }

    /** 积分 */
    public long getCredits() {
        return credits;
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }

    public int getNextExp() {
        return nextExp;
    }

    public int getNextGrade() {
        return nextGrade;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** 用户名即昵称 */
    public void setUsername(String username) {
        // Overwrites nickname, so whichever of setNickname or setUsername ran last decides what
        // getNickname returns.
        this.nickname = username;
    }

    public String getNoble() {
        return noble;
    }

    public void setNoble(String noble) {
        this.noble = noble;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public int getTopCount() {
        return topCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(int userGrade) {
        this.userGrade = userGrade;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUser_exp() {
        return user_exp;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /** 接口返回的用户 JSON 转为 User，格式不对时返回 null */
    public static User formatUser(String json) {
        try {
            // Creates a new Gson on every call. Fields missing from the JSON keep their defaults:
            // null for strings and 0 or false for primitives. Gson returns null for null or empty
            // input rather than throwing.
            return new com.google.gson.Gson().fromJson(json, User.class);
        } catch (com.google.gson.JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * 进房、聊天消息里带的用户信息
     *
     * @param admin  是否房管
     * @param anchor 是否主播本人
     */
    public org.json.JSONObject toSocketJson(boolean admin, boolean anchor) {
        // org.json's put removes a key whose value is null, so a user without noble or headpic
        // yields an object that lacks that key rather than one holding a null entry.
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("uid", uid);
            // Fields go out under the keys uname and grade rather than their field names, so
            // receivers must read those keys.
            object.put("uname", nickname);
            object.put("headpic", headpic);
            object.put("grade", userGrade);
            object.put("noble", noble);
            object.put("admin", admin);
            object.put("anchor", anchor);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
