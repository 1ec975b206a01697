/*
 * Serializable bean holding one advertisement's link, picture and title strings, each null until
 * its setter runs.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertiseInfo implements Serializable {

    /**
     * Plain strings; neither URL field is validated when set.
     */
    private String focus_link_url;
    private String focus_pic_url;
    private String focus_title;

    public String getFocus_link_url() {
        return focus_link_url;
    }

    public void setFocus_link_url(String focus_link_url) {
        this.focus_link_url = focus_link_url;
    }

    public String getFocus_pic_url() {
        return focus_pic_url;
    }

    public void setFocus_pic_url(String focus_pic_url) {
        this.focus_pic_url = focus_pic_url;
    }

    public String getFocus_title() {
        return focus_title;
    }

    public void setFocus_title(String focus_title) {
        this.focus_title = focus_title;
    }
}
