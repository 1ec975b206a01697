package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class SocketServerResult implements Serializable {

    private Object data;

    public Object getData() {
        return data;
    }
}
