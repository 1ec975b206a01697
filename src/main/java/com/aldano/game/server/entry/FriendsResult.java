/*
 * Envelope with code, msg and a Data wrapping a list of Item entries, each holding a uid,
 * nickname, headpic and long ctime. The class stores whatever it is given. Duplicate uids in the
 * list are neither detected nor merged, and every level reads null until set.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class FriendsResult implements Serializable {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * setList keeps the caller's list reference, so adding to that list later also changes
         * what getList returns.
         */
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }

        public static class Item implements Serializable {
            /**
             * uid is a String, so checking for duplicates or lookups needs equals rather than ==.
             */
            private String uid;
            private String nickname;
            private String headpic;
            /**
             * ctime is the only non-String field of Item. It is a long that defaults to 0 when
             * never set.
             */
            private long ctime;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHeadpic() {
                return headpic;
            }

            public void setHeadpic(String headpic) {
                this.headpic = headpic;
            }

            public long getCtime() {
                return ctime;
            }

            public void setCtime(long ctime) {
                this.ctime = ctime;
            }
        }
    }
}
