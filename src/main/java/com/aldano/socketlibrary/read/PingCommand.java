/*
 * Represents a frame of type 51 with an empty body; construction reads no bytes from the buffer.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

public class PingCommand extends ReadCommand {
    public PingCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 51;
    }

    @Override
    public void readImpl() {
    }

    @Override
    public String getName() {
        return "PingCommand";
    }
}
