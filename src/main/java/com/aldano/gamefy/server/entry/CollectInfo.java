/*
 * Wraps a list of collected items, each with three head pictures, an id, a template number, a
 * title and a type string, all read through getters.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class CollectInfo implements Serializable {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {

        /**
         * These are three separate fields rather than a list, so each one can be null on its own
         * and a caller showing them must check each.
         */
        private String headpic1;
        private String headpic2;
        private String headpic3;
        private int id;
        private int template;
        private String title;
        private String type;

        public String getHeadpic1() {
            return headpic1;
        }

        public String getHeadpic2() {
            return headpic2;
        }

        public String getHeadpic3() {
            return headpic3;
        }

        public int getId() {
            return id;
        }

        public int getTemplate() {
            return template;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
}
