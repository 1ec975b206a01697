/*
 * Serializable wrapper for a map from string keys to string lists, stored and returned by
 * reference and null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AnchorVideoBarrageDatas implements Serializable {

    private Map<String,List<String>> data;

    public Map<String,List<String>> getData() {
        return data;
    }

    public void setData(Map<String,List<String>> data) {
        this.data = data;
    }
}
