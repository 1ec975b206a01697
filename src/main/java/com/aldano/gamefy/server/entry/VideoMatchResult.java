package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A Serializable bean wrapping a list kept in a field named MSCount; each entry is read-only and
 * holds a vid string, a playUrl and a harPic.
 */
public class VideoMatchResult implements Serializable {

    private List<MSCountEntity> MSCount;

    public List<MSCountEntity> getMSCount() {
        return MSCount;
    }

    public static class MSCountEntity implements Serializable {

        private String harPic;
        private String playUrl;
        private String vid;

        public String getHarPic() {
            return harPic;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getVid() {
            return vid;
        }
    }
}
