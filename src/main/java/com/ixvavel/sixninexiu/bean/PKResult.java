package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PKResult implements Serializable {

    private List<Object> pkresult;

    public List<Object> getPkresult() {
        return pkresult;
    }

    public void setPkresult(List<Object> pkresult) {
        this.pkresult = pkresult;
    }
}
