/*
 * Pairs an int code with a single UserBase payload, both with plain getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MBUserInfo implements Serializable {

    private int code;
    private UserBase data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserBase getData() {
        return data;
    }

    public void setData(UserBase data) {
        this.data = data;
    }
}
