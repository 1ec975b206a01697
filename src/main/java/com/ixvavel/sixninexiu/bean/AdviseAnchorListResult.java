/*
 * Serializable wrapper around a list of AdviseAnchorInfo; setData stores the caller's list
 * reference, and getData returns null until then.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AdviseAnchorListResult implements Serializable {

    private List<AdviseAnchorInfo> data;

    public List<AdviseAnchorInfo> getData() {
        return data;
    }

    public void setData(List<AdviseAnchorInfo> data) {
        this.data = data;
    }
}
