/*
 * Maps login and server error codes to string resources and shows them as long toasts or through
 * CommonUtil2. Each show method first resolves the message with getErrorMessage. Only when a
 * context is given does it cast that context to Activity and post the toast to its UI thread.
 * LoginValidator and LoginResultHandler in this package compare or return several of these values
 * as bare numbers.
 */
package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;

public class LoginErrorCode {
	
	public static final int ERROR_SERVER_BUSY = 4100;
	
	/**
	 * LoginResultHandler refreshes the token on 4101 and forces a logout on 400.
	 */
	public static final int ERROR_PARAM_INVALID = 4101;
	
	public static final int ERROR_BAD_REQUEST = 400;

	/**
	 * LoginValidator returns 4110, 4126 and 4127 for empty input and for a bad account or password
	 * length.
	 */
	public static final int ERROR_INPUT_EMPTY = 4110;
	
	public static final int ERROR_ACCOUNT_EXISTS = 4111;
	
	public static final int ERROR_PHONE_INVALID = 4112;
	
	public static final int ERROR_CODE_SENT = 4113;
	
	public static final int ERROR_CAPTCHA = 4114;
	
	public static final int ERROR_VERIFY = 4115;
	
	public static final int ERROR_RETRY = 4116;
	
	public static final int ERROR_ACCOUNT_INVALID = 4120;
	
	public static final int ERROR_PASSWORD_INVALID = 4121;
	
	public static final int ERROR_ACCOUNT_LOCKED = 4122;
	
	public static final int ERROR_NOT_REGISTERED = 4123;
	
	public static final int ERROR_LOGIN_FAILED = 4124;
	
	public static final int ERROR_SERVER = 4125;
	
	public static final int ERROR_ACCOUNT_LENGTH = 4126;
	
	public static final int ERROR_PASSWORD_LENGTH = 4127;
	
	public static final int ERROR_TOKEN  = 4130;
	
	public static final int ERROR_TOKEN_EXPIRED = 4200;
	
	public static final int ERROR_RATE_LIMIT = 4201;
	
	public static final int ERROR_CLIENT = 4400;
	
	public static final int HTTP_UNAUTHORIZED = 401;
	
	public static final int HTTP_PAYLOAD_TOO_LARGE = 413;
	
  private static final  long    VERSION_CODE = 1L;
  private                    int     code;

	public LoginErrorCode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}

	/**
	 * Builds a resource name from the code, e.g. 4121 looks up ERROR_CODE_4121. getIdentifier
	 * returns 0 when no such string exists, and the generic ERRORCODE_error string is used
	 * instead.
	 */
	public static String getErrorMessage(int code){
		String pck = NineShowApplication.appContext.getPackageName();
		Resources res = NineShowApplication.appContext.getResources();
		int getRes = res.getIdentifier("ERROR_CODE_" + code, "string", pck);
		if(getRes == 0){
			getRes = res.getIdentifier("ERRORCODE_error", "string", pck);
		}
		return res.getString(getRes);
	}
	
	public static void showError(final Context context, int code){
		final String message = getErrorMessage(code);
		if(context != null){
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * An empty or null msg falls back to the resource message, and the toast shows the code and
	 * the text side by side.
	 */
	public static void showErrorWithMessage(final Context context, final int code, String msg){
		String message = getErrorMessage(code);
		if(TextUtils.isEmpty(msg)){
			msg = message;
		}
		final String text=msg;
		if(context != null){
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "错误码 ："+code+"   错误信息 = "+text, Toast.LENGTH_LONG).show();
				}
			});
		}
	}


	/**
	 * Uses the same fallback as showErrorWithMessage, but shows only the text through
	 * CommonUtil2.showToast.
	 */
	public static void showErrorToast(final Context context, final int code, String msg,String noUrl){
		String message = getErrorMessage(code);
		if(TextUtils.isEmpty(msg)){
			msg = message;
		}
		final String text=msg;
		if(context != null){
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					CommonUtil2.showToast(text);
				}
			});
		}
	}
 }
