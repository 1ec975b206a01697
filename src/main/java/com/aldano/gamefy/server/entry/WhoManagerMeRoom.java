package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Serializable bean holding an ArrayList of entries, each with a uid, nickname, roomid and long
 * ctime. getMap returns the stored list itself, so changes a caller makes to it show up in this
 * object.
 */
public class WhoManagerMeRoom implements Serializable {

    private ArrayList<MapEntity> map;

    public ArrayList<MapEntity> getMap() {
        return map;
    }

    public static class MapEntity implements Serializable {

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
