/*
 * Nests a list of ListBean entries under data.list beside an int code, with getters only at every
 * level, so these values can be read but not assigned through methods.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyManagerInfo implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Each entry keeps uid as a string and wealthlevel as an int; when unset they read null
         * and 0.
         */
        public static class ListBean implements Serializable {
            private String uid;
            private String nickname;
            private String headimage120;
            private int wealthlevel;

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage120() {
                return headimage120;
            }

            public int getWealthlevel() {
                return wealthlevel;
            }
        }
    }
}
