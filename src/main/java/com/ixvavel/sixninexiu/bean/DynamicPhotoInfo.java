package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicPhotoInfo implements Serializable {

    private String photothumburl;
    private String thumbh;
    private String thumbw;

    public String getPhotothumburl() {
        return photothumburl;
    }

    public void setPhotothumburl(String photothumburl) {
        this.photothumburl = photothumburl;
    }

    public String getThumbh() {
        return thumbh;
    }

    public void setThumbh(String thumbh) {
        this.thumbh = thumbh;
    }

    public String getThumbw() {
        return thumbw;
    }

    public void setThumbw(String thumbw) {
        this.thumbw = thumbw;
    }
}
