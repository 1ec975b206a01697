/*
 * Serializable description of one mic entry: an isFollow flag, the micNickname, micRid and micUid
 * values, a micVideoDomain string and a video_flow string.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class VoiceMicInfo implements Serializable {

    /**
     * isFollow is an int rather than a boolean, and its setter accepts any value.
     */
    private int isFollow;
    private String micNickname;
    private int micRid;
    /**
     * micRid and micUid are int here, unlike the long uid in UserBase, so an id above
     * Integer.MAX_VALUE (2147483647) cannot be stored in them.
     */
    private int micUid;
    private String micVideoDomain;
    private String video_flow;

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getMicNickname() {
        return micNickname;
    }

    public void setMicNickname(String micNickname) {
        this.micNickname = micNickname;
    }

    public int getMicRid() {
        return micRid;
    }

    public void setMicRid(int micRid) {
        this.micRid = micRid;
    }

    public int getMicUid() {
        return micUid;
    }

    public void setMicUid(int micUid) {
        this.micUid = micUid;
    }

    public String getMicVideoDomain() {
        return micVideoDomain;
    }

    public void setMicVideoDomain(String micVideoDomain) {
        this.micVideoDomain = micVideoDomain;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }
}
