/*
 * Wraps a list of task rows, each with a completion value and a long and short name, all read
 * through getters only.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class AnchorTask implements Serializable {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {

        private int complete;
        private String long_name;
        private String short_name;

        /**
         * complete is an int, not a boolean, so callers compare it against a value rather than
         * testing it directly.
         */
        public int getComplete() {
            return complete;
        }

        public String getLong_name() {
            return long_name;
        }

        public String getShort_name() {
            return short_name;
        }
    }
}
