/*
 * Serializable bean for one topic element: an int type, an int position and text content, with
 * plain getters and setters and no ordering or range checks.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class Topic implements Serializable {
    private int type;
    private int position;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
