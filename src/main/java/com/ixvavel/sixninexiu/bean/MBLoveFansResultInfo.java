/*
 * Pairs an int code with an MBLoveFansResult payload; data stays null until it is set, whatever
 * the code.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MBLoveFansResultInfo implements Serializable {

    private int code;
    private MBLoveFansResult data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MBLoveFansResult getData() {
        return data;
    }

    public void setData(MBLoveFansResult data) {
        this.data = data;
    }

}
