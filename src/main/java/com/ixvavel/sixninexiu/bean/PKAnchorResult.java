package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A serializable record of counts, a result code, rid and display fields, each behind a plain
 * getter and setter with no checks.
 */
public class PKAnchorResult implements Serializable {

    /**
     * failnum and succnum are ints while totalprice is a string; a ratio such as succnum over
     * succnum plus failnum must guard a zero total, since with 0 and 0 integer division throws
     * ArithmeticException.
     */
    private int failnum;
    private String headimage;
    private int is_bhouse;
    private String nickname;
    private int result;
    /**
     * rid is a long here but an int in PKAnchorInfo, so copying it from here into that int field
     * narrows it and can lose values above 2147483647.
     */
    private long rid;
    private int succnum;
    private String totalprice;

    public int getFailnum() {
        return failnum;
    }

    public void setFailnum(int failnum) {
        this.failnum = failnum;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getIs_bhouse() {
        return is_bhouse;
    }

    public void setIs_bhouse(int is_bhouse) {
        this.is_bhouse = is_bhouse;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getSuccnum() {
        return succnum;
    }

    public void setSuccnum(int succnum) {
        this.succnum = succnum;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }
}
