package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AdviseAnchorListResult implements Serializable {

    private List<Object> data;

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
