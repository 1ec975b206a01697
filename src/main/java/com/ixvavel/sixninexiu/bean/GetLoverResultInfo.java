package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GetLoverResultInfo implements Serializable {

    private int code;
    private GetLoverResultInfoData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public GetLoverResultInfoData getData() {
        return data;
    }

    public void setData(GetLoverResultInfoData data) {
        this.data = data;
    }

    public static class GetLoverResultInfoData implements Serializable {

    }
}
