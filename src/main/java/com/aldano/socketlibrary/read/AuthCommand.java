/*
 * Parses an inbound frame whose body is a single length-prefixed byte array, kept as the
 * encryption key.
 */
package com.aldano.socketlibrary.read;

import io.netty.buffer.ByteBuf;

public class AuthCommand extends ReadCommand {
    private byte[] encryptKey;

    public AuthCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void readImpl() {
        // The key is read through readBytes, so a two-byte length precedes the raw bytes.
        setEncryptKey(readBytes());
    }

    @Override
    public String getName() {
        return "AuthCommand";
    }

    public byte[] getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(byte[] encryptKey) {
        this.encryptKey = encryptKey;
    }
}
