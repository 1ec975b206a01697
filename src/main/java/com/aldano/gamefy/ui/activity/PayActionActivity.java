/*
 * Top-up screen with two modes, chosen by currentSelect: buying one of six fixed diamond packages
 * (0), or exchanging a typed amount for gold (1). In mode 0 the chosen package goes to a PayPopup.
 * The popup's pay type picks which order request to send, and orderCallback passes the server's
 * reply to the inherited pay method. A reported success leads to checkOrder, which reloads
 * balances. In mode 1 the typed amount is confirmed in a dialog and sent by payDuihuan. Balance
 * updates reach the header through event 36888, registered in initView and removed in onDestroy.
 */
package com.aldano.gamefy.ui.activity;

import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_NineShow;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Recharge;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.fragment.ExchangeCoinFragment;
import com.aldano.gamefy.ui.fragment.PayGoldFragment;
import com.aldano.gamefy.ui.popup.PayPopup;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.tablayout.SlidingTabLayout;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;
import com.ixvavel.sdk.NsLive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActionActivity extends BasePayActivity {
	private static final String TAG = "PayActionActivity";
	private TextView tv_pay_name;
	private TextView tv_num_zuan;
	private TextView tv_num_jin;
	private Button btn_zuan;
	private Button btn_jin;
	/**
	 * Mode flag: 0 shows the diamond packages and 1 shows the exchange input.
	 * refreshCurrentSelect, refreshSendBtn and the button10 branch all read it.
	 */
	private int currentSelect = 0;
	private Button btn_select_1;
	private Button btn_select_2;
	private Button btn_select_3;
	private Button btn_select_4;
	private Button btn_select_5;
	private Button btn_select_6;
	private Button button10;
	private EditText editText;
	private TextView textView17;
	private TextView textView18;
	/**
	 * Chosen package, 1 to 6, where 0 means none. Package n is zuanList.get(n - 1), so 3 selects
	 * the third entry.
	 */
	private int currentSunSelect = 0;
	private SlidingTabLayout tabs_common;
	/**
	 * Six fixed packages filled in initView, one for each btn_select button in order.
	 */
	private List<Recharge> zuanList = new ArrayList<>();
	/**
	 * Set by the popup's confirm listener and read by the order request. payType is set at the
	 * same moment so that orderCallback knows which branch to take.
	 */
	private Recharge rechargeNow;
	private ViewPager fragmentViewPager;
	private FragmentTabAdapter fragmentPagerAdapter;
	private int payType;
	private TextView textView10;
	private TextView textView19;
	private TextView textView16;
	/**
	 * Kept as a field so that page changes and the back button can hide its keyboard.
	 */
	private ExchangeCoinFragment coinFragment;
    /**
     * A single dialog reused across exchange confirmations, created on first use.
     */
    private NormalDialog warnDialog;
	private CircularImageView icon;
	private TextView name;
	private TextView zuanshi;
	private TextView jinbi;
	private TextView jiubi;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_action1;
	}

	@Override
	public void onClick(View v) {
		// Main action button. It needs a package in mode 0. In mode 1 it needs a non-empty amount,
		// which is checked without trimming.
		if (v.getId() == R.id.button10) {
			if (currentSelect == -1
					|| (currentSelect == 0 && currentSunSelect == 0)) {
				ToastUtils.showToast("请选择");
			} else {
				if (currentSelect == 0) {
					// The listener is attached after showing. It is used only when the user
					// confirms inside the popup.
					PayPopup payPopup = new PayPopup(this, currentSelect,
							zuanList.get(currentSunSelect - 1));
					payPopup.showDimmed(findViewById(R.id.activity_pay));
					payPopup.setPayListener(new PayPopup.PayListener() {
						@Override
						public void onPayConfirmed(int type, Recharge recharge) {
							// 确认支付
							payType = type;
							rechargeNow = recharge;
							// Type 0 sends the package money as is. Type 1 sends it times 100, so
							// a 6 package is sent as 6 and as 600 respectively. Both replies go to
							// orderCallback.
							if (payType == 0) {
								API_User.ins().payAliOrder(TAG,
										UserManager.ins().getUid(),
										rechargeNow.getMoney(), 0,
										orderCallback);
							} else if (payType == 1) {
								API_User.ins().payWechatOrder(TAG,
										UserManager.ins().getUid(),
										rechargeNow.getMoney() * 100, 0,
										orderCallback);
							}
						}
					});
				} else {
					if(TextUtils.isEmpty(editText.getText().toString())){
						ToastUtils.showToast("请选择兑换数量");
					}else {
						showPayDialog();
					}
				}
			}
		} else if (v.getId() == R.id.jiubi) {
			ToastUtils.showJiubiToast(this,
					"将钻石兑换成九币才能\n给妹子直播的主播们送礼哦~");
		} else if (v.getId() == R.id.btn_select_1) {
			// Each package button ignores a repeat tap. Otherwise it stores its 1-based index,
			// repaints the highlights and puts the package money on the action button. The ternary
			// is always true here because the index was just set to a non-zero value.
			if (currentSunSelect != 1) {
				currentSunSelect = 1;
				refreshSelectSun();
				refreshSendBtn(
						currentSunSelect != 0
								? true
								: false, zuanList.get(currentSunSelect - 1).getMoney());
			}
		} else if (v.getId() == R.id.btn_select_2) {
			if (currentSunSelect != 2) {
				currentSunSelect = 2;
				refreshSelectSun();
				refreshSendBtn(
						currentSunSelect != 0
								? true
								: false, zuanList.get(currentSunSelect - 1).getMoney());
			}
		} else if (v.getId() == R.id.btn_select_3) {
			if (currentSunSelect != 3) {
				currentSunSelect = 3;
				refreshSelectSun();
				refreshSendBtn(
						currentSunSelect != 0
								? true
								: false, zuanList.get(currentSunSelect - 1).getMoney());
			}
		} else if (v.getId() == R.id.btn_select_4) {
			if (currentSunSelect != 4) {
				currentSunSelect = 4;
				refreshSelectSun();
				refreshSendBtn(
						currentSunSelect != 0
								? true
								: false, zuanList.get(currentSunSelect - 1).getMoney());
			}
		} else if (v.getId() == R.id.btn_select_5) {
			if (currentSunSelect != 5) {
				currentSunSelect = 5;
				refreshSelectSun();
				refreshSendBtn(
						currentSunSelect != 0
								? true
								: false, zuanList.get(currentSunSelect - 1).getMoney());
			}
		} else if (v.getId() == R.id.btn_select_6) {
			if (currentSunSelect != 6) {
				currentSunSelect = 6;
				refreshSelectSun();
				refreshSendBtn(
						currentSunSelect != 0
								? true
								: false, zuanList.get(currentSunSelect - 1).getMoney());
			}
		} else if (v.getId() == R.id.btn_zuan) {
			// Going back to mode 0 keeps any earlier package choice. With none chosen, the action
			// button is disabled and shows no amount.
			if (currentSelect != 0) {
				currentSelect = 0;
				refreshCurrentSelect();
				refreshSendBtn(
						currentSunSelect != 0
								? true
								: false, currentSunSelect != 0
								? zuanList.get(currentSunSelect - 1).getMoney()
								: 0);
			}
		} else if (v.getId() == R.id.btn_jin) {
			if (currentSelect != 1) {
				currentSelect = 1;
				refreshCurrentSelect();
				// Mode 1 enables the action button only if the trimmed input is non-empty, and
				// passes the parsed number for its label.
				refreshSendBtn(
						TextUtils.isEmpty(editText.getText().toString().trim())
								? false
								: true, !TextUtils.isEmpty(editText.getText()
										.toString().trim())
										? Integer.valueOf(editText.getText()
												.toString().trim())
										: 0);
			}
		} else if(v.getId()==R.id.iv_back){
            onBackPressed();
        }
	}

	/**
	 * Re-reads balances from the server after a payment. On 200 it stores and saves them, then
	 * fires 36888 (handled by this screen's header listener) and 36898. The NsLive SDK is told
	 * only when the from_ixvavel flag is set. Other codes show no message.
	 */
	private void checkOrder() {
		// The loading dialog is hidden at the start of the callback, whatever the code, so a
		// failed refresh still clears it.
		showLoadingDialog("更新资产");
		API_User.ins().payFreshCash(TAG, UserManager.ins().getUid(),
				new JsonResponseCallback() {

					@Override
					public boolean onJsonResponse(JSONObject response, int code,
							String msg, int type, boolean cache) {
						hideLoadingDialog();
						if (code == 200) {
							long coin = response.optLong("enable_coins");
							long gold = response.optLong("gold");
							UserManager.ins().setEnalbe_coins(coin);
							UserManager.ins().setGold(gold);
							UserManager.ins().saveUserInfo(
									UserManager.ins().loginUser);
							EventManager.ins().sendEvent(36888, 0,
									0, null);
							EventManager.ins().sendEvent(
									36898, 0, 0, null);
							if(PrefsStore.getInstance().getBoolean2("from_ixvavel", false)){
								NsLive.onPaySuccess();
							}
						}
						return false;
					}
				});
	}
    private void showPayDialog() {
        // Does nothing while the dialog is already showing, so repeated taps cannot stack
        // confirmations. Both button listeners are set again on each show.
        if (warnDialog == null || !warnDialog.isShowing()) {
            if (warnDialog == null) {
                warnDialog = new NormalDialog(this);
            }
            warnDialog.setPromptTitle("");
            warnDialog.setTextDes("确认兑换?");
            warnDialog.setButton1("取消", new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            warnDialog.setButton2("确认", new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    // Sends the exchange before dismissing. The request is asynchronous, so
                    // dismissing does not wait for it.
                    payDuihuan();
                    dialog.dismiss();
                }
            });
            warnDialog.show();
        }
    }
	/**
	 * Sends the raw editText text as the amount. On 200 it stores the returned gold and
	 * enable_coins and fires 36888 so the header repaints. On any other code it shows the server
	 * message.
	 */
	private void payDuihuan() {
		API_User.ins().payZuanshi(TAG, UserManager.ins().getUid(),
				editText.getText().toString(), new JsonResponseCallback() {

					@Override
					public boolean onJsonResponse(JSONObject response, int code,
							String msg, int type, boolean cache) {
						if (code == 200) {
							ToastUtils.showCenterToast("兑换成功");
							long gold = response.optLong("gold");
							long coin = response.optLong("enable_coins");
							UserManager.ins().setGold(gold);
							UserManager.ins().setEnalbe_coins(coin);
							EventManager.ins().sendEvent(36888, 0,
									0, null);
						} else {
							ToastUtils.showCenterToast(msg);
						}
						return false;
					}
				});
	}

	/**
	 * Handles both order requests. payType, set before the request, chooses how the reply is used.
	 * A non-200 code shows the server message, or a fallback text when that message is empty.
	 */
	JsonResponseCallback orderCallback = new JsonResponseCallback() {

		@Override
		public boolean onJsonResponse(JSONObject response, int code, String msg,
				int type, boolean cache) {
			if (code == 200) {
				if (payType == 0) {
					final String info = response.optString("info");
					// Type 0 passes the reply's info string to the inherited pay method. Only its
					// onSuccess path leads to checkOrder, and only after the user taps the dialog
					// button.
					pay(0, info, false, new PayCallback2() {
						
						@Override
						public void onSuccess() {
							// The button closes the dialog through this final local rather than
							// the listener's own parameter. Both refer to the same dialog.
							final NormalDialog dialog = new NormalDialog(PayActionActivity.this);
							dialog.setNoPomptTitle();
	                        dialog.setTextDes("支付成功");
	                        dialog.setButtonOnly("确定", new NormalDialog.DialogButtonOnClickListener() {
	                            @Override
	                            public void onClick(View view, NormalDialog diaog) {
	                                checkOrder();
	                                dialog.dismiss();
	                            }
	                        });
	                        dialog.show();
						}
						
						@Override
						public void onFailure(String info) {
							final NormalDialog dialog = new NormalDialog(PayActionActivity.this);
							dialog.setNoPomptTitle();
	                        // An empty failure text falls back to a fixed message.
	                        dialog.setTextDes(TextUtils.isEmpty(info)?"支付失败":info);
	                        dialog.setButtonOnly("确定", new NormalDialog.DialogButtonOnClickListener() {
	                            @Override
	                            public void onClick(View view, NormalDialog diaog) {
	                                dialog.dismiss();
	                            }
	                        });
	                        dialog.show();
						}
					});
				} else if (payType == 1) {
					JSONObject json = new JSONObject();
					try {
						// Type 1 stores appid on UserManager and copies the payment fields into a
						// new JSON object, with timestamp as a long. It passes that object to pay
						// with no callback, so this branch never calls checkOrder.
						UserManager.ins().setAppId(response.optString("appid"));
						json.put("appid", response.optString("appid"));
						json.put("partnerid", response.optString("partnerid"));
						json.put("prepayid", response.optString("prepayid"));
						json.put("package", response.optString("package"));
						json.put("noncestr", response.optString("noncestr"));
						json.put("timestamp", response.optLong("timestamp"));
						json.put("sign", response.optString("sign"));
						pay(1, json.toString(), false, null);
					} catch (JSONException e) {
						e.printStackTrace();
						// A failure while building the JSON is reported with a toast, and no
						// payment is started.
						ToastUtils.showToast("服务器解析数据异常");
					}
				}
			} else {
				ToastUtils.showToast(TextUtils.isEmpty(msg) ? "服务器数据异常" : msg);
			}
			return false;
		}
	};

	@Override
	public void initView() {
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		tv_num_zuan = (TextView) findViewById(R.id.tv_num_zuan);
		tv_num_jin = (TextView) findViewById(R.id.tv_num_jin);
		btn_zuan = (Button) findViewById(R.id.btn_zuan);
		btn_jin = (Button) findViewById(R.id.btn_jin);
		btn_select_1 = (Button) findViewById(R.id.btn_select_1);
		btn_select_2 = (Button) findViewById(R.id.btn_select_2);
		btn_select_3 = (Button) findViewById(R.id.btn_select_3);
		btn_select_4 = (Button) findViewById(R.id.btn_select_4);
		btn_select_5 = (Button) findViewById(R.id.btn_select_5);
		btn_select_6 = (Button) findViewById(R.id.btn_select_6);
		button10 = (Button) findViewById(R.id.button10);
		editText = (EditText) findViewById(R.id.editText);
		textView17 = (TextView) findViewById(R.id.textView17);
		textView18 = (TextView) findViewById(R.id.textView18);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView19 = (TextView) findViewById(R.id.textView19);
		textView16 = (TextView) findViewById(R.id.textView16);
		btn_select_1.setOnClickListener(this);
		btn_select_2.setOnClickListener(this);
		btn_select_3.setOnClickListener(this);
		btn_select_4.setOnClickListener(this);
		btn_select_5.setOnClickListener(this);
		btn_select_6.setOnClickListener(this);
		btn_zuan.setOnClickListener(this);
		btn_jin.setOnClickListener(this);
		button10.setOnClickListener(this);
		// The back icon shares onClick and goes through onBackPressed, which hides the exchange
		// keyboard first.
		findViewById(R.id.iv_back).setOnClickListener(this);
		icon = (CircularImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		zuanshi = (TextView) findViewById(R.id.zuanshi);
		jinbi = (TextView) findViewById(R.id.jinbi);
		jiubi = (TextView) findViewById(R.id.jiubi);
		jiubi.setOnClickListener(this);
		// Fills the header from UserManager and starts the async request for the jiubi count.
		initHeader();
		// Tab
		tabs_common = (SlidingTabLayout) findViewById(R.id.tabs_common);
		// The six packages in button order. Each button label below is built from the entry's
		// diamond and money fields.
		zuanList.add(new Recharge(12, "", 6, 60l));
		zuanList.add(new Recharge(12, "", 12, 120l));
		zuanList.add(new Recharge(12, "", 30, 300l));
		zuanList.add(new Recharge(12, "", 50, 500l));
		zuanList.add(new Recharge(12, "", 128, 1280l));
		zuanList.add(new Recharge(12, "", 618, 6180l));
		btn_select_1.setText(zuanList.get(0).diamond + "钻石" + "\n￥"
				+ zuanList.get(0).money);
		btn_select_2.setText(zuanList.get(1).diamond + "钻石" + "\n￥"
				+ zuanList.get(1).money);
		btn_select_3.setText(zuanList.get(2).diamond + "钻石" + "\n￥"
				+ zuanList.get(2).money);
		btn_select_4.setText(zuanList.get(3).diamond + "钻石" + "\n￥"
				+ zuanList.get(3).money);
		btn_select_5.setText(zuanList.get(4).diamond + "钻石" + "\n￥"
				+ zuanList.get(4).money);
		btn_select_6.setText(zuanList.get(5).diamond + "钻石" + "\n￥"
				+ zuanList.get(5).money);
		// Paired with removeListener in onDestroy, so the header stops receiving updates once the
		// screen is gone.
		EventManager.ins().registListener(36888, eventListener);
		fragmentViewPager = (ViewPager) findViewById(R.id.tabs_viewpager);
		fragmentPagerAdapter = new FragmentTabAdapter(
				getSupportFragmentManager());
		// Created only if missing, so the same instance is used by the adapter, the page listener
		// and onBackPressed.
		if (coinFragment == null) {
			coinFragment = ExchangeCoinFragment.newInstance();
		}
		fragmentPagerAdapter.addFragment(PayGoldFragment.newInstance(), "钻石");
		fragmentPagerAdapter.addFragment(coinFragment, "金币");
		fragmentViewPager.setAdapter(fragmentPagerAdapter);
		fragmentViewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Keeps the tab strip in step with swipes. onTabSelect does the same in
						// the other direction.
						tabs_common.setCurrentTab(position);
						// Hides the exchange keyboard whenever the pager lands on page 0.
						if (position == 0 && coinFragment != null) {
							coinFragment.hideKeyboard();
						}
					}

					@Override
					public void onPageScrollStateChanged(int position) {
						
					}
				});
		tabs_common.setOnTabSelectListener(new OnTabSelectListener() {
			
			@Override
			public void onTabSelect(int position) {
				fragmentViewPager.setCurrentItem(position);
			}
			
			@Override
			public void onTabReselect(int position) {
				
			}
		});
		// Padding is (screen width - dip2px(16) * 16) / 5 / 2, with the int cast applied before
		// dividing. For example, a 1080 px screen where dip2px gives 48 yields (1080 - 768) / 5 /
		// 2 = 31.
		tabs_common.setPPading(((int)(GamefyApp.getScreenWidth()-DensityUtil.dip2px(getResources(), 16.0F)*16.0F))/5/2);
		tabs_common.setViewPager(fragmentViewPager);
		tabs_common.setCurrentTab(0);

	}

	private void initHeader() {
		ImageLoader.getInstance().display(this, UserManager.ins().getHeadpic(),
				icon);
		name.setText(UserManager.ins().getName());
		// Text size drops from 14 to 12 dip once a balance exceeds 999999.
		if(UserManager.ins().getEnable_coins()>999999){
			zuanshi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}else {
			zuanshi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
		if(UserManager.ins().getGold()>999999){
			jinbi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}else {
			jinbi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
		// Diamond balances over 99999 are shown through StringUtil.formatCountPay, and smaller
		// ones as plain digits. Gold is always shown as plain digits.
		if (UserManager.ins().getEnable_coins() > 99999) {
			zuanshi.setText(StringUtil.formatCountPay(UserManager.ins()
					.getEnable_coins()));
		} else {
			zuanshi.setText("" + UserManager.ins().getEnable_coins());
		}
		jinbi.setText(String.valueOf(UserManager.ins().getGold()));
		API_NineShow.ins().getJBnum(TAG, UserManager.ins().getUid(),
				GamefyApp.getSession(), new StringResponseCallback() {
					@Override
					public boolean onStringResponse(String result, int code,
							String msg, int type, boolean cache) {
						// An empty result, or a reply without a data object (which throws
						// JSONException), shows 0. A missing money field also gives 0 through
						// optInt.
						if (TextUtils.isEmpty(result)) {
							jiubi.setText("0");
						} else {
							DLOG.e("result="+result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONObject json_data = jsonObject
										.getJSONObject("data");
								int coinJb = json_data.optInt("money");
								jiubi.setText(coinJb + "");
							} catch (JSONException e) {
								e.printStackTrace();
								jiubi.setText("0");
							}
						}
						return false;
					}
				});
	}

	EventListener eventListener = new EventListener() {

		@Override
		public void handleMessage(int what, int arg1, int arg2, Object any) {
			// Repaints only the header balances, using the same over-99999 formatting rule as
			// initHeader. Other event ids are ignored.
			if (what == 36888) {
				if (UserManager.ins().getEnable_coins() > 99999) {
					zuanshi.setText(StringUtil.formatCountPay(UserManager.ins()
							.getEnable_coins()));
				} else {
					zuanshi.setText("" + UserManager.ins().getEnable_coins());
				}
				jinbi.setText(String.valueOf(UserManager.ins().getGold()));
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventManager.ins().removeListener(36888, eventListener);
        // Clears the from_ixvavel flag when the screen is destroyed, so checkOrder only notifies
        // the SDK while this screen is alive.
        PrefsStore.getInstance().putBoolean("from_ixvavel",false);
        PrefsStore.getInstance().commit();
	}

	@Override
	public void onBackPressed() {
		if (coinFragment != null) {
			coinFragment.hideKeyboard();
		}
		super.onBackPressed();
	}

	/**
	 * Sets the enabled state, alpha (0.5 when disabled) and label of the action button. In mode 0,
	 * num 30 gives 立即支付30元 and 0 gives 立即支付. In mode 1, num 25 gives 兑换250金币, since the amount is
	 * multiplied by 10, and 0 gives 兑换金币.
	 */
	private void refreshSendBtn(boolean canSend, int num) {
		button10.setEnabled(canSend);
		button10.setAlpha(canSend ? 1.0f : 0.5f);
		if (currentSelect==0) {
			StringBuilder sb = new StringBuilder();
			sb.append("立即支付");
			if (num != 0) {
				sb.append(num);
				sb.append("元");
			}
			button10.setText(sb.toString());
		} else if (currentSelect == 1) {
			StringBuilder sb = new StringBuilder();
			sb.append("兑换");
			if (num != 0) {
				sb.append(num * 10);
				sb.append("金币");
			}else{
				sb.append("金币");
			}
			button10.setText(sb.toString());
		}
	}

	/**
	 * Switches the visible views between modes and highlights the mode button. It also repaints
	 * the package highlights, as refreshSelectSun does.
	 */
	private void refreshCurrentSelect() {
		textView16.setText(currentSelect == 0 ? "充值数量" : "兑换金币");
		textView10.setVisibility(currentSelect == 0 ? View.GONE : View.VISIBLE);
		textView19.setVisibility(currentSelect == 0 ? View.GONE : View.VISIBLE);
		textView17.setVisibility(currentSelect == 0 ? View.VISIBLE : View.GONE);
		textView18.setVisibility(currentSelect == 0 ? View.VISIBLE : View.GONE);
		editText.setVisibility(currentSelect == 0 ? View.GONE : View.VISIBLE);
		btn_zuan.setBackgroundResource(currentSelect == 0 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_jin.setBackgroundResource(currentSelect == 1 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_zuan.setTextColor(currentSelect == 0 
				? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_jin.setTextColor(currentSelect == 1 
				? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		
		btn_select_1.setVisibility(currentSelect == 0 ? View.VISIBLE : View.GONE);
		btn_select_2.setVisibility(currentSelect == 0 ? View.VISIBLE : View.GONE);
		btn_select_3.setVisibility(currentSelect == 0 ? View.VISIBLE : View.GONE);
		btn_select_4.setVisibility(currentSelect == 0 ? View.VISIBLE : View.GONE);
		btn_select_5.setVisibility(currentSelect == 0 ? View.VISIBLE : View.GONE);
		btn_select_6.setVisibility(currentSelect == 0 ? View.VISIBLE : View.GONE);
	
		btn_select_1.setBackgroundResource(currentSunSelect == 1 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_select_2.setBackgroundResource(currentSunSelect == 2 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_select_3.setBackgroundResource(currentSunSelect == 3 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_select_4.setBackgroundResource(currentSunSelect == 4 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_select_5.setBackgroundResource(currentSunSelect == 5 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_select_6.setBackgroundResource(currentSunSelect == 6 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		
		btn_select_1.setTextColor(currentSunSelect == 1? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_select_2.setTextColor(currentSunSelect == 2? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_select_3.setTextColor(currentSunSelect == 3? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_select_4.setTextColor(currentSunSelect == 4? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_select_5.setTextColor(currentSunSelect == 5? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_select_6.setTextColor(currentSunSelect == 6? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
	}

	/**
	 * Repaints only the six package buttons. The one matching currentSunSelect gets the selected
	 * background and c0091f9 text, and the rest get c333333.
	 */
	private void refreshSelectSun() {

		btn_select_1.setBackgroundResource(currentSunSelect == 1 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_select_2.setBackgroundResource(currentSunSelect == 2 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_select_3.setBackgroundResource(currentSunSelect == 3 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_select_4.setBackgroundResource(currentSunSelect == 4 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_select_5.setBackgroundResource(currentSunSelect == 5 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		btn_select_6.setBackgroundResource(currentSunSelect == 6 ? R.drawable.bg_pay_btn_select : R.drawable.bg_pay_btn);
		
		btn_select_1.setTextColor(currentSunSelect == 1? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_select_2.setTextColor(currentSunSelect == 2? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_select_3.setTextColor(currentSunSelect == 3? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_select_4.setTextColor(currentSunSelect == 4? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_select_5.setTextColor(currentSunSelect == 5? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
		btn_select_6.setTextColor(currentSunSelect == 6? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c333333));
	}

	@Override
	public void initData() {
		tv_pay_name.setText(UserManager.ins().getName());
		tv_num_zuan.setText(String.valueOf(UserManager.ins().getEnable_coins()));
		tv_num_jin.setText(String.valueOf(UserManager.ins().getGold()));
		// Relies on initView having already assigned the views. It starts in mode 0 with the
		// action button disabled.
		refreshCurrentSelect();
		refreshSendBtn(false, 0);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Live input updates the action label with the parsed amount and disables the
				// button when the field is empty.
				refreshSendBtn(
						!TextUtils.isEmpty(arg0) ? true : false,
						!TextUtils.isEmpty(arg0) ? Integer.valueOf(arg0
								.toString()) : 0);
			}
		});
	}

}
