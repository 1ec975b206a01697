/*
 * Wraps a status string and a list of user entries, each with a head picture, a nickname and a
 * uid, all read-only.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class FollowCenterBean implements Serializable {

    private List<DataEntity> data;
    /**
     * status is a String, so callers compare it as text rather than as a number.
     */
    private String status;

    public List<DataEntity> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public static class DataEntity implements Serializable {

        private String headpic;
        private String nickname;
        private String uid;

        public String getHeadpic() {
            return headpic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }
    }
}
