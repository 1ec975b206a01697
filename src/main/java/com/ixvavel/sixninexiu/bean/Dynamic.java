/*
 * Holds one item's text content, time and id, author details in the nested Info, lists of short
 * comments and photos, and reply and upvote counters plus a praise flag. Info,
 * DynamicCommentSimple and DynamicPhotoInfo are all Serializable, so the whole item serializes as
 * one object graph. Getters return the stored list references, so changes made through them show
 * up in this object.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class Dynamic implements Serializable {

    /**
     * addtime is a long here, unlike the String addtime in CommentData.
     */
    private long addtime;
    /**
     * Null until set, so iterate only after a null check.
     */
    private List<DynamicCommentSimple> comment;
    private String content;
    private long dynamicid;
    private Info info;
    /**
     * ispraise is an int flag that defaults to 0; upnum and replynum are separate counters, and
     * nothing here keeps them in step with it.
     */
    private int ispraise;
    private List<DynamicPhotoInfo> photo;
    private int replynum;
    private int type;
    private int upnum;

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public List<DynamicCommentSimple> getComment() {
        return comment;
    }

    public void setComment(List<DynamicCommentSimple> comment) {
        this.comment = comment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(long dynamicid) {
        this.dynamicid = dynamicid;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public int getIspraise() {
        return ispraise;
    }

    public void setIspraise(int ispraise) {
        this.ispraise = ispraise;
    }

    public List<DynamicPhotoInfo> getPhoto() {
        return photo;
    }

    public void setPhoto(List<DynamicPhotoInfo> photo) {
        this.photo = photo;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUpnum() {
        return upnum;
    }

    public void setUpnum(int upnum) {
        this.upnum = upnum;
    }

    /**
     * Author summary for the item. creditLevel uses camel case, unlike creditlevel in BlackItem,
     * and uid is a String.
     */
    public static class Info implements Serializable {

    
        private String creditLevel;
        private String headimage;
        private String nickname;
        private String uid;

        public String getCreditLevel() {
            return creditLevel;
        }

        public void setCreditLevel(String creditLevel) {
            this.creditLevel = creditLevel;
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

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
}
}
