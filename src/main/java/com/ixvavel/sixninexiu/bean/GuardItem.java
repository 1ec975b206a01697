/*
 * A serializable record of one guard listing, with mostly string fields and two int fields,
 * dueTime and guardType, each behind a plain getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GuardItem implements Serializable {

    /**
     * anchor_isplay and guard_status are strings, so any state held in them is compared as text
     * rather than as numbers.
     */
    private String anchor_isplay;
    private String anchor_nickname;
    /**
     * dueTime is an int, capped at 2147483647, and reads 0 when it was never set.
     */
    private int dueTime;
    /**
     * gid, rid and uid are strings here, while PKAnchorInfo keeps rid as an int and GuardEntity
     * keeps uid as a long, so comparing across those types needs a conversion.
     */
    private String gid;
    private int guardType;
    private String guard_status;
    private String headimage;
    private String rid;
    private String uid;
    private String url;

    public String getAnchor_isplay() {
        return anchor_isplay;
    }

    public void setAnchor_isplay(String anchor_isplay) {
        this.anchor_isplay = anchor_isplay;
    }

    public String getAnchor_nickname() {
        return anchor_nickname;
    }

    public void setAnchor_nickname(String anchor_nickname) {
        this.anchor_nickname = anchor_nickname;
    }

    public int getDueTime() {
        return dueTime;
    }

    public void setDueTime(int dueTime) {
        this.dueTime = dueTime;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getGuardType() {
        return guardType;
    }

    public void setGuardType(int guardType) {
        this.guardType = guardType;
    }

    public String getGuard_status() {
        return guard_status;
    }

    public void setGuard_status(String guard_status) {
        this.guard_status = guard_status;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
