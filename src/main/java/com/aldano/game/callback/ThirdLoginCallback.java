package com.aldano.game.callback;

/**
 * Result of a sign-in through a third-party platform.
 */
public interface ThirdLoginCallback {

    void onFailure(String message);

    void onSuccess(String openid, String nickName, String icon, String authInfo);
}
