/*
 * Parses a room chat frame of type 52 made of five length-prefixed UTF-8 strings. The room is
 * identified by roomOwner rather than by a destination client.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

public class GroupChatCommand extends ReadCommand {
    private String appKey;
    private String roomOwner;
    private String clientId;
    private String extra;
    /**
     * A string that fails to decode is stored as an empty string, because readStr falls back to
     * its initial value.
     */
    private String chatContent;

    public GroupChatCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 52;
    }

    @Override
    public void readImpl() {
        // Order on the wire is appKey, roomOwner, clientId, extra, chatContent. Extra comes before
        // chatContent even though its accessors are declared last.
        setAppKey(readStr());
        setRoomOwner(readStr());
        setClientId(readStr());
        setExtra(readStr());
        setChatContent(readStr());

    }

    @Override
    public String getName() {
        return "GroupChatCommand";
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

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
