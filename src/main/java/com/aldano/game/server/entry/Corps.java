/*
 * Bean for a group record holding an int id, three text fields (name, logo and notice) and two int
 * counters, gp and memberCount. It does no checking, so memberCount accepts any int, negatives
 * included, and unset strings read as null.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class Corps implements Serializable {
    private int id;
    private String name;
    private String logo;
    private String notice;
    /**
     * Stored exactly as given. No range or relation to memberCount is enforced here.
     */
    private int gp;
    private int memberCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getGp() {
        return gp;
    }

    public void setGp(int gp) {
        this.gp = gp;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
