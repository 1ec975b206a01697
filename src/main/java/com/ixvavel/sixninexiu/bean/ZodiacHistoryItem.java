/*
 * Serializable record of one history entry: a time string and two id-name pairs, inner_id with
 * inner_name and outer_id with outer_name.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class ZodiacHistoryItem implements Serializable {

    /**
     * Kept as text, not a number, so sorting entries by time compares strings unless the caller
     * parses them first.
     */
    private String time;
    private int inner_id;
    private String inner_name;
    private int outer_id;
    private String outer_name;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getInner_id() {
        return inner_id;
    }

    public void setInner_id(int inner_id) {
        this.inner_id = inner_id;
    }

    public String getInner_name() {
        return inner_name;
    }

    public void setInner_name(String inner_name) {
        this.inner_name = inner_name;
    }

    public int getOuter_id() {
        return outer_id;
    }

    public void setOuter_id(int outer_id) {
        this.outer_id = outer_id;
    }

    public String getOuter_name() {
        return outer_name;
    }

    public void setOuter_name(String outer_name) {
        this.outer_name = outer_name;
    }
}
