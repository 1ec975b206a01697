/*
 * Read-only list of season entries, each with an en_name string, an entry_type code, an id and a
 * logo.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class DataList implements Serializable {

    private List<SeasonInfoEntity> seasonInfo;

    public List<SeasonInfoEntity> getSeasonInfo() {
        return seasonInfo;
    }

    /**
     * The entry type is static and Serializable, so it can be built without an enclosing DataList
     * and serialized along with it.
     */
    public static class SeasonInfoEntity implements Serializable {

        private String en_name;
        private int entry_type;
        private int id;
        private String logo;

        public String getEn_name() {
            return en_name;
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
