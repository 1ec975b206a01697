/*
 * Wraps one map object carrying a room id string and an int type. getMap returns null when no map
 * was filled.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class MyManagerCenter implements Serializable {

    private MapEntity map;

    public MapEntity getMap() {
        return map;
    }

    public static class MapEntity implements Serializable {

        private String roomid;
        /**
         * Stays 0 unless filled, so 0 cannot be told apart from an absent value.
         */
        private int type;

        public String getRoomid() {
            return roomid;
        }

        public int getType() {
            return type;
        }
    }
}
