/*
 * Serializable wrapper holding a list of AnchorPhotoInfo, null until setData stores the caller's
 * list reference.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorPhotoDatas implements Serializable {

    private List<AnchorPhotoInfo> data;

    public List<AnchorPhotoInfo> getData() {
        return data;
    }

    public void setData(List<AnchorPhotoInfo> data) {
        this.data = data;
    }
}
