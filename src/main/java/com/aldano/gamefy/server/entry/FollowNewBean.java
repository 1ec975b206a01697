/*
 * Holds two user lists, top and userList, whose entry types have identical fields but are separate
 * classes; FollowChangeBean reuses UserListEntity.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class FollowNewBean implements Serializable {

    private List<TopEntity> top;
    private List<UserListEntity> userList;

    public List<TopEntity> getTop() {
        return top;
    }

    public List<UserListEntity> getUserList() {
        return userList;
    }

    /**
     * Because TopEntity and UserListEntity are distinct types, an entry from one list cannot go
     * into the other without copying its fields.
     */
    public static class TopEntity implements Serializable {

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

    public static class UserListEntity implements Serializable {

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
