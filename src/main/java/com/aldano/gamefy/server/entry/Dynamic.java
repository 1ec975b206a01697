/*
 * Mutable post record with author fields, text, images, an optional Video, cover URLs and an
 * embedded list of DynamicComment. Setters exist for the comment list, commentNum, itemType,
 * level, the author fields and the video, so callers can change a post in place. content and
 * covers have setters but no getters.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Dynamic implements Serializable {

    private List<DynamicComment> commentList;
    /**
     * commentNum is stored apart from commentList and is not derived from its size, so updating
     * one does not update the other.
     */
    private int commentNum;
    private int ctime;
    private String headpic;
    private List<ImageInfo> imageList;
    /**
     * itemType has a setter, so a caller can assign a type after the object is built, and the
     * class does not restrict its values.
     */
    private int itemType;
    private int level;
    private String nickname;
    private int tid;
    private String title;
    private String uid;
    private Video video;
    private String content;
    private List<String> covers;

    public List<DynamicComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DynamicComment> commentList) {
        this.commentList = commentList;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCtime() {
        return ctime;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public List<ImageInfo> getImageList() {
        return imageList;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    /**
     * Reply record held in commentList, with every field settable so a caller can build one
     * locally. Unlike Comment.CommentReplyListEntity, its commentId is an int and it adds type and
     * rtime.
     */
    public static class DynamicComment implements Serializable {

        private int commentId;
        private String content;
        private String nickname;
        private String toNickname;
        private String toUid;
        private int type;
        private String uid;
        /**
         * rtime is a long while the outer ctime is an int; rtime has a setter but no getter.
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
