/*
 * Serializable wrapper around a list of AnchorInfo, stored and returned by reference and null
 * until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorPositionInfo implements Serializable {

    private List<AnchorInfo> data;

    public List<AnchorInfo> getData() {
        return data;
    }

    public void setData(List<AnchorInfo> data) {
        this.data = data;
    }
}
