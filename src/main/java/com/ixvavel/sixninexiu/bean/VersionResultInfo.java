/*
 * Pairs an integer code with a list of Version entries from the game package; the list is stored
 * and returned as given and may be null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

import com.ixvavel.sixninexiu.game.Version;

public class VersionResultInfo implements Serializable {

    private int code;
    private List<Version> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Version> getData() {
        return data;
    }

    public void setData(List<Version> data) {
        this.data = data;
    }
}
