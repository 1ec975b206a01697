/*
 * Holds an id and a name that have no setters, plus a checked flag that is the only field callers
 * can change.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class GameType implements Serializable {

    private int id;
    private String name;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
