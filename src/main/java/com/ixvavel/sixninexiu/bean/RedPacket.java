/*
 * A serializable record of redbag_count, redbag_downtime, redbag_key and redbag_status with plain
 * accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class RedPacket implements Serializable {

    /**
     * Three of the fields are ints and read 0 until set, while redbag_key is a string and reads
     * null; no setter checks ranges, so a negative count is stored as given.
     */
    private int redbag_count;
    private int redbag_downtime;
    private String redbag_key;
    private int redbag_status;

    public int getRedbag_count() {
        return redbag_count;
    }

    public void setRedbag_count(int redbag_count) {
        this.redbag_count = redbag_count;
    }

    public int getRedbag_downtime() {
        return redbag_downtime;
    }

    public void setRedbag_downtime(int redbag_downtime) {
        this.redbag_downtime = redbag_downtime;
    }

    public String getRedbag_key() {
        return redbag_key;
    }

    public void setRedbag_key(String redbag_key) {
        this.redbag_key = redbag_key;
    }

    public int getRedbag_status() {
        return redbag_status;
    }

    public void setRedbag_status(int redbag_status) {
        this.redbag_status = redbag_status;
    }
}
