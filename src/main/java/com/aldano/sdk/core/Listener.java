package com.aldano.sdk.core;

/**
 * 统一回调定义
 */
public interface Listener {
}
