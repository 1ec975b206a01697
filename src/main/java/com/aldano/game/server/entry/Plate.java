/*
 * Serializable bean pairing an int id with a title, with plain getters and setters.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class Plate implements Serializable {
    private int id;
    private String title;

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
}
