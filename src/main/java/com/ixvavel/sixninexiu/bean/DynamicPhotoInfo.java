/*
 * Holds one photo thumbnail URL with its height and width as ints.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicPhotoInfo implements Serializable {

    private String photothumburl;
    /**
     * Height and width default to 0 when unset, so an aspect ratio such as thumbw / thumbh must
     * guard against integer division by zero.
     */
    private int thumbh;
    private int thumbw;

    public String getPhotothumburl() {
        return photothumburl;
    }

    public void setPhotothumburl(String photothumburl) {
        this.photothumburl = photothumburl;
    }

    public int getThumbh() {
        return thumbh;
    }

    public void setThumbh(int thumbh) {
        this.thumbh = thumbh;
    }

    public int getThumbw() {
        return thumbw;
    }

    public void setThumbw(int thumbw) {
        this.thumbw = thumbw;
    }
}
