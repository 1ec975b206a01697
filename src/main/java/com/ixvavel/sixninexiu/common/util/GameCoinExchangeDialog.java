/*
 * Shows a bottom popup where the user turns diamonds into nine-coins, and shows both balances from
 * the server. showExchangeDialog builds the popup, wires its buttons and calls loadUserCoins. That
 * call fills the two balance views and the static diamondBalance. The exchange button checks the
 * typed amount against diamondBalance and then calls exchangeMoney, which updates both views from
 * the reply. Each request is made with the user's third-party uid and sign, read once when the
 * popup opens.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.DiamondOrNineBean;
import com.ixvavel.sixninexiu.bean.MyManagerRoomInfo;
import com.ixvavel.sixninexiu.common.UserManager2;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class GameCoinExchangeDialog {

	/**
	 * Diamond balance shared by every popup, since it is static. It stays 0 until loadUserCoins
	 * succeeds, so any positive amount typed before then opens the recharge dialog instead of
	 * exchanging.
	 */
	private static long	diamondBalance	= 0;

	/**
	 * The context must be an Activity, because it is cast to one throughout; any other Context
	 * throws ClassCastException.
	 */
	public static void showExchangeDialog(final Context context) {
		final String uid = UserManager2.getInstance().getThirdUid();
		final String token = UserManager2.getInstance().getSign();
		final View view = LayoutInflater.from((Activity)context).inflate(
				R.layout.show_conversion_dialog, null);
		PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The height is 9/24 of the screen height plus 30dp. For example, a 1920px-high screen
		// gives 720px plus 30dp in pixels.
		popupWindow.setHeight(9 * NineShowApplication.getScreenHeight((Context) (Activity)context) / 24
				+ CommonUtil2.dpToPx((Activity)context, 30.0F));
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is set along with outside touch, so a touch outside the popup
		// closes it; the close button below does not.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.bottomAnimation);
		popupWindow.update();
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The popup is anchored to the first child of the activity's content view, so that view
		// must already exist.
		popupWindow.showAtLocation(((ViewGroup)((Activity)context).findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
		final EditText ed_num = (EditText) view
				.findViewById(R.id.charge_et_input);
		final TextView diamond = (TextView) view.findViewById(R.id.diamond_balance);
		final TextView ninecoin = (TextView) view.findViewById(R.id.nine_balance);

		final Button buttonConversion = (Button) view
				.findViewById(R.id.bt_conversion);
		final ImageButton button_close = (ImageButton) view
				.findViewById(R.id.charge_close_ls);
		buttonConversion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// This first parse catches text that is not a number, including an empty
					// field, which gets the "wrong amount" toast. It also catches amounts over
					// 1,000,000. The later checks therefore always see a parseable number.
					long nums = Long.parseLong(ed_num.getText().toString());
					if (nums > 1000000) {
						ToastUtil.show((Activity)context, "输入数量过大");
						return;
					}
				} catch (Exception e) {
					ToastUtil.show((Activity)context, "输入数量不对");
					return;
				}
				if (TextUtils.isEmpty(ed_num.getText().toString())
						|| Long.parseLong(ed_num.getText().toString()) <= 0) {
					ToastUtil.show((Activity)context, "输入数量不对");
				} else {
					// The typed value is in diamonds. For example, 50 with a balance of 120 passes
					// this check, and 50 is at least 10 and divisible by 10, so exchangeMoney is
					// sent 5. An entry of 25 gets the multiple-of-10 toast instead.
					if (Long.parseLong(ed_num.getText().toString()) > diamondBalance) {
						CommonUtil2.showRechargeDialog((Activity)context);
						ToastUtil.show((Activity)context, "您的钻石不足，请充值！");

					} else if (Long.parseLong(ed_num.getText().toString()) >= 10
							&& Long.parseLong(ed_num.getText().toString()) % 10 == 0) {
						exchangeMoney(0,
								Long.parseLong(ed_num.getText().toString()) / 10, uid, token,context,diamond,ninecoin);
					} else {
						ToastUtil.show((Activity)context, "输入钻石数量必须是10的倍数！");
					}

				}
			}
		});
		button_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The only effect is to clear the typed amount; the popup stays open.
				ed_num.setText("");
			}
		});
		loadUserCoins(uid, token,diamond,ninecoin);
	}

	/**
	 * Fetches both balances and writes them into the two views. It is also the only place that
	 * sets diamondBalance from the server.
	 */
	private static void loadUserCoins(String uid, String token,
			final TextView diamond, final TextView ninecoin) {
		NSHttpClient nsHttpClient = new NSHttpClient();

		RequestParams params = new RequestParams();
		params.add("game_id", "4600");
		params.add("third_uid", uid);
		params.add("sign", token);
		nsHttpClient.post("https://api.liveshow.example/api/gamefy/getUserCoins",
				params, new BaseJsonHttpResponseHandler<MyManagerRoomInfo>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							MyManagerRoomInfo response) {
						handleFailure(statusCode, headers, throwable,
								rawJsonData, response);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, MyManagerRoomInfo response) {
						handleSuccess(statusCode, headers, rawJsonResponse,
								response);
					}

					@Override
					protected MyManagerRoomInfo parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						// parseBody returns null, so the typed response argument is always null.
						// handleSuccess reads the raw JSON text instead.
						return parseBody(rawJsonData, isFailure);
					}

					public void handleSuccess(int statusCode,
							Header[] headers, String arg2,
							MyManagerRoomInfo response) {
						if (!TextUtils.isEmpty(arg2)) {
							try {
								JSONObject jsonObject = new JSONObject(arg2);
								int code = jsonObject.optInt("code");
								String message = jsonObject.optString("message");

								// Only code 200 is treated as success; for any other code the
								// server's message is shown as a toast.
								if (code == 200) {
									String data = jsonObject.optString("data");
									Gson gson = new Gson();
									DiamondOrNineBean result = gson.fromJson(
											data, DiamondOrNineBean.class);
									// Long.valueOf throws if coins is not numeric. The catch below
									// then shows the parse-error toast and leaves the old balance.
									diamondBalance = Long.valueOf(result.getCoins());
									ninecoin.setText("九币余额："+result.getMoney());
									diamond.setText("钻石余额："+result.getCoins());
									

								} else {
									CommonUtil2.showToast(message);
								}
							} catch (Exception e) {
								e.printStackTrace();
								CommonUtil2.showToast("数据解析出错"
										+ arg2);
							}
						} else {
							CommonUtil2.showToast("服务端异常！");
						}
					}

					public void handleFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3,
							MyManagerRoomInfo response) {
						CommonUtil2.showToast("网络连接出错，请检查网络！");
					}

					protected MyManagerRoomInfo parseBody(String arg0,
							boolean arg1) throws Throwable {
						return null;
					}
				});
	}

	// type 为0时用钻石兑换九币，否则用九币兑换钻石
	private static void exchangeMoney(final int type, final long amount,
			String uid, String token,final Context context,final TextView diamond, final TextView ninecoin) {
		NSHttpClient nsHttpClient = new NSHttpClient();

		RequestParams params = new RequestParams();
		params.add("type", "" + type);
		params.add("game_id", "4600");
		params.add("third_uid", uid);
		params.add("sign", token);
		params.add("amount", "" + amount);
		nsHttpClient.post("https://api.liveshow.example/api/gamefy/exchangeMoney",
				params, new BaseJsonHttpResponseHandler<MyManagerRoomInfo>() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3, MyManagerRoomInfo arg4) {
						handleFailure(arg0, arg1, arg2, arg3, arg4);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, MyManagerRoomInfo response) {
						handleSuccess(statusCode, headers, rawJsonResponse,
								response);
					}

					@Override
					protected MyManagerRoomInfo parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						return parseBody(rawJsonData, isFailure);
					}

					public void handleSuccess(int statusCode,
							Header[] headers, String arg2,
							MyManagerRoomInfo response) {
						if (!TextUtils.isEmpty(arg2)) {
							try {
								JSONObject jsonObject = new JSONObject(arg2);
								int code = jsonObject.optInt("code");
								String message = jsonObject.optString("message");

								if (code == 200) {
									String data = jsonObject.optString("data");
									Gson gson = new Gson();
									DiamondOrNineBean result = gson.fromJson(
											data, DiamondOrNineBean.class);
									// The diamond balance is worked out locally from amount*10,
									// not read from the reply. For example, a balance of 120 with
									// amount 5 becomes 70. The nine-coin balance, by contrast,
									// comes from the reply's money field.
									if(type==0){
										diamondBalance = diamondBalance - amount*10;
										diamond.setText("钻石余额："+diamondBalance);
									}else{
										diamondBalance = diamondBalance + amount*10;
										diamond.setText("钻石余额："+diamondBalance);
									}
									
									ninecoin.setText("九币余额："+result.getMoney());
									ToastUtil.show(context, "兑换成功");

								} else {
									CommonUtil2.showToast("兑换失败"+message);
								}
							} catch (Exception e) {
								e.printStackTrace();
								CommonUtil2.showToast("数据解析出错"
										+ arg2);
							}
						} else {
							CommonUtil2.showToast("服务端异常！");
						}
					}

					public void handleFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3,
							MyManagerRoomInfo response) {
						CommonUtil2.showToast("网络连接错误，请检查网络配置！"+ arg3);
					}

					protected MyManagerRoomInfo parseBody(String arg0,
							boolean arg1) {
						return null;
					}
				});

	}

	public interface Callback2 {
		public void onDone();
	}
}
