/*
 * Holds a content String with the poster's id, uid, nickname and head image, a times String, and
 * the nickname of the person being replied to. The accessors store and return each field
 * unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorViedoComment implements Serializable {

    private String content;
    private String headimage;
    private String id;
    private String nickname;
    /**
     * The times value stays a String in whatever form it was set; nothing here parses or orders
     * it.
     */
    private String times;
    private String tonickname;
    /**
     * The uid is a primitive long, so an unset value reads as 0 rather than null, unlike the
     * String id above.
     */
    private long uid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTonickname() {
        return tonickname;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
