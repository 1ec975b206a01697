/*
 * Wraps an int code and one GetLoverInfo payload; neither setter checks the other, so data may be
 * null whatever value code holds.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GetLoverResultInfo implements Serializable {

    private int code;
    private GetLoverInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public GetLoverInfo getData() {
        return data;
    }

    public void setData(GetLoverInfo data) {
        this.data = data;
    }

}
