/*
 * Carries a code, a message and a list of AnchorInfo as one serializable result with plain
 * accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MBLiveListResultInfo implements Serializable {

    private int code;
    /**
     * The getter returns the stored list itself, not a copy, and returns null until setData runs.
     */
    private List<AnchorInfo> data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<AnchorInfo> getData() {
        return data;
    }

    public void setData(List<AnchorInfo> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
