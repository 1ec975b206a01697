package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionRecommendedResultInfo implements Serializable {

    private int code;
    private List<LiveCar> data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<LiveCar> getData() {
        return data;
    }

    public void setData(List<LiveCar> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
