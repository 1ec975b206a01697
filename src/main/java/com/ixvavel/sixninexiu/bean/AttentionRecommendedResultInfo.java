/*
 * Groups two AnchorInfo lists, follow and recommend, inside a Data object, next to an int code and
 * a message. The outer class has setters, but Data has only getters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionRecommendedResultInfo implements Serializable {

    private int code;
    private Data data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * With no setters, the two lists get values only through reflection or deserialization. Either
     * list may be null, so check it before iterating.
     */
    public static class Data implements Serializable {
        private List<AnchorInfo> follow;
        private List<AnchorInfo> recommend;

        public List<AnchorInfo> getFollow() {
            return follow;
        }

        public List<AnchorInfo> getRecommend() {
            return recommend;
        }
    }
}
