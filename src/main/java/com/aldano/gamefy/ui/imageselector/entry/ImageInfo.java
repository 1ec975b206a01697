package com.aldano.gamefy.ui.imageselector.entry;

import java.io.Serializable;

/**
 * An uploaded picture: the url the server gave it and the orientation of the original.
 */
public class ImageInfo implements Serializable {

    private String url;
    private int ori;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOri() {
        return ori;
    }

    public void setOri(int ori) {
        this.ori = ori;
    }
}
