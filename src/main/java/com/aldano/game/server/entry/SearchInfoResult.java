/*
 * Serializable wrapper for a search answer. Code sits beside data, data wraps a list, and each
 * Item carries aid, title and headpic1 as strings. There is no logic beyond getters and setters.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class SearchInfoResult implements Serializable {
    private int code;
    /**
     * Data and its list may each be null until set, so reading list entries needs two null checks.
     */
    private Data data;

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

    public static class Data implements Serializable {
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }

        public static class Item implements Serializable {
            /**
             * Aid is a String here, not an int like the ids in the other beans, so compare it with
             * equals.
             */
            private String aid;
            private String title;
            private String headpic1;

            public String getAid() {
                return aid;
            }

            public void setAid(String aid) {
                this.aid = aid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getHeadpic1() {
                return headpic1;
            }

            public void setHeadpic1(String headpic1) {
                this.headpic1 = headpic1;
            }
        }
    }
}
