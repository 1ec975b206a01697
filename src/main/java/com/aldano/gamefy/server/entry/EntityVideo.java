/*
 * Mutable video record with an int duration, a path and a thumbnail path, each settable and
 * readable.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class EntityVideo implements Serializable {

    /**
     * The class states no unit for duration, and path and thumbPath are plain Strings with no
     * checks.
     */
    private int duration;
    private String path;
    private String thumbPath;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
