/*
 * Parses a room-entry frame of type 50 holding four length-prefixed strings, and carries a result
 * code that is not part of the incoming data.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

public class EnterRoomCommand extends ReadCommand {
    private String appKey;
    private String roomOwner;
    private String clientId;
    /**
     * This initializer runs after readImpl has finished, which does not matter because readImpl
     * never sets this field. It stays -1 until a caller uses setResultCode.
     */
    private int resultCode=-1;
    private String extra;

    public EnterRoomCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 50;
    }

    @Override
    public void readImpl() {
        // Wire order is appKey, roomOwner, clientId, extra.
        setAppKey(readStr());
        setRoomOwner(readStr());
        setClientId(readStr());
        setExtra(readStr());
    }

    @Override
    public String getName() {
        return "EnterRoomCommand";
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

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
