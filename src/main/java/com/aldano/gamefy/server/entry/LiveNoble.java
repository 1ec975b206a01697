/*
 * Pairs an int type with a User; both fields have setters, so an instance can be built empty and
 * filled field by field.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class LiveNoble implements Serializable {

    private int type;
    private User user;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
