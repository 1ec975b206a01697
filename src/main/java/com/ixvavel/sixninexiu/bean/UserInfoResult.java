package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfoResult implements Serializable {

    private int code;
    private UserInfoResultData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserInfoResultData getData() {
        return data;
    }

    public void setData(UserInfoResultData data) {
        this.data = data;
    }

    public static class UserInfoResultData implements Serializable {

    }
}
