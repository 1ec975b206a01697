/*
 * Holds a list of PKAnchorResult under pkresult; the getter returns the stored list itself, which
 * is null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PKResult implements Serializable {

    private List<PKAnchorResult> pkresult;

    public List<PKAnchorResult> getPkresult() {
        return pkresult;
    }

    public void setPkresult(List<PKAnchorResult> pkresult) {
        this.pkresult = pkresult;
    }
}
