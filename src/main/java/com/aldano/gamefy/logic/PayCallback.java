/*
 * Receives a payment's outcome: a result on success, a message on failure, or a cancellation.
 */
package com.aldano.gamefy.logic;

public interface PayCallback {
    void onSuccess(String result);

    void onFailed(String msg);

    void onCancel();
}
