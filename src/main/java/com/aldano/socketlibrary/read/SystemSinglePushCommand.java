/*
 * Holds a system push to one client, type 570: readImpl reads the app key, the target client id
 * and the JSON body as three strings and stores them for the getters.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

/**
 * A JSON body pushed by the system to one client.
 */
public class SystemSinglePushCommand extends ReadCommand {
    private String appKey;
    private String clientId;
    private String body;

    public SystemSinglePushCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 570;
    }

    /**
     * The client id comes before the body, so reordering these calls would put the body into
     * clientId.
     */
    @Override
    public void readImpl() {
        setAppKey(readStr());
        setClientId(readStr());
        setBody(readStr());
    }

    @Override
    public String getName() {
        return "SystemSinglePushCommand";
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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
