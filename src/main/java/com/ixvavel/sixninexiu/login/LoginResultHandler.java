/*
 * Reacts to error codes in server responses. Code 4101 triggers a token refresh request, and code
 * 400 clears stored user info, shows a re-login toast and logs out. Responses arrive either as raw
 * JSON through handleErrorJson and handleResultJson or as an already parsed BaseResultInfo.
 * checkToken fetches a new token only while logged in and writes it to the app config.
 */
package com.ixvavel.sixninexiu.login;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CheckTokenResult;
import com.ixvavel.sixninexiu.bean.ErrorResponse;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultHandler {
	/**
	 * Any exception while parsing or reading the code, including a null result from Gson for empty
	 * input, falls back to a token refresh. Codes other than 4101 and 400 are ignored.
	 */
	public void handleErrorJson(Context context, String responseString){
		try {
			Gson gson = new Gson();
			ErrorResponse errorResponse = gson.fromJson(responseString, ErrorResponse.class);
		    if (errorResponse.getCode()==4101) {
		    	checkToken();
			}else if (errorResponse.getCode()==400) {
				CommonUtil2.clearUserInfo();
				ToastUtil.show(NineShowApplication.appContext, "用户信息异常，请重新登录");
				logout(context);
			}
		} catch (Exception e) {
			checkToken();
			LogUtil.debug("e2  go 2 cT");
		}
	}
	/**
	 * Missing fields do not throw: optInt gives 0 for an absent code, which matches no branch.
	 * Only invalid JSON is caught, and it is just printed.
	 */
	public void handleResultJson(Context context, String responseString){
		BaseResultInfo mResultInfo;
		try {
			mResultInfo = new BaseResultInfo();
			JSONObject	jsonResonObject = new JSONObject(responseString);
		    mResultInfo.setCode(jsonResonObject.optInt("code"));
		    mResultInfo.setMessage(jsonResonObject.optString("message"));
		    handleResultInfo(context, mResultInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void handleResultInfo(Context context, BaseResultInfo mResultInfo){
		LogUtil.debug("-----mResultInfo----"+mResultInfo.getCode());
		 try {
			if (mResultInfo.getCode()==4101) {
					checkToken();
			}else if (mResultInfo.getCode()==400) {
				CommonUtil2.clearUserInfo();
				ToastUtil.show(NineShowApplication.appContext, "账号异常，请重新登录");
				logout(context);
			}
	     } catch (Exception e) {
	    	 checkToken();
	    	 LogUtil.debug("e2  go 2 cT");
	     }
	}
	public void checkToken(){
		// Skipped entirely when not logged in, so no request is made for anonymous users.
		if(NineShowApplication.appConfig.isLoggedIn()){
			NSHttpClient client = new NSHttpClient();
			client.get("https://api.liveshow.example/index.php/auth/checktoken", new RequestParams(), new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						Gson gson = new Gson();
						CheckTokenResult result = gson.fromJson(responseString, CheckTokenResult.class);
						if(result != null){
							// The stored token is replaced only when the reply carries a non-empty
							// token; request failures leave it unchanged.
							if(result.getData()!=null && !TextUtils.isEmpty(result.getData().getToken())){
								LogUtil.debug("Tk");
								NineShowApplication.appConfig.setToken(result.getData().getToken());
							}
						}
					} catch (Exception e) {
						LogUtil.debug("checkToken = " + e.toString());
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {

				}
			});
		}
	}

	public void logout(Context context){
		CommonUtil2.logout(context);
	}
}
