package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicAnchorInfo implements Serializable {

    private int code;
    private AnchorInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AnchorInfo getData() {
        return data;
    }

    public void setData(AnchorInfo data) {
        this.data = data;
    }

    public static class DynamicAnchorInfoData implements Serializable {

    
        private int isfollow;
        private String nickname;
        private String uid;

        public int getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
}
}
