/*
 * Pairs an integer code with an ArrayList of ZodiacHistoryItem entries. Because the declared type
 * is ArrayList rather than List, callers must pass that concrete type to setData.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZodiacHistoryInfos implements Serializable {

    private int code;
    private ArrayList<ZodiacHistoryItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<ZodiacHistoryItem> getData() {
        return data;
    }

    public void setData(ArrayList<ZodiacHistoryItem> data) {
        this.data = data;
    }
}
