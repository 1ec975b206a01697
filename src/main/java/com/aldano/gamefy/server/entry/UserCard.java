/*
 * A Serializable bean for one user as shown on a card: uid, nickname, headpic and userSex, plus
 * int flags for the admin, live-ban, speaking-ban, focus, kick-out and admin-promotion states. No
 * constructor sets these fields, so they are filled by reflection or deserialization, and the ints
 * start at 0.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class UserCard implements Serializable {

    private int adminStatus;
    private int banLiveStatus;
    private int banSpokeStatus;
    private int focusStatus;
    private String headpic;
    private int kickedOutStatus;
    private String nickname;
    private int promoteAdminStatus;
    private String uid;
    private int userSex;

    public int getAdminStatus() {
        return adminStatus;
    }

    /**
     * adminStatus and focusStatus are the only values a holder can change once the card exists;
     * every other field keeps its first value.
     */
    public void setAdminStatus(int adminStatus) {
        this.adminStatus = adminStatus;
    }

    public int getBanLiveStatus() {
        return banLiveStatus;
    }

    public int getBanSpokeStatus() {
        return banSpokeStatus;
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

    public int getKickedOutStatus() {
        return kickedOutStatus;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPromoteAdminStatus() {
        return promoteAdminStatus;
    }

    public String getUid() {
        return uid;
    }

    public int getUserSex() {
        return userSex;
    }
}
