/*
 * Carries the socket details returned for joining a room: a token, a client id, a join message,
 * and a socket_url written as host:port. getSocketIp and getSocketPort split that URL at its first
 * colon. When the URL is empty or has no colon, they return an empty string and 0.
 */
package com.aldano.game.server.entry;

import com.aldano.gamefy.server.entry.ResponseResult;

import android.text.TextUtils;

/**
 * socketserver bean
 */
public class SocketServerResult extends ResponseResult {
    private static final long serialVersionUID = -1440444670435987936L;

    private Item data;

    public Item getData() {
        return data;
    }

    public void setData(Item data) {
        this.data = data;
    }

    public static class Item {
        private String join_room_msg;
        private String token;
        private String client_id;
        private String socket_url;

        public String getJoin_room_msg() {
            return join_room_msg;
        }

        public void setJoin_room_msg(String join_room_msg) {
            this.join_room_msg = join_room_msg;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getSocket_url() {
            return socket_url;
        }

        public void setSocket_url(String socket_url) {
            this.socket_url = socket_url;
        }

        /**
         * Returns the text before the first colon, e.g. "host:9000" gives "host"; a URL without a
         * colon gives "" rather than the whole string.
         */
        public String getSocketIp() {
            return !TextUtils.isEmpty(socket_url) && socket_url.contains(":") ? socket_url.substring(0, socket_url.indexOf(":")) : "";
        }

        public int getSocketPort() {
            // Stays 0 unless a port is found after a colon.
            int port = 0;
            if (!TextUtils.isEmpty(socket_url) && socket_url.contains(":")) {
                // Takes everything after the first colon, e.g. "host:9000" gives "9000"; a
                // trailing colon gives "", which leaves port at 0.
                String portString = socket_url.substring(socket_url.indexOf(":") + 1, socket_url.length());
                // Integer.valueOf throws NumberFormatException for non-digit text after the colon;
                // the exception is not caught here and reaches the caller.
                if (!TextUtils.isEmpty(portString)) port = Integer.valueOf(portString);
            }
            return port;
        }
    }
}
