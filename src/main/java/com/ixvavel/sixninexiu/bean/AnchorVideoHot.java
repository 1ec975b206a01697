/*
 * Holds a head image, nickname, score and wealth level as a single list entry, all kept as
 * Strings; the accessors copy references in and out without parsing or checking them.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorVideoHot implements Serializable {

    private String headimage;
    private String nickname;
    /**
     * The score stays text, so sorting or arithmetic needs the caller to parse it first; a null or
     * non-numeric value passes through unchanged.
     */
    private String score;
    private String wealthlevel;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getWealthlevel() {
        return wealthlevel;
    }

    public void setWealthlevel(String wealthlevel) {
        this.wealthlevel = wealthlevel;
    }
}
