/*
 * Here map is a list of entries, each giving a cover image, a room id, a title and a uid.
 * Everything is read-only through getters.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MyRoomManager implements Serializable {

    /**
     * A List, unlike the single object under the same name in MyManagerCenter. It is null until
     * filled.
     */
    private List<MapEntity> map;

    public List<MapEntity> getMap() {
        return map;
    }

    public static class MapEntity implements Serializable {

        private String cover_image;
        private String roomid;
        private String title;
        private String uid;

        public String getCover_image() {
            return cover_image;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getTitle() {
            return title;
        }

        public String getUid() {
            return uid;
        }
    }
}
