/*
 * Parses a frame of type 1100 holding three length-prefixed strings followed by a four-byte
 * integer.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

public class GagMessageCommand extends ReadCommand {
    private String appKey;
    private String roomOwner;
    private String clientId;
    /**
     * Filled from the last four bytes of the frame without validation, so zero or negative values
     * are kept as sent.
     */
    private int elpsedSeconds;

    public GagMessageCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 1100;
    }

    @Override
    public void readImpl() {
        // Read order must match the sender: appKey, roomOwner, clientId, then the integer, which
        // readInt also logs.
        setAppKey(readStr());
        setRoomOwner(readStr());
        setClientId(readStr());
        setElpsedSeconds(readInt());
    }

    @Override
    public String getName() {
        return "GagMessageCommand";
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

    public int getElpsedSeconds() {
        return elpsedSeconds;
    }

    public void setElpsedSeconds(int elpsedSeconds) {
        this.elpsedSeconds = elpsedSeconds;
    }
}
