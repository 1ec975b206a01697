/*
 * Reports a room-enter request's outcome: a result object on success, or code and message strings.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;

/**
 * 进房请求的结果
 */
public interface RoomEnterCallback {
    void onEnterSuccess(EnterRoomResultInfo result);

    void onEnterFailed(String code, String message);
}
