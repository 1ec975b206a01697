/*
 * Envelope with an int code and a Data but no msg field, unlike CashAmountResult and the other
 * result classes with a msg. Data holds a list of Item sections, each with an id, a title, an
 * icon, a headpic and two int post counters. Reaching a section takes getData().getList().get(i),
 * with null possible at each level until set.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class HomeCircleSectionResult implements Serializable {
    /**
     * With no msg here, callers can only inspect the code to tell outcomes apart.
     */
    private int code;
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
        /**
         * setList keeps the caller's list reference, so the bean and the caller share one list.
         */
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }

        public static class Item implements Serializable {
            private int id;
            private String title;
            private String icon;
            private String headpic;
            /**
             * postToday and postTotal are independent ints. Nothing keeps postToday at or below
             * postTotal, so for example 5 and 3 are both accepted as set.
             */
            private int postToday;
            private int postTotal;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getHeadpic() {
                return headpic;
            }

            public void setHeadpic(String headpic) {
                this.headpic = headpic;
            }

            public int getPostToday() {
                return postToday;
            }

            public void setPostToday(int postToday) {
                this.postToday = postToday;
            }

            public int getPostTotal() {
                return postTotal;
            }

            public void setPostTotal(int postTotal) {
                this.postTotal = postTotal;
            }
        }
    }
}
