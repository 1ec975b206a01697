/*
 * Serializable pair of a gid string and a message string; UserBase keeps a list of these in its
 * gifts field.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class ZodiacGiftInfo implements Serializable {

    private String gid;
    private String message;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
