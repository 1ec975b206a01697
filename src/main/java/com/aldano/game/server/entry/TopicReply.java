/*
 * Serializable bean for one topic reply: id, title, content, fname and ctime, plus two nested user
 * records, PUser and TUser. PUser carries uid, name and logo, while TUser carries only uid and
 * name. Every member is a plain accessor with no checks, so both nested users may be null until
 * set.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class TopicReply implements Serializable {
    private int id;
    private String title;
    private String content;
    private String fname;
    /**
     * Ctime is a long with no unit fixed by this class.
     */
    private long ctime;
    private PUser puser;
    private TUser tuser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    /**
     * The accessors are spelled CTime while the field is ctime, so search for both forms when
     * renaming.
     */
    public long getCTime() {
        return ctime;
    }

    public void setCTime(long ctime) {
        this.ctime = ctime;
    }

    public PUser getPuser() {
        return puser;
    }

    public void setPuser(PUser puser) {
        this.puser = puser;
    }

    public TUser getTuser() {
        return tuser;
    }

    public void setTuser(TUser tuser) {
        this.tuser = tuser;
    }

    /**
     * User record with uid, name and logo; its uid is a String, unlike the int ids elsewhere.
     */
    public static class PUser implements Serializable {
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
     * Like PUser but without a logo, so code showing a TUser has no picture to load.
     */
    public static class TUser implements Serializable {
        private String uid;
        private String name;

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
    }
}
