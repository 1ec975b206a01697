package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionRecommendedResultInfo implements Serializable {

    private int code;
    private List<AnchorInfo> data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<AnchorInfo> getData() {
        return data;
    }

    public void setData(List<AnchorInfo> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class AttentionRecommendedResultInfoData implements Serializable {

    
        private List<Object> follow;
        private String recommend;

        public List<Object> getFollow() {
            return follow;
        }

        public void setFollow(List<Object> follow) {
            this.follow = follow;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }
}
}
