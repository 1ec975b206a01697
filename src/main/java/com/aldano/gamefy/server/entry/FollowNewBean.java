package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class FollowNewBean implements Serializable {

    private String top;
    private String userList;

    public String getTop() {
        return top;
    }

    public String getUserList() {
        return userList;
    }
}
