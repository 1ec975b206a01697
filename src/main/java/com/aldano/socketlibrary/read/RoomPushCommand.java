/*
 * Holds a push to one whole room, type 590: readImpl reads the app key, the room owner and the
 * JSON body as three strings, and the getters hand them to whatever handles the command.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

/**
 * A JSON body pushed to everyone in one room.
 */
public class RoomPushCommand extends ReadCommand {
    private String appKey;
    private String roomOwner;
    private String body;

    public RoomPushCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 590;
    }

    /**
     * The body is read last, after the app key and the room owner; this call order fixes which
     * string fills which field.
     */
    @Override
    public void readImpl() {
        setAppKey(readStr());
        setRoomOwner(readStr());
        setBody(readStr());
    }

    @Override
    public String getName() {
        return "RoomPushCommand";
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getRoomOwner() {
        return roomOwner;
    }

    public void setRoomOwner(String roomOwner) {
        this.roomOwner = roomOwner;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
