/*
 * Wraps a list of followed-user entries, each with an int flag, a description, a head picture, a
 * nickname and a uid. The flag is the only value callers can change after the data is read.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MyFollow implements Serializable {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {

        private int atFlag;
        private String des;
        private String headpic;
        private String nickname;
        private String uid;

        public int getAtFlag() {
            return atFlag;
        }

        /**
         * Writes the flag on this entry in place, so every list or holder of this same object sees
         * the new value.
         */
        public void setAtFlag(int atFlag) {
            this.atFlag = atFlag;
        }

        public String getDes() {
            return des;
        }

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
