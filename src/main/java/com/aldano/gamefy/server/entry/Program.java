/*
 * Holds one program slot: a background image, long start and end values, a time string, a title,
 * flags for now and needNext, and an int notify fraction.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Program implements Serializable {

    private String backimg;
    private long end;
    private long start;
    private String time;
    private String title;
    private boolean needNext;
    private boolean now;
    private int notifyFraction;

    public String getBackimg() {
        return backimg;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Not derived from start or end here. It is false until setNeedNext runs or a filled value
     * sets it.
     */
    public boolean isNeedNext() {
        return needNext;
    }

    public void setNeedNext(boolean needNext) {
        this.needNext = needNext;
    }

    /**
     * Has no setter, so it reflects only the filled value and is false by default.
     */
    public boolean isNow() {
        return now;
    }

    public void setNotifyFraction(int notifyFraction) {
        this.notifyFraction = notifyFraction;
    }
}
