package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GetLoverInfo implements Serializable {

    private String count;
    private String isGetLover;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIsGetLover() {
        return isGetLover;
    }

    public void setIsGetLover(String isGetLover) {
        this.isGetLover = isGetLover;
    }
}
