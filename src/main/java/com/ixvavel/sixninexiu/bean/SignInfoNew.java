/*
 * Holds a result code and message behind accessors, plus a SignDataNew payload that is reachable
 * only through the public field data, which has no getter or setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class SignInfoNew implements Serializable {

    public SignDataNew data;
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
