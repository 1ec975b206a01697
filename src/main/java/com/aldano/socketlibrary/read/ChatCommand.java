/*
 * Parses a one-to-one chat frame of five length-prefixed UTF-8 strings into fields during
 * construction, and reports type 58.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

public class ChatCommand extends ReadCommand {
    private String appKey;
    private String srcClientId;
    private String destClientId;
    private String extra;
    /**
     * None of these fields has an initializer, so the values readImpl sets while the super
     * constructor runs are not reset afterwards.
     */
    private String chatContent;

    public ChatCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 58;
    }

    @Override
    public void readImpl() {
        // Fields must be read in wire order: appKey, srcClientId, destClientId, extra, then
        // chatContent. Each readStr advances the buffer, so swapping two calls would shift every
        // later value.
        setAppKey(readStr());
        setSrcClientId(readStr());
        setDestClientId(readStr());
        setExtra(readStr());
        setChatContent(readStr());

    }

    @Override
    public String getName() {
        return "ChatCommand";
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }
}
