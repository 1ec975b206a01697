/*
 * Read-only wrapper around a list of MapEntity records, each holding only one VideoInfoEntity.
 * That entity carries an int duration and vid, a title, tags, a har_pic string and utime. Nested
 * classes are Serializable, so the list can be serialized whole.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class HistoryVideo implements Serializable {

    private List<MapEntity> map;

    public List<MapEntity> getMap() {
        return map;
    }

    public static class MapEntity implements Serializable {

        private VideoInfoEntity videoInfo;

        public VideoInfoEntity getVideoInfo() {
            return videoInfo;
        }
    }

    public static class VideoInfoEntity implements Serializable {

        private int duration;
        private String har_pic;
        /**
         * tags and utime are single strings, so a reader wanting separate tags or a numeric time
         * must parse them.
         */
        private String tags;
        private String title;
        private String utime;
        private int vid;

        public int getDuration() {
            return duration;
        }

        public String getHar_pic() {
            return har_pic;
        }

        public String getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        public String getUtime() {
            return utime;
        }

        public int getVid() {
            return vid;
        }
    }
}
