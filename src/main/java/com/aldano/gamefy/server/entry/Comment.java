/*
 * Models one comment with its nested replies, plus a separate ScoreComment pair that Game uses for
 * its score list. Only goodNum and goodStatus have setters, so a caller can update the like count
 * and like state in place while the other fields keep the values they were given. goodStatus has
 * no getter and is read only through isPraise.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

    private String commentId;
    private List<CommentReplyListEntity> commentReplyList;
    private String content;
    /**
     * ctime is a plain int and the class does no conversion on it, so any time formatting is up to
     * the caller.
     */
    private int ctime;
    private int gid;
    private int goodNum;
    private String headpic;
    private String nickname;
    private String phoneModels;
    private int replyNum;
    private int score;
    private String uid;
    private int goodStatus;

    public String getCommentId() {
        return commentId;
    }

    public List<CommentReplyListEntity> getCommentReplyList() {
        return commentReplyList;
    }

    public String getContent() {
        return content;
    }

    public int getCtime() {
        return ctime;
    }

    public int getGid() {
        return gid;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneModels() {
        return phoneModels;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getScore() {
        return score;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Only the value 1 counts as praised; 0, 2 and every other value return false.
     */
    public boolean isPraise() {
        return goodStatus == 1;
    }

    public void setGoodStatus(int goodStatus) {
        this.goodStatus = goodStatus;
    }

    public static class CommentReplyListEntity implements Serializable {

        private String commentId;
        private String content;
        private String nickname;
        private String toNickname;
        private String toUid;
        private String uid;

        public String getCommentId() {
            return commentId;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getToNickname() {
            return toNickname;
        }

        public String getToUid() {
            return toUid;
        }

        public String getUid() {
            return uid;
        }
    }

    /**
     * Game.scoreList holds these; each pairs a score with a num count and has no setters.
     */
    public static class ScoreComment implements Serializable {

        private int num;
        private int score;

        public int getNum() {
            return num;
        }

        public int getScore() {
            return score;
        }
    }
}
