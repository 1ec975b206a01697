/*
 * A Serializable profile bean holding uid, nickname, headpic, a description, a long attention
 * count and a focus flag. Only focusStatus has a setter; the other fields keep their filled
 * values, which default to null or 0.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class UserInfo implements Serializable {

    private long attentionNum;
    private String des;
    private int focusStatus;
    private String headpic;
    private String nickname;
    private String uid;

    public long getAttentionNum() {
        return attentionNum;
    }

    public String getDes() {
        return des;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }
}
