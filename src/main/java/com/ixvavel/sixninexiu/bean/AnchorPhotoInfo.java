/*
 * Serializable bean for one anchor photo: a long id, a name, a thumbnail URL, big and small size
 * strings, and a select flag, each with a plain getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorPhotoInfo implements Serializable {

    /**
     * bigsize and smallsize are Strings, so any numeric use needs parsing first.
     */
    private String bigsize;
    private long id;
    private String photoname;
    private String photothumburl;
    private String smallsize;
    /**
     * Defaults to false and is changed only through setSelect; its getter is named getSelect, not
     * isSelect.
     */
    private boolean select;

    public String getBigsize() {
        return bigsize;
    }

    public void setBigsize(String bigsize) {
        this.bigsize = bigsize;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhotoname() {
        return photoname;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public String getPhotothumburl() {
        return photothumburl;
    }

    public void setPhotothumburl(String photothumburl) {
        this.photothumburl = photothumburl;
    }

    public String getSmallsize() {
        return smallsize;
    }

    public void setSmallsize(String smallsize) {
        this.smallsize = smallsize;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
