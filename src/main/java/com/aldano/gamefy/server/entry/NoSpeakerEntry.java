/*
 * Holds a three-level structure. The outer list holds map entries, each with a nickname, a room id
 * and an ArrayList of room-info records, and each record carries a long time value, a nickname, a
 * room id and a uid. Nothing here sets any field, so all values come from reflective filling.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoSpeakerEntry implements Serializable {

    private List<MapEntity> map;

    public List<MapEntity> getMap() {
        return map;
    }

    public static class MapEntity implements Serializable {
        private String nickname;
        /**
         * Declared as the concrete ArrayList, so whatever fills it must produce that type. The
         * getter returns this same list, so changes made through it alter this entry.
         */
        private ArrayList<RoomInfoEntity> roomInfo;
        private String roomid;

        public String getNickname() {
            return nickname;
        }

        public ArrayList<RoomInfoEntity> getRoomInfo() {
            return roomInfo;
        }

        public String getRoomid() {
            return roomid;
        }

        /**
         * A static nested class, so its instances keep no reference to the enclosing MapEntity and
         * can be created on their own by a deserializer.
         */
        public static class RoomInfoEntity implements Serializable {
            private long ctime;
            private String nickname;
            private String roomid;
            private String uid;

            public long getCtime() {
                return ctime;
            }

            public String getNickname() {
                return nickname;
            }

            public String getRoomid() {
                return roomid;
            }

            public String getUid() {
                return uid;
            }
        }
    }
}
