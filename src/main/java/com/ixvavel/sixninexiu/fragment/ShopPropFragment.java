/*
 * Shop screen for buying two kinds of prop card with the user's token. A click on a buy button
 * sets the shared fields price, cardKey, cardName, confirmTitle and buyType through setCardInfo,
 * then opens a confirm dialog built from them. Confirming calls buyCard, which picks an endpoint
 * by type, sends a GET request and, on a "200" code, updates the static user info so other screens
 * see the new card state. The Sylario section is shown or hidden once, when the views are set up.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.GameCoinExchangeDialog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.http.sylario.SylarioManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShopPropFragment extends BaseFragment2 implements View.OnClickListener {
		//爱情卡CardInfo对应的buyType=1
		private int loverCardType = 1;
		//隐身卡CardInfo对应的buyType=2
		private int stealthCardType = 2;
		//斗图卡CardInfo对应的buyType=3
		private int pictureCardType = 3;
		
		private Dialog loadingDialog ;
		
		/**
		 * Set only by setCardInfo: 2 for the invisibility button and 3 for the doubi button, then
		 * read by onClick right after.
		 */
		private int buyType;
		
		String price = "30000九币/月";
		/**
		 * Overwritten on every click before showConfirmDialog reads them, so they always describe
		 * the last button pressed.
		 */
		private String cardKey,cardName,confirmTitle;
		private LinearLayout shopSylarioLayout;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return super.onCreateView(inflater, container, savedInstanceState);

		}

		/**
		 * <p>初始化控件设置监听</p>
		 */
		private void initViews(View view) {
			view.findViewById(R.id.invisibility_card_buy).setOnClickListener(this);//隐身卡
			view.findViewById(R.id.doubi_card_buy).setOnClickListener(this);//斗图卡
			
			shopSylarioLayout = (LinearLayout) view.findViewById(R.id.ll_shop_sylario);
			// Reads the static flag once; later changes to it do not update this layout until the
			// views are set up again.
			if (NineShowApplication.sylarioEnabled) {
				shopSylarioLayout.setVisibility(View.VISIBLE);
			} else {
				shopSylarioLayout.setVisibility(View.GONE);
			}	
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Runs here and not in onCreate because getView() only returns the view once
			// onCreateView has returned it.
			initViews(getView());
		}
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.invisibility_card_buy) {
				price = "100000九币";
				// Order matters: setCardInfo must fill the fields before the dialog reads them.
				// For example, the invisibility button gives buyType 2, cardKey "invisibility" and
				// the 100000 price string.
				setCardInfo(R.id.invisibility_card_buy);
				showConfirmDialog(cardKey,cardName,price,confirmTitle,buyType);
			} else if (v.getId() == R.id.doubi_card_buy) {
				price = "20000九币";
				setCardInfo(R.id.doubi_card_buy);
				showConfirmDialog(cardKey,cardName,price,confirmTitle,buyType);
			}
			
		}
		/**
		 * 设置卡信息
		 * @param viewId
		 */
		private void setCardInfo(int viewId) {
			if ( viewId == R.id.invisibility_card_buy) {
				confirmTitle = "购买隐身卡";
				buyType = stealthCardType;
				cardName = "隐身卡";
				cardKey = "invisibility";
			} else if (viewId == R.id.doubi_card_buy) {
				confirmTitle = "购买斗图卡";
				buyType = pictureCardType;
				cardName = "斗图卡";
				cardKey = "doubi";
			}			
		}
		/**
		 * 显示确认购买对话框
		 */
		private void showConfirmDialog(final String cardKey,final String cardName,String price,final String confirmTitle,final int buyType){
			// Only the confirm path does anything; it ignores the typed content and buys with the
			// captured buyType. Cancel just closes the dialog.
			CommonUtil2.showConfirmDialog(getActivity(), cardKey,cardName, price, confirmTitle, "", "",new CommonUtil2.ConfirmCallback() {
				@Override
				public void confirm(String content) {
					buyCard(buyType);
				}
				@Override
				public void cancle() {
				}
			});
		}
		/**
		 * 购买卡通用方法
		 * @param type
		 */
		private void buyCard(final int type){
			String path = "";
			//判断是购买哪种卡
			if (type == 1) {
				path = "http://api.live.example/shop/buyLoverCard";
			} else if (type == 2) {
				path = "http://api.live.example/shop/buyStealthCard";
			} else if (type == 3) {
				path = "http://api.live.example/shop/buyPictureCard";
			} 
			// Without a logged-in user no request is sent; only a toast is shown.
			if(NineShowApplication.userInfo==null){
				CommonUtil2.showToast("请登录！");
			}else{
				NSHttpClient mClient = new NSHttpClient();
		    	RequestParams params = new RequestParams();
		        // The token travels in the query string, so the RequestParams object stays empty.
		        mClient.get(path+"?token="+NineShowApplication.userInfo.getToken(), params, new TextHttpResponseHandler() {
					
		        	@Override
		        	public void onStart() {
		        		super.onStart();
		        		// Stored in a field so that both onSuccess and onFailure can dismiss it.
		        		loadingDialog = CommonUtil2.createLoadingDialog(getActivity(), "购买中...", true);
		        		loadingDialog.show();
		        	}
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
				    	Log.e("NineShow","ShopPropFragment onSuccess = "+responseString);
				    	// Dismissed before parsing, so the dialog closes whatever the body
				    	// contains.
				    	if(loadingDialog!=null&&loadingDialog.isShowing()){
				    		loadingDialog.dismiss();
				    	}
				    	try {
				    		if(responseString!=null){
				    			JSONObject jsonObject = new JSONObject(responseString);
						    	String code = jsonObject.optString("code");
						    	// optString turns a numeric code into text, so both 200 and "200"
						    	// in the JSON match here.
						    	if(TextUtils.equals(code, "200")){
						    		ToastUtil.show(getActivity(), "购买成功!");
						    		// Local state is updated only after a "200" code. Type 3 also
						    		// clears the dt ticket, refreshes SylarioManager and posts
						    		// "by_sylario_refersh" so subscribers can reload.
						    		if (type == 2) {
						    			NineShowApplication.userInfo.setStealthState(1);
						    			NineShowApplication.userInfo.setStealthDueTime(30L);
						    		} else if (type == 3) {
						    			NineShowApplication.userInfo.setPictureState(1);
										NineShowApplication.userInfo.setDt_ticket("");
										SylarioManager.refresh(NineShowApplication.appContext);
										EventBus.getInstance().post("by_sylario_refersh");
						    		} 
						    		
						    	} else if(TextUtils.equals(code, "4302"))  {
						    		ToastUtil.show(getActivity(), "您还没有登录!");
						    	} else if (TextUtils.equals(code, "4301")) {
					    			GameCoinExchangeDialog.showExchangeDialog(getActivity());
					    		}
				    		}
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    		ToastUtil.show(getActivity(), "购买失败，请重试!");
				    	}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable arg3) {
						Log.e("buyvip", "onFailure"+responseString);
						if(loadingDialog!=null&&loadingDialog.isShowing()){
				    		loadingDialog.dismiss();
				    	}
						// Every failure, whatever its status code, shows the same timeout toast.
						CommonUtil2.showToast("网络连接超时");
					}
				});
			}	        
		}

		@Override
		protected View inflateLayout(LayoutInflater inflater) {
			// Inflated with no parent, so the root's XML layout params are not resolved against a
			// container.
			return inflater.inflate(R.layout.shop_prop_layout, null);
		}
		
		@Override
		public String getTitle() {
			return "道具商城";
		}
		
		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
		}
	}
