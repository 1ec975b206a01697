package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class HtmlUserInfo implements Serializable {

    private String rid;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
