/*
 * Two-level list: each ListEntity holds a headpic1 and its own list of UserListEntity records,
 * each with a long ctime, a headpic and a nickname. All getters return the stored objects
 * directly, so a list a caller changes is changed here too.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MyCollect implements Serializable {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {

        private String headpic1;
        private List<UserListEntity> userList;

        public String getHeadpic1() {
            return headpic1;
        }

        public List<UserListEntity> getUserList() {
            return userList;
        }
    }

    public static class UserListEntity implements Serializable {

        private long ctime;
        private String headpic;
        private String nickname;

        public long getCtime() {
            return ctime;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
