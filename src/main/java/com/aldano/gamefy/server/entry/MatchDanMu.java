/*
 * Wraps one WatchVideoDetailEntity holding an int vid, a string uid, collect and focus status ints
 * and a comments string. All values are read-only, and the nested class is Serializable, so the
 * pair serializes together.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class MatchDanMu implements Serializable {

    private WatchVideoDetailEntity watchVideoDetail;

    public WatchVideoDetailEntity getWatchVideoDetail() {
        return watchVideoDetail;
    }

    public static class WatchVideoDetailEntity implements Serializable {

        private int collectStatus;
        /**
         * comments is one string, not a list of comment objects.
         */
        private String comments;
        private int focusStatus;
        private String uid;
        private int vid;

        public int getCollectStatus() {
            return collectStatus;
        }

        public String getComments() {
            return comments;
        }

        public int getFocusStatus() {
            return focusStatus;
        }

        public String getUid() {
            return uid;
        }

        public int getVid() {
            return vid;
        }
    }
}
