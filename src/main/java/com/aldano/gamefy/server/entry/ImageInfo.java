/*
 * Describes an image with a big image URL, a play URL, an int type, and view width, height and x/y
 * position.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class ImageInfo implements Serializable {

    /**
     * Public fields can be written directly as well as through setters, so a getter returns
     * whatever either path last stored.
     */
    public String bigImageUrl;
    public int imageViewWidth;
    private String playUrl;
    private int type;
    public int imageViewHeight;
    public int imageViewX;
    public int imageViewY;

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public int getImageViewWidth() {
        return imageViewWidth;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
