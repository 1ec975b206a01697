/*
 * A serializable record of four strings, day, paycoin, status and succnum, with plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PKBlackHouse implements Serializable {

    /**
     * Even the count fields are text here, whereas PKAnchorResult holds succnum as an int, so
     * copying between them needs Integer.parseInt, which throws NumberFormatException on null or
     * non-digit text.
     */
    private String day;
    private String paycoin;
    private String status;
    private String succnum;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPaycoin() {
        return paycoin;
    }

    public void setPaycoin(String paycoin) {
        this.paycoin = paycoin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSuccnum() {
        return succnum;
    }

    public void setSuccnum(String succnum) {
        this.succnum = succnum;
    }
}
