/*
 * The uid alone decides whether two of these entries are equal; equals and hashCode use only uid,
 * while the other profile fields can be set freely. uid has no setter, so it stays as constructed
 * and hash-based collections keep finding the entry.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GuardEntity implements Serializable {

    private long uid;

    /**
     * The no-argument constructor leaves uid at 0, so every instance built this way compares equal
     * to every other.
     */
    public GuardEntity() {
    }

    public GuardEntity(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    /** 同一用户（uid 相同）为相等 */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        return o instanceof GuardEntity && ((GuardEntity) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by xoring its high and low halves, which stays
        // consistent with equals; for uid 4294967297 both halves are 1, so the hash is 0.
        return (int) (uid ^ (uid >>> 32));
    }

    /**
     * These fields take no part in equality, so two entries with the same uid but different
     * nicknames count as equal, and a HashSet keeps only the first one added.
     */
    private String headimage;
    private int level;
    private String nickname;
    private int online;
    private String url;
    private long wealth;

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }
}
