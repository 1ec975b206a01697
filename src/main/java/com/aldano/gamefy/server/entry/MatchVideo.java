/*
 * Holds display values for one match entry as a flat Serializable bean: a background, title and
 * time, then a left and a right value for each of score, name, logo and rank, plus a live flag.
 * Every value except videoLive is a String, so scores and ranks are kept as text and must be
 * parsed before they can be compared or used in arithmetic. The accessors only read and write
 * fields, with no validation.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure, and any field
 * change breaks reading instances serialized earlier.
 */
public class MatchVideo implements Serializable {
    private String videoBg;
    private String videoTitle;
    private String videoTime;
    /**
     * Left and right fields come in pairs, and nothing keeps them in step: setting one side leaves
     * the other null until it is set too.
     */
    private String videoScoreLeft;
    private String videoScoreRight;
    private String videoNameLeft;
    private String videoNameRight;
    private String videoLogoLeft;
    private String videoLogoRight;
    private String videoRankLeft;
    private String videoRankRight;
    /**
     * As a primitive boolean, this is false until setVideoLive(true) is called.
     */
    private boolean videoLive;


    public String getVideoBg() {
        return videoBg;
    }

    public void setVideoBg(String videoBg) {
        this.videoBg = videoBg;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoScoreLeft() {
        return videoScoreLeft;
    }

    public void setVideoScoreLeft(String videoScoreLeft) {
        this.videoScoreLeft = videoScoreLeft;
    }

    public String getVideoScoreRight() {
        return videoScoreRight;
    }

    public void setVideoScoreRight(String videoScoreRight) {
        this.videoScoreRight = videoScoreRight;
    }

    public String getVideoNameLeft() {
        return videoNameLeft;
    }

    public void setVideoNameLeft(String videoNameLeft) {
        this.videoNameLeft = videoNameLeft;
    }

    public String getVideoNameRight() {
        return videoNameRight;
    }

    public void setVideoNameRight(String videoNameRight) {
        this.videoNameRight = videoNameRight;
    }

    public String getVideoLogoLeft() {
        return videoLogoLeft;
    }

    public void setVideoLogoLeft(String videoLogoLeft) {
        this.videoLogoLeft = videoLogoLeft;
    }

    public String getVideoLogoRight() {
        return videoLogoRight;
    }

    public void setVideoLogoRight(String videoLogoRight) {
        this.videoLogoRight = videoLogoRight;
    }

    public String getVideoRankLeft() {
        return videoRankLeft;
    }

    public void setVideoRankLeft(String videoRankLeft) {
        this.videoRankLeft = videoRankLeft;
    }

    public String getVideoRankRight() {
        return videoRankRight;
    }

    public void setVideoRankRight(String videoRankRight) {
        this.videoRankRight = videoRankRight;
    }

    public boolean isVideoLive() {
        return videoLive;
    }

    public void setVideoLive(boolean videoLive) {
        this.videoLive = videoLive;
    }
}
