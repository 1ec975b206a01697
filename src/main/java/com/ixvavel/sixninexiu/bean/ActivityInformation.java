/*
 * Serializable bean for an activity's settings: ints for type, id, open type and current and total
 * generation, plus poster background and poster URL strings. Each field has its own getter and
 * setter, and every field reads as 0 or null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityInformation implements Serializable {

    private int activity_type;
    /**
     * curGeneration and totalGeneration are independent ints; nothing here keeps the current value
     * at or below the total.
     */
    private int curGeneration;
    private int id;
    private int openType;
    /**
     * Stored as given; no URL format is checked.
     */
    private String posterbg;
    private String posterurl;
    private int totalGeneration;

    public int getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public int getCurGeneration() {
        return curGeneration;
    }

    public void setCurGeneration(int curGeneration) {
        this.curGeneration = curGeneration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getPosterbg() {
        return posterbg;
    }

    public void setPosterbg(String posterbg) {
        this.posterbg = posterbg;
    }

    public String getPosterurl() {
        return posterurl;
    }

    public void setPosterurl(String posterurl) {
        this.posterurl = posterurl;
    }

    public int getTotalGeneration() {
        return totalGeneration;
    }

    public void setTotalGeneration(int totalGeneration) {
        this.totalGeneration = totalGeneration;
    }
}
