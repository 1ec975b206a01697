package com.aldano.gamefy.ui.imageselector.entry;

import java.io.Serializable;

/**
 * One picture found on the device: its path, the time it was taken, its name and its orientation
 * in degrees. The state marks special tiles in the picker (0x01 is the camera tile). Two images are
 * equal when their paths are.
 */
public class Image implements Serializable {

    private String path;
    private long time;
    private String name;
    private int ori;
    private int state;

    public Image(String path, long time, String name, int ori) {
        this.path = path;
        this.time = time;
        this.name = name;
        this.ori = ori;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public int getOri() {
        return ori;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Image)) return false;
        Image other = (Image) o;
        return path != null ? path.equals(other.path) : other.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
