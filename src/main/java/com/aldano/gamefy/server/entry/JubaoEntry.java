/*
 * Read-only name paired with a select flag, the only field callers can change, through setSelect.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class JubaoEntry implements Serializable {

    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
