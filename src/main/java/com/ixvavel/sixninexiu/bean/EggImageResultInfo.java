package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class EggImageResultInfo implements Serializable {

    private int code;
    private EggImageResultInfoData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public EggImageResultInfoData getData() {
        return data;
    }

    public void setData(EggImageResultInfoData data) {
        this.data = data;
    }

    public static class EggImageResultInfoData implements Serializable {

    }
}
