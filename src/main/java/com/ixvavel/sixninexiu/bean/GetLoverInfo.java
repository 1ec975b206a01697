/*
 * A serializable pair of values with plain accessors, carried as the data part of
 * GetLoverResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GetLoverInfo implements Serializable {

    /**
     * count is kept as text rather than as a number, so callers must parse it before doing any
     * arithmetic with it.
     */
    private String count;
    private int isGetLover;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getIsGetLover() {
        return isGetLover;
    }

    public void setIsGetLover(int isGetLover) {
        this.isGetLover = isGetLover;
    }
}
