/*
 * Serializable bean for one timeline entry: time and title as text, and a now flag.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class VideoTimeLine implements Serializable {
    /**
     * Time is kept as a String, so it is shown as given and not parsed or compared here.
     */
    private String time;
    private String title;
    private boolean now;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNow() {
        return now;
    }

    public void setNow(boolean now) {
        this.now = now;
    }
}
