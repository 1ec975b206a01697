/*
 * Serializable data holder for an item with title, content, creation time, id and comment count,
 * plus its list of comments; each comment carries its id, text, type and the nicknames and uids of
 * its writer and addressee. content, ctime, tid and title have getters but no setters, so outside
 * code can only read them.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class ActionEntry implements Serializable {

    private int allNums;
    private List<ActionComment> comments;
    private String content;
    /**
     * Held as an int, while ActionComment.rtime is a long.
     */
    private int ctime;
    private int tid;
    private String title;

    public int getAllNums() {
        return allNums;
    }

    public void setAllNums(int allNums) {
        this.allNums = allNums;
    }

    public List<ActionComment> getComments() {
        return comments;
    }

    public void setComments(List<ActionComment> comments) {
        this.comments = comments;
    }

    public String getContent() {
        return content;
    }

    public int getCtime() {
        return ctime;
    }

    public int getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Static, so comments can be created and serialized without an ActionEntry.
     */
    public static class ActionComment implements Serializable {

        private int commentId;
        private String content;
        private String nickname;
        private String toNickname;
        private String toUid;
        private int type;
        private String uid;
        /**
         * Has a setter but no getter, so it can be written but not read through this class.
         */
        private long rtime;

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getToNickname() {
            return toNickname;
        }

        public void setToNickname(String toNickname) {
            this.toNickname = toNickname;
        }

        public String getToUid() {
            return toUid;
        }

        public void setToUid(String toUid) {
            this.toUid = toUid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setRtime(long rtime) {
            this.rtime = rtime;
        }
    }
}
