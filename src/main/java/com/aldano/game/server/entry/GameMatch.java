/*
 * Bean for a match record with id fields, a title and images, a left and a right side (each with a
 * name, a logo and an int score), a long startTime, several int status fields and two booleans. It
 * serves as the element type of both HomePageResult.Data.gameMatches and
 * MarinesDetailResult.Data.matchRounds, so any change to it affects both lists. Nothing here
 * derives a winner, keeps scores non-negative or ties the status ints to each other. Each value is
 * stored as set.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

/**
 * Serializable, which lets the result envelopes that hold lists of GameMatch be written by Java
 * serialization.
 */
public class GameMatch implements Serializable {
    private int id;
    /**
     * rid is a String while id is an int, so the two identifiers cannot be compared directly.
     */
    private String rid;
    private String title;
    private String zhName;
    private String gameLogo;
    private String coverImg;
    private String leftName;
    private String leftLogo;
    /**
     * No field records the result. With leftScore 2 and rightScore 1, only a caller comparing the
     * two learns that the left side leads.
     */
    private int leftScore;
    private String rightName;
    private String rightLogo;
    private int rightScore;
    /**
     * A long with no unit fixed here. It defaults to 0 when never set.
     */
    private long startTime;
    /**
     * The accessors are spelled getBattleStaus and setBattleStaus, so the JavaBean property name
     * is battleStaus. Renaming it changes that name for anything matching by property.
     */
    private int battleStaus;
    private String liveUrl;
    private String playerUrl;
    /**
     * openGamingStatus, openMarkStatus and openMsgStatus are ints rather than booleans, so any
     * value, not only 0 or 1, can be stored.
     */
    private int openGamingStatus;
    private int openMarkStatus;
    private int openMsgStatus;
    /**
     * isReserve is an int read through getIsReserve, so its property name is isReserve. subscribe
     * and checked are booleans read through isSubscribe and isChecked, so their property names are
     * subscribe and checked.
     */
    private int isReserve;
    private boolean subscribe;
    /**
     * Defaults to false like subscribe. Nothing in this class sets it.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZhName() {
        return zhName;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getLeftName() {
        return leftName;
    }

    public void setLeftName(String leftName) {
        this.leftName = leftName;
    }

    public String getLeftLogo() {
        return leftLogo;
    }

    public void setLeftLogo(String leftLogo) {
        this.leftLogo = leftLogo;
    }

    public int getLeftScore() {
        return leftScore;
    }

    public void setLeftScore(int leftScore) {
        this.leftScore = leftScore;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public String getRightLogo() {
        return rightLogo;
    }

    public void setRightLogo(String rightLogo) {
        this.rightLogo = rightLogo;
    }

    public int getRightScore() {
        return rightScore;
    }

    public void setRightScore(int rightScore) {
        this.rightScore = rightScore;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getBattleStaus() {
        return battleStaus;
    }

    public void setBattleStaus(int battleStaus) {
        this.battleStaus = battleStaus;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public void setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
    }

    public int getOpenGamingStatus() {
        return openGamingStatus;
    }

    public void setOpenGamingStatus(int openGamingStatus) {
        this.openGamingStatus = openGamingStatus;
    }

    public int getOpenMarkStatus() {
        return openMarkStatus;
    }

    public void setOpenMarkStatus(int openMarkStatus) {
        this.openMarkStatus = openMarkStatus;
    }

    public int getOpenMsgStatus() {
        return openMsgStatus;
    }

    public void setOpenMsgStatus(int openMsgStatus) {
        this.openMsgStatus = openMsgStatus;
    }

    public int getIsReserve() {
        return isReserve;
    }

    public void setIsReserve(int isReserve) {
        this.isReserve = isReserve;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
