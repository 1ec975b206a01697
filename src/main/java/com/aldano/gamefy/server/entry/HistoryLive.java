/*
 * Read-only wrapper around a list of MapEntity records, each pairing a long ctime and a typeName
 * with one InfoEntity. That InfoEntity holds a cover image, a nickname, a title, an int
 * liveStatus, and roomid and startTime kept as strings. Nested classes are Serializable, so the
 * tree can be serialized whole.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class HistoryLive implements Serializable {

    private List<MapEntity> map;

    public List<MapEntity> getMap() {
        return map;
    }

    public static class MapEntity implements Serializable {

        private long ctime;
        private InfoEntity info;
        private String typeName;

        public long getCtime() {
            return ctime;
        }

        public InfoEntity getInfo() {
            return info;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    public static class InfoEntity implements Serializable {

        private String coverImage;
        private int liveStatus;
        private String nickname;
        private String roomid;
        /**
         * startTime is a string, unlike the long ctime, so any numeric time arithmetic needs
         * parsing first.
         */
        private String startTime;
        private String title;

        public String getCoverImage() {
            return coverImage;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }
    }
}
