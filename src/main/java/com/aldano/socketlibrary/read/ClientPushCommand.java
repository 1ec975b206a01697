/*
 * Carries a body sent from one client id to another under an app key; readImpl fills the four
 * fields in the order they sit in the frame.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

/**
 * A JSON body pushed from one client to another.
 */
public class ClientPushCommand extends ReadCommand {
    private String appKey;
    private String srcClientId;
    private String destClientId;
    private String body;

    public ClientPushCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        // Matches case 59 in KeepAliveClient.decode.
        return 59;
    }

    @Override
    public void readImpl() {
        // The frame fixes the order: app key, source id, destination id, body. Moving one read
        // shifts every later field into the wrong place.
        setAppKey(readStr());
        setSrcClientId(readStr());
        setDestClientId(readStr());
        setBody(readStr());
    }

    @Override
    public String getName() {
        return "ClientPushCommand";
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSrcClientId() {
        return srcClientId;
    }

    public void setSrcClientId(String srcClientId) {
        this.srcClientId = srcClientId;
    }

    public String getDestClientId() {
        return destClientId;
    }

    public void setDestClientId(String destClientId) {
        this.destClientId = destClientId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
