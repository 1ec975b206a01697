/*
 * Holds a notice, type 910, that a client id has logged in elsewhere; readImpl reads the app key
 * and then that client id as two strings from the buffer given to the ReadCommand constructor.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

/**
 * 二次登录: the client id that logged in on another device.
 */
public class OnePointLoginCommand extends ReadCommand {
    private String appKey;
    private String clientId;

    public OnePointLoginCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 910;
    }

    /**
     * Swapping these two calls would swap the values between the two fields.
     */
    @Override
    public void readImpl() {
        setAppKey(readStr());
        setClientId(readStr());
    }

    @Override
    public String getName() {
        return "OnePointLoginCommand";
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
