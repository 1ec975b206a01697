/*
 * Write-only holder for an ArrayList of DanMuEntry: the list can be set but cannot be read back
 * through the class.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DanmuListEntry implements Serializable {

    private ArrayList<DanMuEntry> comments;

    public void setComments(ArrayList<DanMuEntry> comments) {
        this.comments = comments;
    }
}
