/*
 * Callback for third-party sign-in results: user profile fields and tokens.
 */
package com.aldano.gamefy.umeng;

public interface ShareInfoCallback {
	void onUserInfo(String openId, String nick, String icon, String gender, String accessToken);
	void onLoginToken(String token);
}
