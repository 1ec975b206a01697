/*
 * Read-only wrapper around a list of MapEntity records, each pairing a long ctime and a type
 * string with one InfoEntity holding an int id, a title and three headpic strings. Every nested
 * class is Serializable, so the whole tree can pass through Java serialization.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class HistoryInfomation implements Serializable {

    private List<MapEntity> map;

    public List<MapEntity> getMap() {
        return map;
    }

    /**
     * Same simple name as HistoryLive.MapEntity, so code using both must qualify one of them.
     */
    public static class MapEntity implements Serializable {

        private long ctime;
        private InfoEntity info;
        private String type;

        public long getCtime() {
            return ctime;
        }

        public InfoEntity getInfo() {
            return info;
        }

        public String getType() {
            return type;
        }
    }

    public static class InfoEntity implements Serializable {

        private String headpic1;
        private String headpic2;
        private String headpic3;
        private int id;
        private String title;

        public String getHeadpic1() {
            return headpic1;
        }

        public String getHeadpic2() {
            return headpic2;
        }

        public String getHeadpic3() {
            return headpic3;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
