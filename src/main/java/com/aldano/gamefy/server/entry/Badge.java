/*
 * Mutable badge record with a level, a name, an id and a checked flag, each of which can be set
 * after construction.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Badge implements Serializable {

    private int level;
    private String name;
    private boolean checked;
    private int id;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * id has a setter but no getter, so once written it can be read back only through
     * serialization or reflection.
     */
    public void setId(int id) {
        this.id = id;
    }
}
