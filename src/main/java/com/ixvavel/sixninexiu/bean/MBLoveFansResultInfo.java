package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MBLoveFansResultInfo implements Serializable {

    private int code;
    private MBLoveFansResultInfoData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MBLoveFansResultInfoData getData() {
        return data;
    }

    public void setData(MBLoveFansResultInfoData data) {
        this.data = data;
    }

    public static class MBLoveFansResultInfoData implements Serializable {

    }
}
