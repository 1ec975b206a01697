package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class VersionResultInfo implements Serializable {

    private int code;
    private List<Object> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
