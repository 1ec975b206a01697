/*
 * Bean for one timeline entry: an int id, a long time, a String content and a hasTitle flag, with
 * no logic beyond get and set.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class CorpsTimeLine implements Serializable {
    private int id;
    private long time;
    private String content;
    private boolean hasTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The getter is named isHasTitle, so JavaBean tooling exposes the property as hasTitle. It
     * reads false until set.
     */
    public boolean isHasTitle() {
        return hasTitle;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }
}
