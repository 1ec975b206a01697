/*
 * Runs a VIP purchase screen where the user picks one of four tiers with radio buttons and one of
 * four durations by tapping rows, for themselves or for a friend's account id. Tier and duration
 * choices are held in vipLel and vipType, which the price labels, the confirmation dialog and the
 * purchase request all read. Tier data is parsed from a bundled raw JSON resource once the
 * activity is created, while the friend lookup and the purchase go over HTTP. The purchase path
 * is: the open button checks current VIP levels, then showConfirmDialog, then buyVip, then
 * handleBuyResult, which updates the shared user info on success.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.VipBean;
import com.ixvavel.sixninexiu.bean.VipBean.Vip;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.CommonUtil2.ConfirmCallback;
import com.ixvavel.sixninexiu.common.util.GameCoinExchangeDialog;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the open button and the four duration rows, told apart by
 * view id in onClick.
 */
public class ShopVipFragment extends BaseFragment3 implements View.OnClickListener{

	private Button mOpen;
	private LinearLayout mLlMonthOne;
	private LinearLayout mLlThreeMonth;
	private LinearLayout mLlSixMonnt;
	private LinearLayout mLlTwelveMonnt;
	private TextView mTvOneMonnt;
	private TextView mTvThreeMonnt;
	private TextView mTvSixMonnt;
	private TextView mTvTwelveMonnt;
	private TextView mTvVipType;
	private ImageView mVipIcon;
	/**
	 * When checked, the purchase is for the account id typed into fridentedt rather than for the
	 * logged-in user.
	 */
	private CheckBox frindcb;
	private EditText fridentedt;
	/**
	 * One VipBean per tier, in the order of the raw JSON array; the confirm handler picks an entry
	 * by vipLel, so array order must match the radio tier order.
	 */
	private ArrayList<VipBean> datas;
	/**
	 * Tier numbers 1 to 4 passed to vipChangeView, each mapped to one of the price multipliers
	 * below.
	 */
	private final int levelGold = 1;
	private final int levelWhiteGold = 2;
	private final int levelDiamond = 3;
	private final int levelSupremacy = 4;
	/**
	 * Multipliers applied to the base month prices in setMonthPrices, e.g. unit 4 for the second
	 * tier gives 4 × 50000 for one month.
	 */
	private final int priceUnitOne = 1;
	private final int priceUnitTwo = 4;
	private final int priceUnitThree = 10;
	private final int priceUnitFour = 20;
	private final String currencyName = "九币";
	/**
	 * Duration index 0..3 for 1, 3, 6 and 12 months; also the position used to pick a priced entry
	 * from the chosen tier's list.
	 */
	private int vipType = 0;
	/**
	 * Tier index 0..3; the matching VIP level is vipLel + 1, which is how it is compared with user
	 * levels.
	 */
	private int vipLel = 0;
	/**
	 * Shared by the lookup and purchase requests; each onStart overwrites it and the matching
	 * callbacks dismiss whatever it holds then.
	 */
	private Dialog progressDialog;
	/**
	 * Friend account id for the current purchase, or null when buying for oneself.
	 */
	private String profit_uid;
	/**
	 * Index constants used as switch cases for both vipLel and vipType.
	 */
	private final int typeGoldIndex = 0;
	private final int typeWhiteGoldIndex = 1;
	private final int typeDiamondIndex = 2;
	private final int typeSupremacyIndex = 3;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views exist before the tier data is parsed.
		loadVipData();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.shop_vip_fragment, null);
		// Resets the selection to tier 0 and one month every time the view is rebuilt, matching
		// the highlight set below.
		vipType = 0;
		vipLel = 0;
		mOpen = (Button) mView.findViewById(R.id.shop_vip_now_open);
		mLlMonthOne = (LinearLayout) mView.findViewById(R.id.shop_vip_month_one_ll);
		mLlThreeMonth = (LinearLayout) mView.findViewById(R.id.shop_vip_month_three_ll);
		mLlSixMonnt = (LinearLayout) mView.findViewById(R.id.shop_vip_month_six_ll);
		mLlTwelveMonnt = (LinearLayout) mView.findViewById(R.id.shop_vip_month_twelve_ll);
		
		
		mTvOneMonnt = (TextView) mView.findViewById(R.id.shop_vip_one_montn_money);
		mTvThreeMonnt = (TextView) mView.findViewById(R.id.shop_vip_three_montn_money);
		mTvSixMonnt = (TextView) mView.findViewById(R.id.shop_vip_six_montn_money);
		mTvTwelveMonnt = (TextView) mView.findViewById(R.id.shop_vip_twelve_montn_money);
		
		mTvVipType = (TextView) mView.findViewById(R.id.tv_vip_type);
		mVipIcon = (ImageView) mView.findViewById(R.id.identify_level);
		frindcb = (CheckBox) mView.findViewById(R.id.shop_vip_ischecked);
		fridentedt = (EditText) mView.findViewById(R.id.shop_vip_friendid);
		// Highlights the one-month row so the visual state matches vipType = 0.
		highlightMonth(0);
		
		bindClickListeners();
		setupRadioGroup(mView);
		return mView;
	}

	private void bindClickListeners() {
		// Button styling is applied before the listener is attached; both are on the same open
		// button.
		CommonUtil2.initButtonStyle(mOpen);
		
		mOpen.setOnClickListener(this);
		mLlMonthOne.setOnClickListener(this);
		mLlThreeMonth.setOnClickListener(this);
		mLlSixMonnt.setOnClickListener(this);
		mLlTwelveMonnt.setOnClickListener(this);
	}

	private void setupRadioGroup(View mView) {
		
		RadioGroup group = (RadioGroup) mView.findViewById(R.id.shop_vip_radio_group);
		// Each tier change sets the price labels and vipLel, then refreshes the tier title and
		// icon; the price labels are only written from here.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {			
				if(checkedId==R.id.rb_shop_vip_gold){
					vipChangeView(levelGold);
					vipLel=0;
				}else if(checkedId==R.id.rb_shop_vip_white_gold){
					vipChangeView(levelWhiteGold);
					vipLel =1;
				}else if(checkedId==R.id.rb_shop_vip_diamond){
					vipChangeView(levelDiamond);
					vipLel =2;
				}else if(checkedId==R.id.rb_shop_vip_supremacy){
					vipChangeView(levelSupremacy);
					vipLel =3;
				}
				// Runs after vipLel is updated, because layoutVipType reads the field rather than
				// the checked id.
				layoutVipType();
			}
			
		});
	}
	
	/**
	 * Maps a tier number 1..4 to its price multiplier; any other value leaves the labels
	 * unchanged.
	 */
	private void vipChangeView(int level) {
		switch (level) {
		case levelGold:
			setMonthPrices(priceUnitOne);
			break;
		case levelWhiteGold:
			setMonthPrices(priceUnitTwo);
			break;
		case levelDiamond:
			setMonthPrices(priceUnitThree);
			break;
		case levelSupremacy:
			setMonthPrices(priceUnitFour);
			break;
		}
	}
	//页面数据显示
	private void layoutVipType() {
		switch (vipLel) {
		case typeGoldIndex:
			mTvVipType.setText("黄金VIP特权");
			mVipIcon.setImageResource(R.drawable.shop_vip_gold_introduced);	
			break;
		case typeWhiteGoldIndex:
			mTvVipType.setText("白金VIP特权");
			mVipIcon.setImageResource(R.drawable.shop_vip_white_gold_introduced);	
			break;
		case typeDiamondIndex:
			mTvVipType.setText("钻石VIP特权");
			mVipIcon.setImageResource(R.drawable.shop_vip_diamond_introduced);	
			break;
		case typeSupremacyIndex:
			mTvVipType.setText("至尊VIP特权");
			mVipIcon.setImageResource(R.drawable.shop_vip_black_gold_introduced);		
			break;
		}
	}

	/**
	 * Writes each duration's price as base × unit followed by the currency name; e.g. unit 10
	 * gives 1350000 for three months and 4800000 for twelve.
	 */
	private void setMonthPrices(int unit) {
		mTvOneMonnt.setText(50000*unit+currencyName);
		mTvThreeMonnt.setText(135000*unit+currencyName);
		mTvSixMonnt.setText(255000*unit+currencyName);
		mTvTwelveMonnt.setText(480000*unit+currencyName);
	}
	
	//获取数据
	public void loadVipData() {
		InputStream open = getResources().openRawResource(R.raw.shop);
		String data = CommonUtil2.readStreamToString(open);
		LogHelper.info("ShopVIPFragment", "content"+data);
		if(data!=null){
			try {
				JSONObject json = new JSONObject(data);
				// A false or missing success flag shows the server-style msg field as a toast and
				// leaves datas unchanged.
				if(json.optBoolean("success")){
					JSONObject retval = json.optJSONObject("retval");
					JSONArray vipArray = retval.optJSONArray("vip");
					datas = new ArrayList<VipBean>();
					VipBean vip;
					// Builds each tier's priced list from up to five keys in order oneMonth,
					// unitprice, threeMonth, sixMonth, twelveMonth, skipping empty ones; positions
					// in the list count only the entries actually added.
					for (int i = 0; i < vipArray.length(); i++) {
						JSONObject vipJson = (JSONObject) vipArray.getJSONObject(i);
						vip = new VipBean();
						vip.setVipName(vipJson.optString("name"));
						// The JSON id becomes the tier's vipType, later sent as the gid purchase
						// parameter.
						vip.setVipType(vipJson.optString("id"));
						
						ArrayList<Vip> unitDatas = new ArrayList<Vip>();
						Vip vip1 = vip.new Vip();
						String monthOne = vipJson.optString("oneMonth");
						if(CommonUtil2.isNotEmpty(monthOne)){
							vip1.setMonth("1");
							vip1.setPrice(monthOne);
							unitDatas.add(vip1);
						}
						
						Vip vip1_1 = vip.new Vip();
						String unitMonth = vipJson.optString("unitprice");
						if(CommonUtil2.isNotEmpty(unitMonth)){
							vip1_1.setMonth("1");
							vip1_1.setPrice(unitMonth);
							unitDatas.add(vip1_1);
						}
						
						Vip vip2 = vip.new Vip();
						String monthThre = vipJson.optString("threeMonth");
						if(CommonUtil2.isNotEmpty(monthThre)){
							vip2.setMonth("3");
							vip2.setPrice(monthThre);
							unitDatas.add(vip2);
						}
						
						Vip vip3 = vip.new Vip();
						String monthSix = vipJson.optString("sixMonth");
						if(CommonUtil2.isNotEmpty(monthSix)){
							vip3.setMonth("6");
							vip3.setPrice(monthSix);
							unitDatas.add(vip3);
						}
						
						Vip vip4 = vip.new Vip();
						String monthTwelve = vipJson.optString("twelveMonth");
						if(CommonUtil2.isNotEmpty(monthTwelve)){
							vip4.setMonth("12");
							vip4.setPrice(monthTwelve);
							unitDatas.add(vip4);
						}
						
						vip.setVipData(unitDatas);
					
						datas.add(vip);
					}
				}else{
					String msg = json.optString("msg");
					CommonUtil2.showToast(msg);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.shop_vip_now_open){
			if(getActivity() == null){
				return;
			}
			// Cleared on every press so a previous friend id is not reused for a self purchase.
			profit_uid = null;
			if(frindcb.isChecked()){
				profit_uid = fridentedt.getText().toString().trim();
				if(TextUtils.isEmpty(profit_uid)){
					Toast.makeText(getActivity(), "请输入好友的ID", Toast.LENGTH_SHORT).show();
					return;
				}
				// The friend path stops here; the level check and confirmation happen in the
				// lookup response instead.
				searchAccount(profit_uid);
				return;
			}
			//查询、判断当前用户的vip等级
			int viplev = NineShowApplication.userInfo == null ? 0 : NineShowApplication.userInfo.getViplevel();
			// Levels are compared as vipLel + 1; e.g. current level 3 against the second tier
			// (index 1, level 2) gives 3 > 2 and shows the already-higher notice.
			if(viplev>vipLel+1){
				//当前vip等级高于购买等级
				CommonUtil2.showSingleButtonDialog(getActivity(), "确定", "亲，您已经拥有更高等级的VIP了哦！", 1, new ConfirmCallback() {
					
					@Override
					public void confirm(String msg) {
					}

					@Override
					public void cancle() {
					}
					
				});
				return;
			}else if(viplev==0 || viplev==vipLel+1){
				showConfirmDialog(getActivity(),vipLel,vipType, profit_uid);
			}else{
				//确定要换vip
				CommonUtil2.showTwoButtonDialog(getActivity(), "确定", "取消", "新的VIP会替换现有VIP效果，确认操作吗？", 1, new ConfirmCallback() {
					
					@Override
					public void confirm(String msg) {
						showConfirmDialog(getActivity(),vipLel,vipType, profit_uid);
					}
					
					@Override
					public void cancle() {
					}
				});
				
			}
			
		}else if(v.getId() == R.id.shop_vip_month_one_ll){
			// Each row tap moves the highlight and stores the duration index that the confirmation
			// dialog and purchase read.
			highlightMonth(0);
			vipType = 0;
		}else if(v.getId() == R.id.shop_vip_month_three_ll){
			highlightMonth(1);
			vipType = 1;
		}else if(v.getId() == R.id.shop_vip_month_six_ll){
			highlightMonth(2);
			vipType = 2;
		}else if(v.getId() == R.id.shop_vip_month_twelve_ll){
			highlightMonth(3);
			vipType = 3;
		}
	}
	
	/**
	 * Looks up the friend id on the server and applies the same higher, equal or lower level rules
	 * as the self path, using the friend's level.
	 */
	public void searchAccount(String friendId){
		NSHttpClient client = new NSHttpClient();
		RequestParams params = new RequestParams();
		params.put("accountid", friendId);
		client.get("http://api.liveshow.example/shop/searchAccountid", params,new TextHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				progressDialog = CommonUtil2.createLoadingDialog(getActivity(), "查询中...", true);
				progressDialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				progressDialog.dismiss();
				if(responseString!=null){
					try {
						JSONObject json = new JSONObject(responseString);
						String message = json.optString("message");
						String code = json.optString("code");
						if("200".equals(code)){
							JSONObject dataJson = json.optJSONObject("data");
							if(dataJson!=null){
								String viplevel = dataJson.optString("vip");
								//判断好友vip等级
								if(TextUtils.isEmpty(viplevel)){
									showConfirmDialog(getActivity(),vipLel,vipType, profit_uid);
									return;
								}
								// A non-numeric level makes Integer.valueOf throw, which the catch
								// below turns into a retry toast.
								if(Integer.valueOf(viplevel)<vipLel+1){
									CommonUtil2.showTwoButtonDialog(getActivity(), "确定", "取消", "新的VIP会替换现有VIP效果，确认操作吗？", 1, new ConfirmCallback() {
										
										@Override
										public void confirm(String msg) {
											showConfirmDialog(getActivity(),vipLel,vipType, profit_uid);
										}
										
										@Override
										public void cancle() {
										}
									});
								}else if(Integer.valueOf(viplevel)>vipLel+1){
									CommonUtil2.showSingleButtonDialog(getActivity(), "确定", "亲，您的好友已经拥有更高等级的VIP了哦！", 1, new ConfirmCallback() {
										
										@Override
										public void confirm(String msg) {
										}

										@Override
										public void cancle() {
										}
										
									});
									return;
								}else{
									showConfirmDialog(getActivity(),vipLel,vipType, profit_uid);
								}
							}
						}else if("4303".equals(code)){
							CommonUtil2.showSingleButtonDialog(getActivity(), "确定", "抱歉，您输入的数字id查无此人！", 1, new ConfirmCallback() {
								
								@Override
								public void confirm(String msg) {
								}
								
								@Override
								public void cancle() {
								}
							});
						}else{
							if(!TextUtils.isEmpty(message)){
								CommonUtil2.showToast(message);
							}else{
								CommonUtil2.showToast("服务端异常！");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtil2.showToast("查询失败，请重试！");
					}
				}else{
					CommonUtil2.showToast("服务端异常！");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				progressDialog.dismiss();
				CommonUtil2.showToast("网络连接超时");
			}
		});
	}
	/**
	 * Shows the price confirmation dialog sized to 80% of the screen width, e.g. 1080 px wide
	 * gives 1080 / 10 × 8 = 864 px.
	 */
	public void showConfirmDialog(Context context,int vipType2,
			int vipTypeP,final String profit_uidFriend) {
		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.shop_vip_dialog, null);
		dialog.setView(view);
		dialog.show();
		Window window = dialog.getWindow();
		// A second copy of the layout is inflated and installed with setContentView below; all
		// views looked up after that come from this copy.
		View vipLuckinessView = LayoutInflater.from(context).inflate(
				R.layout.shop_vip_dialog, null);
		WindowManager.LayoutParams parans = dialog.getWindow().getAttributes();
		parans.width = (int) (((WindowManager) vipLuckinessView.getContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth() / 10.0f * 8.0f);
		// Attributes are set after show(), since the window is only fully set up once the dialog
		// is shown.
		dialog.getWindow().setAttributes(parans);
		window.setContentView(vipLuckinessView);

		TextView tvMember = (TextView) vipLuckinessView.findViewById(R.id.shop_vip_member_tv);
		TextView tvMoney = (TextView) vipLuckinessView.findViewById(R.id.shop_vip_money_tv);
		switch (vipType2) {
		case typeGoldIndex:
			tvMember.setText("黄金会员");
			break;
		case typeWhiteGoldIndex:
			tvMember.setText("白金会员");
			break;
		case typeDiamondIndex:
			tvMember.setText("钻石会员");
			break;
		case typeSupremacyIndex:
			tvMember.setText("至尊会员");
			break;
		}
		// The amount is copied from the visible price label, so it shows whatever setMonthPrices
		// last wrote for the selected tier.
		switch (vipTypeP) {
		case typeGoldIndex:
			tvMoney.setText(mTvOneMonnt.getText().toString() + "/一个月");
			break;
		case typeWhiteGoldIndex:
			tvMoney.setText(mTvThreeMonnt.getText().toString() + "/三个月");
			break;
		case typeDiamondIndex:
			tvMoney.setText(mTvSixMonnt.getText().toString() + "/六个月");
			break;
		case typeSupremacyIndex:
			tvMoney.setText(mTvTwelveMonnt.getText().toString() + "/十二个月");
			break;
		}	
		TextView tvCancel = (TextView) vipLuckinessView.findViewById(R.id.cancel);
		TextView tvConfirm = (TextView) vipLuckinessView.findViewById(R.id.confirm);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});

		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Purchase parameters are read from the fields vipLel and vipType at click time,
				// not from the method's arguments.
				if(dialog!=null){
					dialog.dismiss();
					if(NineShowApplication.userInfo==null){
						CommonUtil2.showLoginDialog(getActivity());
					}else{
						// The month string comes from the priced list by position vipType, so it
						// relies on the list order built in loadVipData.
						VipBean vipBean = datas.get(vipLel);
						String month = vipBean.getVipData().get(vipType).getMonth();
						buyVip(vipBean,month, profit_uidFriend); 
					}
				}
			}
		});
		
	}

	/**
	 * Sends the purchase with the tier id, month count and, only when non-empty, the friend id,
	 * then hands the response code to handleBuyResult.
	 */
	private void buyVip(final VipBean bean,String monthNum,String profit_uidFriend) {
		if(NineShowApplication.userInfo == null){
			CommonUtil2.showToast("请登录！");
		}else{
			NSHttpClient client = new NSHttpClient();
			RequestParams params = new RequestParams();
			params.put("gid", bean.getVipType());
			params.put("month", monthNum);
			if(!TextUtils.isEmpty(profit_uidFriend)){
				params.put("profit_uid", profit_uidFriend);
			}
			client.get("http://api.liveshow.example/shop/buyvip", params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					Log.e("buyvip", "start");
					progressDialog = CommonUtil2.createLoadingDialog(getActivity(), "购买中...", true);
					progressDialog.show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					progressDialog.dismiss();
					// A null body gives no message; the loading dialog is already dismissed.
					if(responseString!=null){
						try {
							JSONObject json = new JSONObject(responseString);
							String code = json.optString("code");
							handleBuyResult(code,json,bean.getVipType());
						} catch (Exception e) {
							e.printStackTrace();
							CommonUtil2.showToast("购买失败，请重试！");
						} 
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					progressDialog.dismiss();
					CommonUtil2.showToast("网络连接超时");			
					}
				}
			);
		}
	}

	/**
	 * Maps the purchase response code to user feedback; only 200 changes stored user state.
	 */
	private void handleBuyResult(String code,JSONObject json,String shopId) {
		if("200".equals(code)){
			CommonUtil2.showToast("购买成功");
			// The first data entry carries the updated balances, which replace the stored money
			// and tokencoin values.
			JSONArray dataAry = json.optJSONArray("data");
			if(dataAry!=null&& dataAry.length()>0){
				try {
					JSONObject dataJson =(JSONObject) dataAry.get(0);
					if(NineShowApplication.userInfo!=null){
						NineShowApplication.userInfo.setMoney(dataJson.optLong("money"));
						NineShowApplication.userInfo.setTokencoin(dataJson.optLong("tokencoin"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CommonUtil2.showToast(e.getMessage());
				}
			}
			// Sets the stored level to the bought tier's level (index + 1), whether or not the
			// purchase was for a friend.
			NineShowApplication.userInfo.setViplevel(vipLel+1);
		}else if("4300".equals(code)){
			// Code 4300 means a higher VIP already exists; the checkbox state picks which wording
			// is shown.
			if(frindcb.isChecked()){
				CommonUtil2.showToast("亲，您的好友已经拥有更高等级的VIP了哦！");
			}else{
				CommonUtil2.showToast("亲，您已经拥有更高等级的VIP了哦！");
			}
			
		}else if("4301".equals(code)){
			// Code 4301 opens the coin exchange dialog.
			GameCoinExchangeDialog.showExchangeDialog(getActivity());
		}else if("4302".equals(code)){
			//用户未登录
			CommonUtil2.showToast("用户未登录");
		}else{
			CommonUtil2.showToast("购买失败");
		}
		
	}
	@SuppressLint("NewApi")
	private void highlightMonth(int tag){
		switch (tag) {
		case 0:
			mLlMonthOne.setBackgroundColor(getActivity().getResources().getColor(R.color.pink));
			mLlThreeMonth.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			mLlSixMonnt.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			mLlTwelveMonnt.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			break;
		case 1:
			mLlMonthOne.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			mLlThreeMonth.setBackgroundColor(getActivity().getResources().getColor(R.color.pink));
			mLlSixMonnt.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			mLlTwelveMonnt.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			break;
		case 2:
			mLlMonthOne.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			mLlThreeMonth.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			mLlSixMonnt.setBackgroundColor(getActivity().getResources().getColor(R.color.pink));
			mLlTwelveMonnt.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			break;
		case 3:
			mLlMonthOne.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			mLlThreeMonth.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			mLlSixMonnt.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			mLlTwelveMonnt.setBackgroundColor(getActivity().getResources().getColor(R.color.pink));
			break;
		}
	}
	
	@Override
	public String getFragmentTag() {
		
		return  "商城VIP";
	}
}
