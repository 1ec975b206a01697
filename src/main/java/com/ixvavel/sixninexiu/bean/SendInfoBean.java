/*
 * A serializable record of nine fields mixing strings and numbers, each behind a plain getter and
 * setter with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class SendInfoBean implements Serializable {


    /**
     * accountid, credit, identity, loveTitle and star are strings, and loveBadge, managerLevel and
     * stealthCard are ints; unset, the strings read null and the numbers 0.
     */
    private String accountid;
    private String credit;
    private String identity;
    private int loveBadge;
    private String loveTitle;
    private int managerLevel;
    private String star;
    /**
     * stealthCard is an int here as in LiveCar, so a value can pass between the two types without
     * conversion.
     */
    private int stealthCard;
    /**
     * wealth alone is a long, so it holds values past 2147483647 that the int fields cannot.
     */
    private long wealth;

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getLoveBadge() {
        return loveBadge;
    }

    public void setLoveBadge(int loveBadge) {
        this.loveBadge = loveBadge;
    }

    public String getLoveTitle() {
        return loveTitle;
    }

    public void setLoveTitle(String loveTitle) {
        this.loveTitle = loveTitle;
    }

    public int getManagerLevel() {
        return managerLevel;
    }

    public void setManagerLevel(int managerLevel) {
        this.managerLevel = managerLevel;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public int getStealthCard() {
        return stealthCard;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }
}
