/*
 * Holds a list of comment entries, each with an int content type, the text, a long time value, an
 * object picture, and the commenting user's name and picture. Only getters exist, so values arrive
 * through reflective filling such as Gson.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MyComment implements Serializable {

    /**
     * Never assigned in this class, so it stays null until filled. Callers must null-check it
     * before iterating.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * A static nested class, so a deserializer can create it without an enclosing MyComment
     * instance.
     */
    public static class ListEntity implements Serializable {

        private int conType;
        private String content;
        private long ctime;
        private String objPic;
        private String uidName;
        private String uidPic;

        public int getConType() {
            return conType;
        }

        public String getContent() {
            return content;
        }

        public long getCtime() {
            return ctime;
        }

        public String getObjPic() {
            return objPic;
        }

        public String getUidName() {
            return uidName;
        }

        public String getUidPic() {
            return uidPic;
        }
    }
}
