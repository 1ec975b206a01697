/*
 * Holds a push to every client, type 600: readImpl reads the app key and then the JSON body as two
 * strings, and the getters expose them.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

/**
 * A JSON body pushed to every client.
 */
public class WorldPushCommand extends ReadCommand {
    private String appKey;
    private String body;

    public WorldPushCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 600;
    }

    /**
     * Unlike the room push, no room owner is read between the app key and the body.
     */
    @Override
    public void readImpl() {
        setAppKey(readStr());
        setBody(readStr());
    }

    @Override
    public String getName() {
        return "WorldPushCommand";
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
