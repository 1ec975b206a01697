/*
 * Holds a notice, type 1200, that a client's gag in a room was lifted: readImpl reads the app key,
 * the room owner and the client id as three strings in that order.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

/**
 * A client whose gag in a room was lifted.
 */
public class UnGagMessageCommand extends ReadCommand {
    private String appKey;
    private String roomOwner;
    private String clientId;

    public UnGagMessageCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 1200;
    }

    /**
     * The order of the readStr calls alone decides which string fills which field, so any change
     * must keep to the message's layout.
     */
    @Override
    public void readImpl() {
        setAppKey(readStr());
        setRoomOwner(readStr());
        setClientId(readStr());
    }

    @Override
    public String getName() {
        return "UnGagMessageCommand";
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
