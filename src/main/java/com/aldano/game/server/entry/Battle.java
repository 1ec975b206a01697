/*
 * Serializable holder for one match-up: an id plus a name and an avatar string for each of the
 * left and right sides, all set and read through plain accessors.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class Battle implements Serializable {
    private int id;
    /**
     * Each side's avatar and name are separate fields, set one by one; nothing keeps them
     * together.
     */
    private String leftAvatar;
    private String leftName;
    private String rightAvatar;
    private String rightName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLeftAvatar() {
        return leftAvatar;
    }

    public void setLeftAvatar(String leftAvatar) {
        this.leftAvatar = leftAvatar;
    }

    public String getLeftName() {
        return leftName;
    }

    public void setLeftName(String leftName) {
        this.leftName = leftName;
    }

    public String getRightAvatar() {
        return rightAvatar;
    }

    public void setRightAvatar(String rightAvatar) {
        this.rightAvatar = rightAvatar;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }
}
