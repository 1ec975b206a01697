/*
 * Serializable bean for one activity entry: image and name strings, a link, an int state and a
 * time string. Unset fields read as null or 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityInfo implements Serializable {

    /**
     * Without a declared serialVersionUID the runtime derives one from the class shape, so adding
     * or renaming a field stops earlier serialized copies from loading.
     */
    private String act_img;
    private String act_name;
    private String link;
    private int state;
    private String time;

    public String getAct_img() {
        return act_img;
    }

    public void setAct_img(String act_img) {
        this.act_img = act_img;
    }

    public String getAct_name() {
        return act_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
