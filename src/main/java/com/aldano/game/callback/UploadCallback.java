package com.aldano.game.callback;

/**
 * Result of one picture upload; index is the one the caller passed in.
 */
public interface UploadCallback {

    void onSuccess(int index, String url);

    void onFailure(int index);
}
