/*
 * Logs a user in with account and password and, on success, stores the credentials and switches
 * the app into the logged-in state with auto login enabled.
 */
package com.ixvavel.sixninexiu.login;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.common.UserManager2;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;

public class LoginHelper {
	public static String WIFI_KEY = "wifi_key";

	public static void loginWithCredentials(final String account, final String password) {
		LoginRequest.login(account, password, "gamefy_NJ", new LoginRequest.LoginCallback() {
			@Override
			public void success(Object result) {
				UserManager2.getInstance().setAccount(account);
				UserManager2.getInstance().setPassword(password);
				EventBus.getInstance().sendBroadcast("action_hotnew_canclereplace", EventBus.DEFAULT_TYPE, null);
				NineShowApplication.appConfig.autoLogin = true;
				NineShowApplication.setLoginState(true);
				CommonUtil2.afterLogin();
			}

			@Override
			public void neterror(int status, String message) {
			}

			@Override
			public void error(int code) {
			}
		});
	}
	/**
	 * Callback set for a login attempt: success, server error and network error each carry the
	 * account, password and local account, and onLoginFinish takes no arguments.
	 */
	public interface LoginListener{
		public void onLoginSuccess(String account, String password, String localAccount);
		public void onLoginError(String account, String password, String localAccount);
		public void onLoginNetError(String account, String password, String localAccount);
		public void onLoginFinish();
	}
}
