/*
 * Parses a state-sync frame of type 60: three length-prefixed strings and a one-byte status to
 * compare with STATE_IN and STATE_NOT_IN.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

public class SynchronizationCommand extends ReadCommand {
    /**
     * 用户已经在房间
     */
    public static final byte STATE_IN = 1;
    /**
     * 用户未进入房间
     */
    public static final byte STATE_NOT_IN = 0;

    private String appKey;
    private String roomOwner;
    private String clientId;
    /**
     * 主播状态
     */
    private byte status;

    public SynchronizationCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 60;
    }

    @Override
    public void readImpl() {
        // The strings come first, in the order appKey, roomOwner, clientId; reading the byte
        // earlier would misalign them.
        setAppKey(readStr());
        setRoomOwner(readStr());
        setClientId(readStr());
        // The status byte is stored as read without checking, so values other than 0 or 1 pass
        // through unchanged; readByte also logs it.
        setStatus(readByte());
    }

    @Override
    public String getName() {
        return "SynchronizationCommand";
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

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }
}
