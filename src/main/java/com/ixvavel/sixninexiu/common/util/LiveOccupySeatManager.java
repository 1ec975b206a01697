/*
 * Drives a slide-up panel in a live room that shows four buyable seats, a horizontal list of cars
 * present in the room and, optionally, a header with the anchor's level progress. The first show()
 * call inflates the ViewStub, wires every view to this listener and starts two HTTP requests, one
 * for the current seat holders and one for the room's cars; later calls only replay the enter
 * animation. Each seat keeps a count equal to its holder's gift count plus one. Server responses
 * and updateSeatUser pushes refresh that count, and it seeds the quantity in the buy dialog. Seat
 * clicks need a logged-in user and open that dialog, which disables the room host until it closes;
 * confirming sends the typed count with the seat's gid to buySeat. The car list is shared between
 * the load response and the enter and leave updates in updateCarUser.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.CarListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.LiveCar;
import com.ixvavel.sixninexiu.bean.LiveCarResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.fragment.SeatListFragment;
import com.ixvavel.sixninexiu.fragment.UserInfoFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A single onClick dispatches by view id for every seat, tab, overlay and anchor-header view wired
 * in initViews.
 */
public class LiveOccupySeatManager implements View.OnClickListener{

	/**
	 * Must be an Activity, because onClick and showBuyDialog cast it to one for login prompts and
	 * the dialog's inflater.
	 */
	private Context context;

	/**
	 * Copied from roomInfo.getRid() and sent as the "rid" parameter on every request.
	 */
	private int roomId;

	private ViewStub seatViewStub;

	/**
	 * Stays null until the first show() inflates the stub, and doubles as the inflated-once flag.
	 */
	private View seatPanelView;

	private LinearLayout seatListLayout;

	private HorizontalListView carListView;

	private TextView occupySeatButton;

	private TextView carSpaceButton;

	/**
	 * Loaded lazily by updateSeatTabs on the first tab switch, together with the other three tab
	 * drawables.
	 */
	private Drawable seatNormalDrawable;

	private Drawable seatSelectorDrawable;

	private Drawable carSpaceNormalDrawable;

	private Drawable carSpaceSelectorDrawable;

	/**
	 * Holds one more than the current holder's gift count, and 1 when the seat is empty; it
	 * becomes the initial amount in the buy dialog for gid 2000018.
	 */
	private int seat1GiftCount = 1;

	private int seat2GiftCount = 1;

	private int seat3GiftCount = 1;

	private int seat4GiftCount = 1;

	private TextView seat1NameView;

	private TextView seat2NameView;

	private TextView seat3NameView;

	private TextView seat4NameView;

	private TextView seat1OccupyButton;

	private TextView seat2OccupyButton;

	private TextView seat3OccupyButton;

	private TextView seat4OccupyButton;

	private ImageView seat1Avatar;

	private ImageView seat2Avatar;

	private ImageView seat3Avatar;

	private ImageView seat4Avatar;

	private FrameLayout seat1Layout;

	private FrameLayout seat2Layout;

	private FrameLayout seat3Layout;

	private FrameLayout seat4Layout;

	private ImageView seat1Image;

	private ImageView seat2Image;

	private ImageView seat3Image;

	private ImageView seat4Image;

	private CarListAdapter carAdapter;

	/**
	 * Backs the car adapter and is changed in place by loadRoomCars and updateCarUser, so the
	 * adapter always sees the same list object.
	 */
	private List<LiveCar> carList = new ArrayList<LiveCar>();

	private RoomViewHost roomCallback;

	private LinearLayout anchorInfoLayout;
	
	private FrameLayout interceptionLayout;

	private RoomInfo roomInfo;

	/**
	 * A value of 0 shows the anchor header in initViews; any other value hides it.
	 */
	private int anchorInfoMode;

	private LinearLayout anchorInfoContainer;

	private ImageView anchorAvatar;

	private ImageView anchorLevel;

	private ImageView anchorNextLevel;

	private TextView anchorName;

	private TextView progressTips;

	private TextView playTimeText;

	private MyRoundCornerProgressBar upgradeProgress;

	private PopupWindow popupWindow;
	
	private DisplayImageOptions imageOptions;

	/**
	 * roomInfo must be non-null, since getRid() is called on it immediately.
	 */
	public LiveOccupySeatManager(Context context, ViewStub seatViewStub, RoomInfo roomInfo, RoomViewHost roomCallback, int anchorInfoMode){
		this.context = context;
		this.seatViewStub = seatViewStub;
		this.roomId = roomInfo.getRid();
		this.roomInfo = roomInfo;
		this.roomCallback = roomCallback;
		this.anchorInfoMode = anchorInfoMode;
		// Loading, failure and empty-URI cases all use the same placeholder, so the empty URI
		// passed for hidden seat holders ends on that image.
		imageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.family_audit_default)
		.showImageOnFail(R.drawable.family_audit_default)
		.showImageOnLoading(R.drawable.family_audit_default)
		.showImageForEmptyUri(R.drawable.family_audit_default)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * The soft keyboard is hidden first so it does not cover the panel that slides up.
	 */
	public void show(){
		CommonUtil2.hideSoftKeyboard(context);
		// A ViewStub can be inflated only once, so the inflated view is kept. The first call shows
		// the panel without the enter animation, and later calls only animate and unhide it.
		if(seatPanelView== null){
			seatViewStub.setLayoutResource(R.layout.ns_live_room_occupy_seat);
			seatPanelView = seatViewStub.inflate();
			initViews(seatPanelView);
		}else{
			seatPanelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
			seatPanelView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true only when this call hid a visible panel, which lets the caller tell whether
	 * anything was closed.
	 */
	public boolean hide(){
		boolean isShowing = false;
		if(seatPanelView != null && seatPanelView.getVisibility() == View.VISIBLE){
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
			seatPanelView.startAnimation(animation);
			seatPanelView.setVisibility(View.GONE);
			isShowing = true;
		}
		return isShowing;
	}

	/**
	 * Runs once, right after inflation. It looks up the views, routes their clicks to this object
	 * and starts the seat and car loads.
	 */
	private void initViews(final View view){
		anchorInfoLayout = (LinearLayout) view.findViewById(R.id.ns_live_anchorinfo_layout);
		seatListLayout = (LinearLayout) view.findViewById(R.id.ll_seat);
		carListView = (HorizontalListView) view.findViewById(R.id.car_listview);
		interceptionLayout = (FrameLayout) view.findViewById(R.id.interception_touch);
		seat1Image = (ImageView) view.findViewById(R.id.image1);
		seat2Image = (ImageView) view.findViewById(R.id.image2);
		seat3Image = (ImageView) view.findViewById(R.id.image3);
		seat4Image = (ImageView) view.findViewById(R.id.image4);
		seat1NameView = (TextView) view.findViewById(R.id.name1);
		seat2NameView = (TextView) view.findViewById(R.id.name2);
		seat3NameView = (TextView) view.findViewById(R.id.name3);
		seat4NameView = (TextView) view.findViewById(R.id.name4);
		seat1OccupyButton = (TextView) view.findViewById(R.id.occupy1);
		seat2OccupyButton = (TextView) view.findViewById(R.id.occupy2);
		seat3OccupyButton = (TextView) view.findViewById(R.id.occupy3);
		seat4OccupyButton = (TextView) view.findViewById(R.id.occupy4);
		seat1Avatar = (ImageView) view.findViewById(R.id.head1);
		seat2Avatar = (ImageView) view.findViewById(R.id.head2);
		seat3Avatar = (ImageView) view.findViewById(R.id.head3);
		seat4Avatar = (ImageView) view.findViewById(R.id.head4);
		seat1Layout = (FrameLayout) view.findViewById(R.id.layout1);
		seat2Layout = (FrameLayout) view.findViewById(R.id.layout2);
		seat3Layout = (FrameLayout) view.findViewById(R.id.layout3);
		seat4Layout = (FrameLayout) view.findViewById(R.id.layout4);
		// Uses the same id as anchorInfoLayout, so both fields point to one view, and onClick
		// matches it by that id.
		anchorInfoContainer = (LinearLayout) view.findViewById(R.id.ns_live_anchorinfo_layout);
		
		interceptionLayout.setOnClickListener(this);
		seat1OccupyButton.setOnClickListener(this);
		seat2OccupyButton.setOnClickListener(this);
		seat3OccupyButton.setOnClickListener(this);
		seat4OccupyButton.setOnClickListener(this);
		seat1Layout.setOnClickListener(this);
		seat2Layout.setOnClickListener(this);
		seat3Layout.setOnClickListener(this);
		seat4Layout.setOnClickListener(this);
		anchorInfoContainer.setOnClickListener(this);

		anchorAvatar = (ImageView) view.findViewById(R.id.iv_anchor_avatar);
		anchorLevel = (ImageView) view.findViewById(R.id.iv_anchor_level);
		anchorNextLevel = (ImageView) view.findViewById(R.id.iv_anchor_level_next);
		anchorName = (TextView) view.findViewById(R.id.tv_anchor_name);
		progressTips = (TextView) view.findViewById(R.id.tv_progress_tips);
		playTimeText = (TextView) view.findViewById(R.id.tv_anchor_play_time);
		upgradeProgress = (MyRoundCornerProgressBar) view.findViewById(R.id.pb_anchor_uplevel_progress);


		occupySeatButton =(TextView) view.findViewById(R.id.occupy_seat_button);
		carSpaceButton = (TextView) view.findViewById(R.id.car_space_button);
		occupySeatButton.setOnClickListener(this);
		carSpaceButton.setOnClickListener(this);
		// Any tap from a logged-out user shows the login dialog. Only a position equal to
		// carList.size(), just past the last car entry, opens SubPageActivity with
		// SeatListFragment and toPage 2; taps on cars do nothing.
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (!NineShowApplication.userManager.isLoggedIn()) {
					CommonUtil2.showLoginDialog(view.getContext());
					return;
				}
				if(position == carList.size()){
					Intent intent = new Intent(context,SubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", SeatListFragment.class);
					Bundle b = new Bundle();
					b.putInt("toPage", 2);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			}
		});

		// In mode 0 the header is filled from roomInfo at inflation time.
		if(anchorInfoMode == 0){// show info.
			anchorInfoLayout.setVisibility(View.VISIBLE);
			fillAnchorInfo();
		}else{
			anchorInfoLayout.setVisibility(View.GONE);
		}

		// Both requests run asynchronously and independently, so seats and cars may fill in either
		// order after the panel appears.
		loadSeatUsers();
		loadRoomCars();

	}

	/**
	 * Bounds must be set explicitly because updateSeatTabs uses setCompoundDrawables, which draws
	 * a drawable at its own bounds.
	 */
	private void loadDrawables(){
		seatNormalDrawable = context.getResources().getDrawable(R.drawable.seat_normal);
		seatNormalDrawable.setBounds(0, 0, seatNormalDrawable.getMinimumWidth(), seatNormalDrawable.getMinimumHeight());
		seatNormalDrawable.getMinimumHeight();

		seatSelectorDrawable = context.getResources().getDrawable(R.drawable.seat_selector);
		seatSelectorDrawable.setBounds(0, 0, seatSelectorDrawable.getMinimumWidth(), seatSelectorDrawable.getMinimumHeight());
		seatSelectorDrawable.getMinimumHeight();

		carSpaceNormalDrawable = context.getResources().getDrawable(R.drawable.car_space_normal);
		carSpaceNormalDrawable.setBounds(0, 0, carSpaceNormalDrawable.getMinimumWidth(), carSpaceNormalDrawable.getMinimumHeight());
		carSpaceNormalDrawable.getMinimumHeight();

		carSpaceSelectorDrawable = context.getResources().getDrawable(R.drawable.car_space_selector);
		carSpaceSelectorDrawable.setBounds(0, 0, carSpaceSelectorDrawable.getMinimumWidth(), carSpaceSelectorDrawable.getMinimumHeight());
		carSpaceSelectorDrawable.getMinimumHeight();
	}

	/**
	 * Index 0 selects the seat tab and index 1 the car tab. Any other index deselects both and
	 * makes both lists INVISIBLE, which keeps their layout space.
	 */
	private void updateSeatTabs(int index){
		if(context == null){
			return;
		}
		occupySeatButton.setTextColor(index == 0 ? context.getResources().getColor(R.color.live_chat_username) : context.getResources().getColor(R.color.ns_live_guard_border_color));
		carSpaceButton.setTextColor(index == 1 ? context.getResources().getColor(R.color.live_chat_username) : context.getResources().getColor(R.color.ns_live_guard_border_color));

		// The drawables are loaded on first use rather than in initViews.
		if(seatNormalDrawable == null || seatSelectorDrawable == null || carSpaceNormalDrawable == null || carSpaceSelectorDrawable == null){
			loadDrawables();
		}

		occupySeatButton.setCompoundDrawables(null, index == 0 ? seatSelectorDrawable : seatNormalDrawable, null, null);
		carSpaceButton.setCompoundDrawables(null, index == 1 ? carSpaceSelectorDrawable : carSpaceNormalDrawable, null, null);
		seatListLayout.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		carListView.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Returns without doing anything when the host or room info is missing. Strings are resolved
	 * through the host's getActivity2(), and an empty open time is shown as "--:--".
	 */
	private void fillAnchorInfo(){
		if(roomCallback == null || roomInfo == null){
			return;
		}
		NineShowApplication.loadHeadImage(anchorAvatar, roomInfo.getHeadimage());
		setAnchorLevel(roomInfo.getCreditlevel());
		setUpgradeProgress(roomInfo.getCredit());
		LogUtil.debug("time = " + roomInfo.getOpentime());
		playTimeText.setText(roomCallback.getActivity2().getResources().getString(R.string.anchor_play_time, roomInfo.getOpentime().equals("") ? "--:--" : roomInfo.getOpentime()));
		anchorName.setText(roomInfo.getNickname());
	}

	/**
	 * Does nothing before the panel is inflated, because the image views are still null. Level 5,
	 * for example, sets the level images for "5" and "6".
	 */
	public void setAnchorLevel(int level) {
		if(anchorLevel == null || anchorNextLevel == null){
			return;
		}
		CommonUtil2.setLevelImage(level + "", anchorLevel);
		CommonUtil2.setLevelImage((level + 1) + "", anchorNextLevel);
	}

	/**
	 * The bar shows the share of the level already earned: with 300 remaining and 700 current
	 * credit it is 700*100/1000 = 70. The sum check prevents division by zero, and the math runs
	 * in long before the int cast.
	 */
	public void setUpgradeProgress(String upgradeProgressStr) {
		long progress = CommonUtil2.getRemainingCredit(upgradeProgressStr);
		long uplevelProgress = CommonUtil2.getCurrentLevelCredit(upgradeProgressStr);
		if(progressTips != null){
			progressTips.setText("升级还差" + progress +"九币");
		}
		if(upgradeProgress != null && progress + uplevelProgress > 0){
			upgradeProgress.setProgress((int) (uplevelProgress * 100 / (progress + uplevelProgress)));
		}
	}

	/**
	 * Fetches the current seat holders for this room. The response code is compared as the string
	 * "200", and the four seats are read from the keys 2000018 to 2000021, the same values onClick
	 * passes as gid.
	 */
	private void loadSeatUsers(){
		AsyncHttpClient client = new NSHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("rid", roomId);
		client.get("http://api.example/room/getSeatUser", params, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					if(responseString != null){
						JSONObject json = new JSONObject(responseString);
						if("200".equals(json.optString("code"))){
							// The click listeners are attached again here, although initViews has
							// already set the same listener on these views.
							seat1OccupyButton.setOnClickListener(LiveOccupySeatManager.this);
							seat2OccupyButton.setOnClickListener(LiveOccupySeatManager.this);
							seat3OccupyButton.setOnClickListener(LiveOccupySeatManager.this);
							seat4OccupyButton.setOnClickListener(LiveOccupySeatManager.this);
							seat1Layout.setOnClickListener(LiveOccupySeatManager.this);
							seat2Layout.setOnClickListener(LiveOccupySeatManager.this);
							seat3Layout.setOnClickListener(LiveOccupySeatManager.this);
							seat4Layout.setOnClickListener(LiveOccupySeatManager.this);
							JSONObject data = json.optJSONObject("data");
							if(data != null && data.has("2000018")){
								JSONObject user = data.optJSONObject("2000018");
								// A holder with srcUidStatus 1 gets an empty image URI, so the
								// placeholder is shown instead of the real avatar.
								seat1NameView.setText(user.getString("srcnickname"));
								if(user.getInt("srcUidStatus")==1){
									NineShowApplication.imageLoader.displayImage("", seat1Avatar, imageOptions);
								}else{
									NineShowApplication.imageLoader.displayImage(user.getString("srcheadimage120"), seat1Avatar, imageOptions);
								}
								// A missing giftcount gives optInt 0, so the count becomes 1; a
								// holder with 5 gives 6.
								seat1GiftCount = user.optInt("giftcount") + 1;
							}else{
								// An empty seat hides only the name and resets the count to 1; the
								// avatar and seat image are left as they were.
								seat1NameView.setVisibility(View.INVISIBLE);
								seat1GiftCount = 1;
							}

							if(data != null && data.has("2000019")){
								JSONObject user = data.optJSONObject("2000019");
								seat2NameView.setText(user.getString("srcnickname"));
								if(user.getInt("srcUidStatus")==1){
									NineShowApplication.imageLoader.displayImage("", seat2Avatar, imageOptions);
								}else{
									NineShowApplication.imageLoader.displayImage(user.getString("srcheadimage120"), seat2Avatar, imageOptions);
								}
								seat2GiftCount = user.optInt("giftcount") + 1;
							}else{
								seat2NameView.setVisibility(View.INVISIBLE);
								seat2GiftCount = 1;
							}


							if(data != null && data.has("2000020")){
								JSONObject user = data.optJSONObject("2000020");
								seat3NameView.setText(user.getString("srcnickname"));
								if(user.getInt("srcUidStatus")==1){
									NineShowApplication.imageLoader.displayImage("", seat3Avatar, imageOptions);
								}else{
									NineShowApplication.imageLoader.displayImage(user.getString("srcheadimage120"), seat3Avatar, imageOptions);
								}
								seat3GiftCount = user.optInt("giftcount") + 1;
							}else{
								seat3NameView.setVisibility(View.INVISIBLE);
								seat3GiftCount = 1;
							}


							if(data != null && data.has("2000021")){
								JSONObject user = data.optJSONObject("2000021");
								seat4NameView.setText(user.getString("srcnickname"));
								if(user.getInt("srcUidStatus")==1){
									NineShowApplication.imageLoader.displayImage("", seat4Avatar, imageOptions);
								}else{
									NineShowApplication.imageLoader.displayImage(user.getString("srcheadimage120"), seat4Avatar, imageOptions);
								}
								seat4GiftCount = user.optInt("giftcount") + 1;
							}else{
								seat4NameView.setVisibility(View.INVISIBLE);
								seat4GiftCount = 1;
							}
						}else{
							ToastUtil.show(context, "初始化沙发信息失败，请重试");
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				ToastUtil.show(context, "网络连接超时,请重试");
			}
		});
	}

	/**
	 * Gson maps the body to LiveCarResultInfo in parseResponse; a syntax error yields null, which
	 * onSuccess ignores.
	 */
	private void loadRoomCars(){
		AsyncHttpClient client = new NSHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("rid", roomId);
		client.get("http://api.example/room/getRoomCar", params, new BaseJsonHttpResponseHandler<LiveCarResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected LiveCarResultInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				LiveCarResultInfo carInfos;
				Log.i("LiveOccupySeatManager", "rawJsonData  ==  " + rawJsonData);
				Gson gson = new GsonBuilder().create();
				try {
					carInfos = gson.fromJson(rawJsonData, LiveCarResultInfo.class);
				} catch (JsonSyntaxException e) {
					carInfos = null;
					e.printStackTrace();
					ToastUtil.show(context, "数据解析异常，请重试");
				}
				return carInfos;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, LiveCarResultInfo response) {
				if(response != null){
					if(response.getData() != null){
						// The list is cleared in place, so this response replaces any cars
						// updateCarUser added earlier.
						carList.clear();
						for (LiveCar car : response.getData()) {
							// Cars marked with the stealth card are kept only when their owner is
							// the anchor; all other cars are kept.
							if(car.getStealthCard() == 1){//使用了隐身卡的座驾只显示主播的
								if(car.getUid() == roomInfo.getArtistuid()){
									carList.add(car);
								}
							}else{
								carList.add(car);
							}
						}
						// A new adapter is created on each successful load rather than notifying
						// the old one.
						carAdapter = new CarListAdapter(context, carList, R.color.ns_live_big_car_color);
						carListView.setAdapter(carAdapter);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, LiveCarResultInfo errorResponse) {
				ToastUtil.show(context, "网络连接超时，请重试");
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Each seat's button and frame share one branch. A logged-out user gets the login prompt;
		// otherwise the dialog opens with that seat's count and gid.
		if(view.getId() == R.id.occupy1 || view.getId() == R.id.layout1){
			if(NineShowApplication.currentUser==null){
				CommonUtil2.showLoginPrompt((Activity)context,NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
			}else{
				showBuyDialog(seat1GiftCount, 2000018);
			}
		}else if(view.getId() == R.id.occupy2 || view.getId() == R.id.layout2){
			if(NineShowApplication.currentUser==null){
				CommonUtil2.showLoginPrompt((Activity)context,NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
			}else{
				showBuyDialog(seat2GiftCount, 2000019);
			}
		}else if(view.getId() == R.id.occupy3 || view.getId() == R.id.layout3){
			if(NineShowApplication.currentUser==null){
				CommonUtil2.showLoginPrompt((Activity)context,NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
			}else{
				showBuyDialog(seat3GiftCount, 2000020);
			}
		}else if(view.getId() == R.id.occupy4 || view.getId() == R.id.layout4){
			if(NineShowApplication.currentUser==null){
				CommonUtil2.showLoginPrompt((Activity)context,NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
			}else{
				showBuyDialog(seat4GiftCount, 2000021);
			}
		}else if(view.getId() == R.id.interception_touch){
			roomCallback.showEmptyView();
		}else if(view.getId() == R.id.occupy_seat_button){
			if (null == NineShowApplication.currentUser) {
				CommonUtil2.showLoginPrompt((Activity)context,NineShowApplication.appContext.getResources().getString(R.string.live_login_seat));
			}else{
				updateSeatTabs(0);
			}
		}else if(view.getId() == R.id.car_space_button){
			if (null == NineShowApplication.currentUser) {
				CommonUtil2.showLoginPrompt((Activity)context,NineShowApplication.appContext.getResources().getString(R.string.live_login_car));
			}else{
				updateSeatTabs(1);
				updateSeatTabs(1);
			}
		}else if(view.getId() == R.id.ns_live_anchorinfo_layout){
			// Opens the anchor's profile through SubPageActivity, passing the artist uid as a
			// string.
			Intent intent=new Intent(context,SubPageActivity.class);
			intent.putExtra("CLASSFRAMENT", UserInfoFragment.class);
			Bundle bundle=new Bundle();
			bundle.putString("uid",roomInfo.getArtistuid()+"");
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * NineShowApplication.currentUser must be non-null, because its token is read here; onClick
	 * only reaches this method through the dialog after checking for a user. The count and gid go
	 * as strings alongside rid.
	 */
	private void buySeat(long number,int gid){
		AsyncHttpClient client = new NSHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("rid", roomId);
		params.put("count", ""+number);
		params.put("gid", ""+gid);
		params.put("token", NineShowApplication.currentUser.getToken());
		client.get("https://api.example/send/buySeat", params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int code, Header[] headers,String resultJson) {
				if(resultJson != null){
					try {
						JSONObject result = new JSONObject(resultJson);
						String resultCode = result.optString("code");
						// Codes 200, 4601 and 4202 each get their own handling: 4202 opens the
						// coin exchange dialog instead of showing a toast, and any other code gets
						// a generic failure toast.
						if("200".equals(resultCode)){
							ToastUtil.show(context, "抢座成功");
						}else if("4601".equals(resultCode)){
							ToastUtil.show(context, "沙发数量不足");
						}else if("4202".equals(resultCode)){
							GameCoinExchangeDialog.showExchangeDialog(context);
						}else{
							ToastUtil.show(context, "抢座失败，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				ToastUtil.show(context, "网络连接超时,请重试");
			}
		});
	}

	/**
	 * The giftId selects the seat, using the same four keys as loadSeatUsers; unknown ids are
	 * ignored. Before the panel is inflated the views are skipped, but the count is still stored
	 * so a later dialog uses it.
	 */
	public void updateSeatUser(int giftId, String name, String headImage, int giftCount){
		switch (giftId) {
		case 2000018:
			if(seat1NameView != null && seat1Avatar != null){
				seat1NameView.setVisibility(View.VISIBLE);
				seat1NameView.setText(name);
				NineShowApplication.imageLoader.displayImage(headImage, seat1Avatar, imageOptions);
				// Sets the seat image as occupied; loadSeatUsers never changes this image.
				seat1Image.setImageResource(R.drawable.ns_live_seat);
			}
			seat1GiftCount = giftCount + 1;
			break;
		case 2000019:
			if(seat2NameView != null && seat2Avatar != null){
				seat2NameView.setVisibility(View.VISIBLE);
				seat2NameView.setText(name);
				NineShowApplication.imageLoader.displayImage(headImage, seat2Avatar, imageOptions);
				seat2Image.setImageResource(R.drawable.ns_live_seat);
			}
			seat2GiftCount = giftCount + 1;
			break;
		case 2000020:
			if(seat3NameView != null && seat3Avatar != null){
				seat3NameView.setVisibility(View.VISIBLE);
				seat3NameView.setText(name);
				NineShowApplication.imageLoader.displayImage(headImage, seat3Avatar, imageOptions);
				seat3Image.setImageResource(R.drawable.ns_live_seat);
			}
			seat3GiftCount = giftCount + 1;
			break;
		case 2000021:
			if(seat4NameView != null && seat4Avatar != null){
				seat4NameView.setVisibility(View.VISIBLE);
				seat4NameView.setText(name);
				NineShowApplication.imageLoader.displayImage(headImage, seat4Avatar, imageOptions);
				seat4Image.setImageResource(R.drawable.ns_live_seat);
			}
			seat4GiftCount = giftCount + 1;
			break;

		default:
			break;
		}
	}

	/**
	 * Type 0 adds the entering user's car, and type 1 removes the leaving user's car; other types
	 * do nothing.
	 */
	public void updateCarUser(int type, ChatMessage message){
		// 0.进房消息, 1.离房消息
		if(type == 0){
			// An entering user with no car (carId 0) is not listed.
			if(message ==null || message.getCarId() == 0){
				return;
			}
			Log.i("LiveOccupySeatManager", "进房有座驾  " + message.toString());
			boolean isExist = false;
			// Cars are matched by uid, so a user already listed is not added twice.
			for (int i= 0; i < carList.size(); i++) {
				if(message.getUid() == carList.get(i).getUid()){
					isExist = true;
					break;
				}
			}
			if(!isExist){
				LiveCar car = new LiveCar();
				car.setCarId(message.getCarId());
				car.setUid(message.getUid());
				car.setCarName(message.getCarName());
				car.setNickname(message.getNickname());
				carList.add(car);
				// The adapter is null until the first car load succeeds; the list is still updated
				// so that adapter picks the car up when it is created.
				if(carAdapter != null){
					carAdapter.notifyDataSetInvalidated();
					carAdapter.notifyDataSetChanged();
				}
			}


		}else if(type == 1){
			Log.i("LiveOccupySeatManager", "离房  " + message.toString());
			// remove car from car list
			for (int i= 0; i < carList.size(); i++) {
				if(message.getUid() == carList.get(i).getUid()){
					carList.remove(i);
					break;
				}
			}
			if(carAdapter != null){
				carAdapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * The host stays disabled while the dialog is open and is enabled again by cancel, confirm or
	 * the dismiss listener. A non-numeric entry leaves the dialog open.
	 */
	private void showBuyDialog(final int price, final int gid)
	{	
		roomCallback.setEnabled(false);
		final AlertDialog dialog = new AlertDialog.Builder(this.context, R.style.CustomBgTransparentDialog)
		.create();
		// A view is set before show(), and a fresh copy is then installed on the window after
		// show(); the copy is the one whose controls are wired below.
		dialog.setView(((Activity)context).getLayoutInflater().inflate(R.layout.ns_live_occupy_seat_dialog, null));
		dialog.show();
		Window window = dialog.getWindow();
		/**
		 *  搞定window的问题
		 *  放到show 的后面 设置新的布局
		 */
		View view = LayoutInflater.from(context).inflate(R.layout.ns_live_occupy_seat_dialog, null);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
		//设置宽度  
		lp.width =(int)(((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/10.0f*8.0f);
		dialog.getWindow().setAttributes(lp);  
		window.setContentView(view);

		final EditText text = (EditText) view.findViewById(R.id.eidt);
		// The prefilled amount is the seat's count, that is the current holder's gift count plus
		// one.
		text.setText(price+"");
		text.setFocusableInTouchMode(true);
		TextView messageText = (TextView) view.findViewById(R.id.title);
		TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
		TextView confirmButton = (TextView) view.findViewById(R.id.confirm);
		messageText.setText(context.getResources().getString(R.string.occupy_seat_tips , price +""));
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(dialog!=null)
				{
					dialog.dismiss();
					roomCallback.setEnabled(true);
				}
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only digit-checked text reaches Long.valueOf. The dialog closes before the
				// request, so the result arrives as a toast or the exchange dialog.
				if(!CommonUtil2.isNumeric(text.getText().toString()))
				{
					CommonUtil2.showToast("请输入数字");
				}else{
					if(dialog!=null)
					{
						roomCallback.setEnabled(true);
						dialog.dismiss();
					}
					buySeat(Long.valueOf(text.getText().toString()), gid);
				}
			}
		});

		// Also covers a dismissal by back press or an outside tap, so the host is always enabled
		// again when the dialog goes away.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(roomCallback != null){
					roomCallback.setEnabled(true);
				}
			}
		});
	}
}
