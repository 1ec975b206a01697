/*
 * Serializable record of one entry with a long endtime, plus headimage, nickname, totalprice and
 * wealth_level, all kept as strings exactly as they were set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class SuperFans implements Serializable {

    private long endtime;
    private String headimage;
    private String nickname;
    /**
     * Kept as a String, so any sum or ordering on it needs the caller to parse it first.
     */
    private String totalprice;
    private String wealth_level;

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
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

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(String wealth_level) {
        this.wealth_level = wealth_level;
    }
}
