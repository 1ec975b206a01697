/*
 * Serializable bean of ten values: seven int counters, an int duration and two strings, all read
 * and written only through plain accessors.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

public class LiveFinish implements Serializable {
    private static final long serialVersionUID = -1772505438475013374L;

    /**
     * Leaves every counter and the duration at 0 and both strings null, so unset values read as
     * zero rather than as missing.
     */
    public LiveFinish() {
        super();
    }

    /**
     * No setter checks its input, so negative or overflowing counts are stored as given.
     */
    private int hotNum;
    private int fansNum;
    private int shareNum;
    private int diamondsNum;
    private int coinNum;
    private int watchNum;
    private int onlineNum;
    private String headpic;
    /**
     * Spelled anthorName, and its accessors use the same spelling, so callers must use
     * getAnthorName and setAnthorName.
     */
    private String anthorName;
    /**
     * The unit is not fixed by this class; whoever calls setDuration decides it.
     */
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHotNum() {
        return hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getDiamondsNum() {
        return diamondsNum;
    }

    public void setDiamondsNum(int diamondsNum) {
        this.diamondsNum = diamondsNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getAnthorName() {
        return anthorName;
    }

    public void setAnthorName(String anthorName) {
        this.anthorName = anthorName;
    }


}
