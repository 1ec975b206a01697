package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class User implements Serializable {

    private String address;
    private long birthday;
    private String des;
    private long enableCoins;
    private String fans;
    private String focus;
    private long gold;
    private String headpic;
    private String joyuid;
    private String mobile;
    private String nextExp;
    private String nextGrade;
    private String nickname;
    private String noble;
    private int sex;
    private String status;
    private String topCount;
    private String uid;
    private int userGrade;
    private int userType;
    private String user_exp;
    private boolean follow;
    private int anchor_grade;
    private int focusStatus;
    private String unionid;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getFans() {
        return fans;
    }

    public String getFocus() {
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

    public String getJoyuid() {
        return joyuid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNextExp() {
        return nextExp;
    }

    public String getNextGrade() {
        return nextGrade;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNoble() {
        return noble;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getStatus() {
        return status;
    }

    public String getTopCount() {
        return topCount;
    }

    public String getUid() {
        return uid;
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

    public String getUser_exp() {
        return user_exp;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setAnchor_grade(int anchor_grade) {
        this.anchor_grade = anchor_grade;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
