package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class Badge implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
