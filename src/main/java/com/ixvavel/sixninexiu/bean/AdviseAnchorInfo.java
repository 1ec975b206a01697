/*
 * Serializable bean for one recommended anchor. Every field, including ids, room type and status,
 * is a String, each with a getter and setter that only store or return it. Unset fields read as
 * null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AdviseAnchorInfo implements Serializable {

    private String artist_id;
    private String headimage;
    /**
     * headimage and headimage120 are kept separately; setting one does not fill the other.
     */
    private String headimage120;
    private String phonehallposter;
    private String rid;
    /**
     * room_type and status are Strings here, while AnchorInfo stores roomType and status as ints,
     * so values need parsing to move between them.
     */
    private String room_type;
    private String status;
    private String uid;

    public String getArtist_id() {
        return artist_id;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
