/*
 * Pairs an int code with one AnchorInfo in data. getData() returns null until a value is set, so
 * check it before reading.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicAnchorInfo implements Serializable {

    private int code;
    private AnchorInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AnchorInfo getData() {
        return data;
    }

    public void setData(AnchorInfo data) {
        this.data = data;
    }

}
