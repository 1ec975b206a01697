/*
 * Wraps a static nested, serializable PKResponseData that declares no fields, so the payload
 * carries no values.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PKResponse implements Serializable {

    private PKResponseData data;

    public PKResponseData getData() {
        return data;
    }

    public void setData(PKResponseData data) {
        this.data = data;
    }

    public static class PKResponseData implements Serializable {

    }
}
