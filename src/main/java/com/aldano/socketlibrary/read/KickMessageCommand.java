/*
 * Holds a room kick notice, reported as type 1000 by getType. readImpl fills the app key, the room
 * owner and the kicked client's id from the buffer given to the ReadCommand constructor, and the
 * getters expose them.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

/**
 * A client kicked out of a room.
 */
public class KickMessageCommand extends ReadCommand {
    private String appKey;
    private String roomOwner;
    private String clientId;

    public KickMessageCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 1000;
    }

    /**
     * The three readStr calls run in sequence, so their order decides which string lands in which
     * field.
     */
    @Override
    public void readImpl() {
        setAppKey(readStr());
        setRoomOwner(readStr());
        setClientId(readStr());
    }

    @Override
    public String getName() {
        return "KickMessageCommand";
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

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
