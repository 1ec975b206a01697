/*
 * Groups three parts of one response, an Anchor, a User and a love_rank list of UserBase, each
 * behind a plain accessor. Anchor and User are declared here as static nested classes that
 * implement Serializable, so the whole object can go through Java serialization without an
 * enclosing instance.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MBLoveFansResult implements Serializable {

    private Anchor anchor;
    /**
     * love_rank is returned as the stored list reference, so callers share it with this object; it
     * is null until set.
     */
    private List<UserBase> love_rank;
    private User user;

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public List<UserBase> getLove_rank() {
        return love_rank;
    }

    public void setLove_rank(List<UserBase> love_rank) {
        this.love_rank = love_rank;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Because it is a static nested class, an Anchor can be created on its own, without an outer
     * MBLoveFansResult, and holds no hidden reference to one.
     */
    public static class Anchor implements Serializable {

    
        /**
         * Every Anchor field is a String, including fans and rank, so numeric comparisons need
         * parsing; as text, "100" compares less than "99".
         */
        private String fans;
        private String groupnick;
        private String headimage;
        private String nickname;
        private String rank;

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getGroupnick() {
            return groupnick;
        }

        public void setGroupnick(String groupnick) {
            this.groupnick = groupnick;
        }

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }
}

    /**
     * User must implement Serializable itself because the outer class holds one in a field;
     * without it, Java serialization of the outer object would fail with NotSerializableException.
     */
    public static class User implements Serializable {

    
        /**
         * isLove, nextScore and score are ints, while loginNum, loveLevel, multiple and rank_num
         * are strings, so the two groups need different handling when compared or added up.
         */
        private int isLove;
        private String loginNum;
        private String loveLevel;
        private String multiple;
        private int nextScore;
        private String rank_num;
        private int score;

        public int getIsLove() {
            return isLove;
        }

        public void setIsLove(int isLove) {
            this.isLove = isLove;
        }

        public String getLoginNum() {
            return loginNum;
        }

        public void setLoginNum(String loginNum) {
            this.loginNum = loginNum;
        }

        public String getLoveLevel() {
            return loveLevel;
        }

        public void setLoveLevel(String loveLevel) {
            this.loveLevel = loveLevel;
        }

        public String getMultiple() {
            return multiple;
        }

        public void setMultiple(String multiple) {
            this.multiple = multiple;
        }

        public int getNextScore() {
            return nextScore;
        }

        public void setNextScore(int nextScore) {
            this.nextScore = nextScore;
        }

        public String getRank_num() {
            return rank_num;
        }

        public void setRank_num(String rank_num) {
            this.rank_num = rank_num;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
}
}
