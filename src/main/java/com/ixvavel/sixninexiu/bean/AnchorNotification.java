/*
 * Serializable pair of strings, an anchor uid and a clicked value kept as text rather than a
 * boolean; NineShowApplication keeps a shared list of these.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorNotification implements Serializable {

    private String clicked;
    private String uid;

    public String getClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
