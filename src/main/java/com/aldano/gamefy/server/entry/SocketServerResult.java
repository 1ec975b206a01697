/*
 * Wraps a data object with connection details: a client id, an IP string, an int port, a join-room
 * message and two token strings. All fields are read-only here.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class SocketServerResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * A static nested class, so a deserializer can create it without an outer SocketServerResult.
     */
    public static class Data implements Serializable {

        private String client_id;
        /**
         * The IP is kept as a raw string; nothing here parses or validates it.
         */
        private String IP;
        private String join_room_msg;
        private String nineToken;
        /**
         * Stays 0 when not filled, which is not a usable port number.
         */
        private int port;
        private String token;

        public String getClient_id() {
            return client_id;
        }

        public String getIP() {
            return IP;
        }

        public String getJoin_room_msg() {
            return join_room_msg;
        }

        public String getNineToken() {
            return nineToken;
        }

        public int getPort() {
            return port;
        }

        public String getToken() {
            return token;
        }
    }
}
