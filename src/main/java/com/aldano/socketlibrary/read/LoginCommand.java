/*
 * Represents a frame of type 0 with no body; readImpl consumes nothing, so the buffer is left
 * untouched.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

public class LoginCommand extends ReadCommand {
    public LoginCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void readImpl() {
    }

    @Override
    public String getName() {
        return "LoginCommand";
    }
}
