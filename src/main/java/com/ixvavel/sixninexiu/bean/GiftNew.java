/*
 * A serializable holder for a single string, awardtype, kept as text with plain get and set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GiftNew implements Serializable {

    private String awardtype;

    public String getAwardtype() {
        return awardtype;
    }

    public void setAwardtype(String awardtype) {
        this.awardtype = awardtype;
    }
}
