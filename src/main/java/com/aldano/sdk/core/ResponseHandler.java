/*
 * Receives a response as a code, optionally with a message, a count, a phone and status flag, or
 * an error pair.
 */
package com.aldano.sdk.core;

/**
 * 响应体处理对象
 */
public interface ResponseHandler {

    void notifyCode(int rspCode);

    void notifyMessage(int rspCode, String msg);

    void notifyWithCount(int rspCode, String msg, int prompts);

    void notifyDetail(int rspCode, String msg, String phone, boolean status);

    void notifyStatus(int errorCode, String errorMsg);

    void notifyEvent(int rspCode, String rspMsg);

}
