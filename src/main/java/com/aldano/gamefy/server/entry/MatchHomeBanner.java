/*
 * Holds an ArrayList of MSCountEntity entries, each with an int id, a logo, an int entry_type and
 * an entry_h5 string.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchHomeBanner implements Serializable {

    private ArrayList<MSCountEntity> MSCount;

    /**
     * Returns the stored list itself, so edits a caller makes to it change this object too.
     */
    public ArrayList<MSCountEntity> getMSCount() {
        return MSCount;
    }

    public static class MSCountEntity implements Serializable {

        private String entry_h5;
        private int entry_type;
        private int id;
        private String logo;

        public String getEntry_h5() {
            return entry_h5;
        }

        public int getEntry_type() {
            return entry_type;
        }

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }
    }
}
