/*
 * Describes one post-like record: int ids, text fields, a long creation time, three int counters,
 * a praise flag, a nested User and a nested ContentData that wraps a list of Topic. Getters return
 * stored values unchanged, so counters change only through their setters. Nothing here keeps the
 * counters non-negative or in step with any list. User and ContentData are null until set, so
 * reaching the Topic list needs both getContentData() and getList() checked for null.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a Circle also writes its User and its ContentData. That only succeeds if
 * every Topic element in the list is serializable as well.
 */
public class Circle implements Serializable {
    private int id;
    private int tid;
    private int fid;
    private String fname;
    private String title;
    private String content;
    private long ctime;
    /**
     * goodCount, replyCount and shareCount are independent ints. For example, setting replyCount
     * to 3 does not add or check anything in contentData's list.
     */
    private int goodCount;
    private int replyCount;
    private int shareCount;
    /**
     * The getter is named isPraise, so JavaBean tooling sees a boolean property called praise,
     * which reads false until set.
     */
    private boolean praise;
    private User user;
    private ContentData contentData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ContentData getContentData() {
        return contentData;
    }

    public void setContentData(ContentData contentData) {
        this.contentData = contentData;
    }

    /**
     * Static nested and Serializable, so a User can be built alone and attached through setUser.
     */
    public static class User implements Serializable {
        /**
         * uid is a String here, while the outer id, tid and fid are ints, so matching a user to
         * other records needs String comparison with equals.
         */
        private String uid;
        private String name;
        private String logo;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }

    /**
     * Only wraps the Topic list, adding one more level that callers must null-check.
     */
    public static class ContentData implements Serializable {
        /**
         * setList keeps the caller's list reference without copying it, so the Circle and the
         * caller share one list.
         */
        private List<Topic> list;

        public List<Topic> getList() {
            return list;
        }

        public void setList(List<Topic> list) {
            this.list = list;
        }
    }
}
