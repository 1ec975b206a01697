/*
 * Carries an int status code and a list of AnchorInfo entries. Each entry holds one anchor's uid,
 * nickname, head image, live title and status, plus int credit level and follow values.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionAnchorBean implements Serializable {

    private int code;
    private List<AnchorInfo> data;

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

    /**
     * Has getters only and no constructor that takes values, so its private fields get values only
     * through reflection or Java deserialization; otherwise every getter returns null or 0.
     */
    public static class AnchorInfo implements Serializable {
        private String uid;
        private String nickname;
        private String headimage;
        private String livetitle;
        private String status;
        private int creditlevel;
        private int isfollow;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimage() {
            return headimage;
        }

        public String getLivetitle() {
            return livetitle;
        }

        public String getStatus() {
            return status;
        }

        public int getCreditlevel() {
            return creditlevel;
        }

        public int getIsfollow() {
            return isfollow;
        }
    }
}
