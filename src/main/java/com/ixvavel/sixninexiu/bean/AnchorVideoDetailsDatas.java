/*
 * Holds an int code, a String message and one AnchorVideoDetailsData payload. Each accessor reads
 * or replaces a single field with no checks, so an unset code reads 0 and unset references read
 * null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorVideoDetailsDatas implements Serializable {

    private int code;
    private AnchorVideoDetailsData data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AnchorVideoDetailsData getData() {
        return data;
    }

    public void setData(AnchorVideoDetailsData data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
