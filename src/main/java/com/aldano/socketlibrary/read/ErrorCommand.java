/*
 * Holds an error the server reports as two ints read in order, code then type.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

/**
 * 操作错误信息: the error code, then the error type that selects the message.
 */
public class ErrorCommand extends ReadCommand {
    private int errorCode;
    private int errorType;

    public ErrorCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        // Matches case 1 in KeepAliveClient.decode.
        return 1;
    }

    @Override
    public void readImpl() {
        // The code is read before the type; swapping the calls would swap the two values.
        setErrorCode(readInt());
        setErrorType(readInt());
    }

    @Override
    public String getName() {
        return "ErrorCommand";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
