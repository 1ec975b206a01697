/*
 * Serializable bean for one video label: int tagId, name and a mutable selected flag, with plain
 * accessors.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class VideoLabel implements Serializable {
    private int tagId;
    private String name;
    /**
     * Selected starts false and changes only through setSelected; nothing here clears other labels
     * when one is selected.
     */
    private boolean selected;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
