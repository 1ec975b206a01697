/*
 * Wraps a list of DataEntity comments, each with content text, an int ctime, a headpic and a
 * nickName. Every field is read-only, and nested entries are Serializable, so the list serializes
 * whole.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MatchVideoComment implements Serializable {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        private String content;
        private int ctime;
        private String headpic;
        private String nickName;

        public String getContent() {
            return content;
        }

        public int getCtime() {
            return ctime;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
