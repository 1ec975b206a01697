/*
 * Shows the signed-in user's personal center: a header with avatar, name, wealth level, ID and
 * follow/fan counts, plus a list of menu rows that open sign-in, tasks, recharge, the shop, props,
 * guard, manager, service and settings pages. Everything is read from the shared
 * NineShowApplication.userInfo object, so a null userInfo means logged out and the views fall back
 * to the login prompt. Each onResume redraws from the cached user, then calls getUserInfo to fetch
 * fresh data, copy it into userInfo and redraw. The stealth row toggles invisible mode through
 * userstatus requests and keeps a toggle button and a days-left label in step with the stealth
 * state.
 */
package com.ixvavel.sixninexiu.interfg;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.aldano.gamefy.ui.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SignNewActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.bean.BadgesData;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.AppBarStateChangeListener;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.SignUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment3;
import com.ixvavel.sixninexiu.fragment.FollowListFragment;
import com.ixvavel.sixninexiu.fragment.ManagerFragment;
import com.ixvavel.sixninexiu.fragment.MyGuardFragment;
import com.ixvavel.sixninexiu.fragment.MyPropsFragment;
import com.ixvavel.sixninexiu.fragment.SeatListFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginResultHandler;
import com.ixvavel.sixninexiu.login.UserStateListener;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One instance keeps its inflated view across view recreation, and registers a user-state listener
 * for its whole life, from onCreate to onDestroy.
 */
public class PersonalCenterFragmentNew extends BaseFragment3 implements View.OnClickListener {

	/**
	 * Inflated once and reused; onDestroyView detaches it so a later onCreateView can hand the
	 * same view back.
	 */
	private View rootView;

	private AppBarLayout title_appbar;

	private TextView tv_title;

	private View layout_recharge;

	/**
	 * Static flag read and reset in onResume; when set, the stealth row is redrawn on the next
	 * resume.
	 */
	public static boolean IsChangeLoginStatus = false;

	private BadgesData badgesData;

	private UserStateListener iUserManager;

	private ImageView iv_setting;

	private ImageView backgroundView, personal_center_arrow, icon_user_level;

	private CircularImageView head_img;

	private LinearLayout ll_user_profile,ll_personal_info;

	private TextView tv_login_tip, tv_user_id, tv_fans_count, tv_attention, tv_username,
			money_hint,task_hint ,tv_stealthDueTime;
	/**
	 * Balance thresholds for initChargeItem: amounts from 10000 up to 100000000 inclusive use the
	 * ten-thousand format, and larger amounts use the hundred-million format.
	 */
	public static final long TENTHOUSAND = 10000, A_HUNDRED_MILLION = 100000000;

	/**
	 * Parallel to itemTitles and indexed by the index passed to initItem (0 to 11); both arrays
	 * must keep the same order and length as the initItem calls in initView.
	 */
	private int[] iconResIDs;
	private String[] itemTitles;

	// stealth 变量声明
	private MyToggleButton mytogglebutton;

	/**
	 * Handles a getuserinfo response body that fails to parse as UserInfoResult.
	 */
	private LoginResultHandler mTokenHelper;
	private View myLiveLayout;
	private ImageView mLeftIcon;
	private TextView mItemTitle;
	/**
	 * Hint text view of the "my live" row, rewritten by initLiveState.
	 */
	private TextView tv_cell_hint;

	private static final int REFRESH_BADGELIST = 0;

	List<String> badgeUrls = new ArrayList<>();

	public int isNeedRefershBadge = 0;

	/**
	 * Loading dialog shown by startSignNew and dismissed from either SignUtil callback, so it is
	 * held in a field the callbacks can reach.
	 */
	private Dialog dialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Only the first call inflates and binds; later calls return the cached view with its
		// listeners and text already set.
		if (null == rootView) {
			// 如果为空则填充
			rootView = inflater.inflate(R.layout.fragment_personal_root, container, false);
			// initData must run before initView, because initItem reads iconResIDs and itemTitles
			// by index.
			initData();
			initView();
		}
		return rootView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so the getuserinfo error path has a helper ready.
		mTokenHelper = new LoginResultHandler();
		// Login state is read from appConfig.isLogin here, while the rest of the fragment treats a
		// null userInfo as logged out.
		iUserManager = new UserStateListener(){
			@Override
			public void IUserStateChanged() {
				if (!NineShowApplication.appConfig.isLogin) {
					initNotLoginHeaderView();
				} else {
					setLoginedHeaderView();
					initTaskStatus();
				}
			}
		};
		isNeedRefershBadge = 0;
		// Registered here and removed in onDestroy, so the listener lives as long as the fragment
		// instance, not just its view.
		NineShowApplication.getUserStateManager().addListener(iUserManager);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view can have only one parent, so the cached rootView is removed from its old
		// container; otherwise returning it from the next onCreateView would fail when it is added
		// again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the addListener call in onCreate; without it the manager would keep a
		// reference to this fragment after it is destroyed.
		if (iUserManager != null) {
			NineShowApplication.getUserStateManager().removeListener(iUserManager);
		}
		super.onDestroy();
	}

	private void setLoginedHeaderView() {
		// The background uses the same 120px avatar URL as the round head image.
		NineShowApplication.imageLoader.displayImage(NineShowApplication.userInfo.getAvatarUrl120(), backgroundView);
		tv_username.setText(NineShowApplication.userInfo.getNickname());
		icon_user_level.setVisibility(View.VISIBLE);
		icon_user_level.setImageResource(CommonUtil2.getWealthLevelIcon(NineShowApplication.userInfo.getWealthlevel()));
		ll_user_profile.setVisibility(View.VISIBLE);
		tv_login_tip.setVisibility(View.GONE);
		// Follow and fan labels get a count prefix, e.g. 12 follows gives "12  关注".
		tv_user_id.setText("ID : " + NineShowApplication.userInfo.getUid() + "");
		tv_attention.setText(NineShowApplication.userInfo.getFollowNum() + "  关注");
		tv_fans_count.setText(NineShowApplication.userInfo.getFansNum() + "  粉丝");

	}

	private void initData() {
		// Index order here fixes which icon and title each initItem call gets, e.g. index 3 is the
		// "my live" icon and title.
		iconResIDs = new int[] { R.drawable.icon_personal_center_sign, R.drawable.icon_personal_task, R.drawable.icon_personal_short_video,
				R.drawable.icon_personal_my_live, R.drawable.icon_personal_recharge, R.drawable.icon_personal_shop_center,
				R.drawable.icon_personal_badge, R.drawable.icon_personal_my_props, R.drawable.icon_personal_truelove_anchor,
				R.drawable.icon_personal_guard, R.drawable.icon_personal_manage, R.drawable.icon_personal_service_center };
		itemTitles = new String[] { "每日签到", "我的任务", "小视频", "我的直播", "兑换中心", "道具商城", "我的徽章", "我的道具", "真爱主播", "守护", "管理", "客服中心" };

	}

	/**
	 * Binding order matters: task_hint, money_hint and myLiveLayout are looked up just before the
	 * methods that use them, so initTaskStatus, initChargeItem and initMyLiveData must stay after
	 * their lookups.
	 */
	private void initView() {
		backgroundView = (ImageView) rootView.findViewById(R.id.iv_background);
		head_img = (CircularImageView) rootView.findViewById(R.id.head_img);
		tv_login_tip = (TextView) rootView.findViewById(R.id.tv_login_tips);
		ll_user_profile = (LinearLayout) rootView.findViewById(R.id.ll_user_profile);
		tv_user_id = (TextView) rootView.findViewById(R.id.tv_user_id);
		tv_fans_count = (TextView) rootView.findViewById(R.id.tv_fans_count);
		tv_attention = (TextView) rootView.findViewById(R.id.tv_attention);
		iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
		tv_username = (TextView) rootView.findViewById(R.id.textView_personal_userName);
		tv_username.setOnClickListener(this);
		icon_user_level = (ImageView) rootView.findViewById(R.id.icon_user_level);
		personal_center_arrow = (ImageView) rootView.findViewById(R.id.personal_center_arrow);
		title_appbar = (AppBarLayout) rootView.findViewById(R.id.appbar);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		ll_personal_info = (LinearLayout) rootView.findViewById(R.id.ll_personal_info);

		// Recolors the title and setting icon as the app bar scrolls over the header image.
		title_appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    tv_title.setTextColor(getResources().getColor(R.color.white));
                    iv_setting.setImageResource(R.drawable.icon_personal_setting);
                } else if(state == State.COLLAPSED) {
                    tv_title.setTextColor(getResources().getColor(R.color.black));
                    iv_setting.setImageResource(R.drawable.icon_personal_setting_black);
                }else {
                    tv_title.setTextColor(getResources().getColor(R.color.mb_liveroom_head_bg));
				}
            }
        });
		iv_setting.setOnClickListener(this);
		personal_center_arrow.setOnClickListener(this);
		tv_fans_count.setOnClickListener(this);
		tv_attention.setOnClickListener(this);
		head_img.setOnClickListener(this);
		ll_personal_info.setOnClickListener(this);

		// Rows without extra state only need icon, title, style and the shared click listener;
		// their ids are matched in onClick.
		initItem(rootView.findViewById(R.id.layout_personal_sign), 0);

		View view_task = rootView.findViewById(R.id.layout_my_tasks);
		initItem(view_task, 1);
		task_hint = (TextView) view_task.findViewById(R.id.tv_cell_hint);
		initTaskStatus();

		initItem(rootView.findViewById(R.id.layout_my_short_video), 2);

		myLiveLayout = rootView.findViewById(R.id.layout_personal_my_live);
		initItem(myLiveLayout, 3);
		initMyLiveData();

		layout_recharge = rootView.findViewById(R.id.layout_recharge);
		initItem(layout_recharge, 4);
		money_hint = (TextView) layout_recharge.findViewById(R.id.tv_cell_hint);
		initChargeItem();

		initItem(rootView.findViewById(R.id.layout_shop_center), 5);
		initItem(rootView.findViewById(R.id.layout_my_badge), 6);
		initItem(rootView.findViewById(R.id.layout_my_props), 7);
		initItem(rootView.findViewById(R.id.layout_truelove_anchor), 8);
		initItem(rootView.findViewById(R.id.layout_guard), 9);
		initItem(rootView.findViewById(R.id.layout_manager), 10);
		initItem(rootView.findViewById(R.id.layout_personal_service), 11);

		// The stealth row is bound separately because it has a toggle and a due-time label in
		// place of the plain cell hint.
		initStealthData(rootView.findViewById(R.id.layout_my_stealth));
	}
	
	/**
	 * 设置任务状态
	 */
	private void initTaskStatus() {
		// Logged out hides the hint; logged in always shows it, and the only choice is the text.
		if (NineShowApplication.userInfo == null) {
			task_hint.setVisibility(View.GONE);
		} else {
			// Task status 1 shows the reward-waiting text; any other value shows the free-diamond
			// text. onClick sets status 1 when the task page opens, and getUserInfo later
			// overwrites it with the server value.
			if (NineShowApplication.userInfo.getTaskStatus() == 1) {
				task_hint.setVisibility(View.VISIBLE);
				task_hint.setText("您有奖励待领取");
				task_hint.setTextColor(getResources().getColor(R.color.chat_input_hint));
			} else {
				task_hint.setVisibility(View.VISIBLE);
				task_hint.setText("免费领九钻");
				task_hint.setTextColor(getResources().getColor(R.color.chat_input_hint));
			}
		}
	}
	
	/**
	 * 设置支付信息
	 */
	private void initChargeItem() {
		// Hidden when logged out; when logged in, the hint is shown even if money stays empty.
		if (NineShowApplication.userInfo == null) {
			money_hint.setVisibility(View.GONE);
		} else {
			money_hint.setVisibility(View.VISIBLE);
			String money = "";
			// If both balances are negative the hint is visible but blank, because money keeps its
			// empty string.
			if (NineShowApplication.userInfo.getMoney() >= 0 || NineShowApplication.userInfo.getTokencoin() >= 0) {

				String jiaBi = "";
				String chouBi = "";
				// Worked example: money 25000 falls in the ten-thousand range, so 2.5 is passed to
				// formatTenThousand; 5000 stays the plain text "5000"; exactly 100000000 still
				// takes this branch, with 10000.0.
				if (NineShowApplication.userInfo.getMoney() >= TENTHOUSAND && NineShowApplication.userInfo.getMoney() <= A_HUNDRED_MILLION) {
					jiaBi = CommonUtil2.formatTenThousand((double) NineShowApplication.userInfo.getMoney() / (double) TENTHOUSAND);
				} else if (NineShowApplication.userInfo.getMoney() > A_HUNDRED_MILLION) {
					jiaBi = CommonUtil2.formatHundredMillion((double) NineShowApplication.userInfo.getMoney() / (double) A_HUNDRED_MILLION);
				} else {
					jiaBi = NineShowApplication.userInfo.getMoney() + "";
				}

				// Token coins go through the same three ranges as money above.
				if (NineShowApplication.userInfo.getTokencoin() >= TENTHOUSAND && NineShowApplication.userInfo.getTokencoin() <= A_HUNDRED_MILLION) {
					chouBi = CommonUtil2.formatTenThousand((double) NineShowApplication.userInfo.getTokencoin() / (double) TENTHOUSAND);
				} else if (NineShowApplication.userInfo.getTokencoin() > A_HUNDRED_MILLION) {
					chouBi = CommonUtil2.formatHundredMillion((double) NineShowApplication.userInfo.getTokencoin() / (double) A_HUNDRED_MILLION);
				} else {
					chouBi = NineShowApplication.userInfo.getTokencoin() + "";
				}

				// Both formatted strings are placed into the personal_balance string resource as
				// its two format arguments.
				money = getResources().getString(R.string.personal_balance, jiaBi, chouBi);
			}
			money_hint.setText(money);
		}
	}
	
	/**
	 * Also called from the user-state listener and from setPersonalHeader; it uses views set in
	 * initView, so it only works after onCreateView has run.
	 */
	public void initNotLoginHeaderView() {
		backgroundView.setImageResource(R.drawable.icon_personal_header_bg);
		tv_username.setText("登录/注册");
		// INVISIBLE rather than GONE keeps the level icon's space, so the header layout does not
		// shift between states.
		icon_user_level.setVisibility(View.INVISIBLE);
		ll_user_profile.setVisibility(View.GONE);
		tv_login_tip.setVisibility(View.VISIBLE);
		head_img.setImageResource(R.drawable.icon_personal_head_default);
		money_hint.setVisibility(View.GONE);
		task_hint.setVisibility(View.GONE);
	}

	/**
	 * Called on every setPersonalHeader as well as in initView, so it rebinds the click listener,
	 * looks the row's views up again and resets the icon before initLiveState chooses the final
	 * one.
	 */
	private void initMyLiveData() {
		myLiveLayout.setOnClickListener(this);
		mLeftIcon = (ImageView) myLiveLayout.findViewById(R.id.iv_left_icon);
		mLeftIcon.setImageResource(R.drawable.icon_personal_contract);
		mItemTitle = (TextView) myLiveLayout.findViewById(R.id.iv_cell_title);
		tv_cell_hint = (TextView) myLiveLayout.findViewById(R.id.tv_cell_hint);
		initLiveState();
	}

	/**
	 * Only anchors (is_anchor 1) see the row; a certified non-anchor gets the sign-contract title,
	 * icon and hint, but the row still stays hidden.
	 */
	private void initLiveState() {

		if (NineShowApplication.userInfo == null) {
			myLiveLayout.setVisibility(View.GONE);
		} else {
			if (NineShowApplication.userInfo.getIs_anchor() == 1) {
				myLiveLayout.setVisibility(View.VISIBLE);
				mItemTitle.setText("我的直播");
				mLeftIcon.setImageResource(R.drawable.icon_personal_my_live);
				tv_cell_hint.setText("");
			} else if (1 == NineShowApplication.userInfo.getIsCert()) {
				myLiveLayout.setVisibility(View.GONE);
				mItemTitle.setText("申请签约");
				mLeftIcon.setImageResource(R.drawable.icon_personal_contract);
				tv_cell_hint.setText("签约立享首页推荐");
			} else {
				myLiveLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Gives a menu row its shared style and click handling, then sets its icon and title from the
	 * parallel arrays; index must be within 0 to 11.
	 */
	private void initItem(View itemView, int index) {
		CommonUtil2.applyItemStyle(itemView);
		itemView.setOnClickListener(this);
		((ImageView) itemView.findViewById(R.id.iv_left_icon)).setImageResource(iconResIDs[index]);
		((TextView) itemView.findViewById(R.id.iv_cell_title)).setText(itemTitles[index]);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Drops rapid repeat taps and any tap after the fragment has left its activity; every
		// branch below needs an activity to start pages or dialogs.
		if (!CommonUtil2.isFastClick() && getActivity() != null) {
			if (id == R.id.layout_personal_sign) {
				if (NineShowApplication.userInfo == null) {
					CommonUtil2.goToLogin(getActivity());
				} else {
					startSignNew();
				}
			} else if (id == R.id.tv_attention) {
				// Unlike the other rows, a logged-out tap on the follow count shows a login hint
				// instead of going straight to login.
				if (NineShowApplication.userInfo == null && getActivity() != null) {
					CommonUtil2.showLoginHint(getActivity(), getResources().getString(R.string.live_login_audience));
				} else {
					Intent intent = new Intent(getActivity(), SubPageActivity.class);
					// The fragment class to show is passed as the CLASSFRAMENT extra, with the
					// user id in the bundle for the follow list.
					intent.putExtra("CLASSFRAMENT", FollowListFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", NineShowApplication.userInfo.getUid() + "");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if (id == R.id.layout_my_tasks) {
				if (NineShowApplication.userInfo == null) {
					CommonUtil2.goToLogin(getActivity());
				} else {
					Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
					// The task page is a web page opened in AdvertiseActivity; the user's token
					// travels in the URL query.
					intent.putExtra("url", "http://www.streamhub.example/mobileapp/mobile_task?openSource=1&token=" + NineShowApplication.userInfo.getToken()
							+ "&source=gamefy_NJ");
					intent.putExtra("advertiseMentTitle", "我的任务");
					intent.putExtra("noShare", true);
					getActivity().startActivity(intent);
					// Marks the task state locally so initTaskStatus shows the reward-waiting text
					// until the next server refresh.
					NineShowApplication.userInfo.setTaskStatus(1);
				}
			} else if (id == R.id.layout_recharge) {
				if (NineShowApplication.userInfo == null) {
					CommonUtil2.goToLogin(getActivity());
				} else {
					CommonUtil2.goToRecharge(getActivity());
				}
			} else if (id == R.id.layout_shop_center) {
				if (NineShowApplication.userInfo == null) {
					CommonUtil2.goToLogin(getActivity());
				} else {
					startShopCenter();
				}
			} else if (id == R.id.layout_my_props) {
				if (NineShowApplication.userInfo == null) {
					CommonUtil2.goToLogin(getActivity());
				} else {
					startMyPropsFragment();
				}
			} else if (id == R.id.layout_guard) {
				if (NineShowApplication.userInfo == null) {
					CommonUtil2.goToLogin(getActivity());
				} else {
					startMyGuardFragment();
				}

			} else if (id == R.id.layout_truelove_anchor) {
				if (NineShowApplication.userInfo == null) {
					CommonUtil2.goToLogin(getActivity());
				} else {
					startTrueLoveAnchorFragment();
				}

			} else if (id == R.id.layout_manager) {
				if (NineShowApplication.userInfo == null) {
					CommonUtil2.goToLogin(getActivity());
				} else {
					startMyManagerFragment();
				}

			} else if (id == R.id.layout_personal_service) {
				// Service center and settings open without checking login.
				startActivity(new Intent(getActivity(), ServiceCenterActivity.class));
			} else if (id == R.id.iv_setting) {
				startActivity(new Intent(getActivity(), SettingActivity.class));
			} else if (id == R.id.layout_my_stealth) {
				if (NineShowApplication.userInfo == null) {
					CommonUtil2.goToLogin(getActivity());
				} else {
					// Passes the toggle's current status; stealthStateChange decides from it and
					// the stored stealth state whether to call the server.
					this.stealthStateChange(mytogglebutton.getStatus());
				}
			}else if (id == R.id.textView_personal_userName) {
				// A tap on the name only acts when logged out; logged in, it does nothing.
				if (NineShowApplication.userInfo == null) {
					CommonUtil2.goToLogin(getActivity());
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Draws from the cached userInfo at once; getUserInfo then fetches fresh values and
		// redraws again when the response arrives.
		setPersonalHeader();
		getUserInfo();
		initLiveState();
		// Consumed once: the flag is cleared before the stealth row is redrawn, so later resumes
		// skip the redraw until something sets it again.
		if (IsChangeLoginStatus) {
			IsChangeLoginStatus = false;
			refershStealthView();
		}
		// Every resume posts this event on the app's EventBus with no payload.
		EventBus.getInstance().postEvent("action_refersh_message_center", EventBus.DEFAULT_TYPE, null);
	}

	/**
	 * 设置用户信息背景
	 */
	private void setPersonalHeader() {
		if (NineShowApplication.userInfo == null) {
			initNotLoginHeaderView();
		} else {
			// The URL is stored in the image's tag, so the avatar is reloaded only when the URL
			// differs from the last one set; a null URL leaves the current image and tag as they
			// are.
			if (NineShowApplication.userInfo.getAvatarUrl120() != null) {
				if (head_img.getTag() == null || !TextUtils.equals(head_img.getTag().toString(), NineShowApplication.userInfo.getAvatarUrl120())) {
					NineShowApplication.loadHeadImage(head_img, NineShowApplication.userInfo.getAvatarUrl120());
				}
				head_img.setTag(NineShowApplication.userInfo.getAvatarUrl120());
			}
			tv_username.setText("" + NineShowApplication.userInfo.getNickname());
			setLoginedHeaderView();
			// Refreshes every user-dependent row, because each resume and each getUserInfo
			// response comes through here.
			initChargeItem();
			initTaskStatus();
			initMyLiveData();
		}
	}
	
	public void startSignNew() {
		// Reuses the cached sign data when it exists, has a date and has not been marked expired;
		// otherwise it fetches new data behind a loading dialog.
		if ((NineShowApplication.userInfo != null) && (NineShowApplication.userInfo.mSignDataNew != null) && !NineShowApplication.signDataExpired && NineShowApplication.userInfo.mSignDataNew.date != null) {
			startSignNewActivity(NineShowApplication.userInfo.mSignDataNew);
		} else {
			dialog = CommonUtil2.showLoadingDialog(getActivity(), "获取签到信息中..", true);
			dialog.show();
			SignUtil.getInstance().getSignInfo(new SignUtil.SignInfoCallback() {
				@Override
				public void onSuccess(SignInfoNew sin) {
					// The dialog is dismissed before anything else, so it closes even when sin is
					// null and nothing further happens.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (sin != null) {
						// Needs code 200, data and an attached activity; any other result toasts
						// the server message.
						if (sin.data != null && getActivity() != null && sin.getCode() == 200) {
							if (NineShowApplication.userInfo != null) {
								NineShowApplication.userInfo.mSignDataNew = sin.data;
							}
							startSignNewActivity(sin.data);
							// Clearing the expired flag lets the next tap use the cached data
							// without a request.
							NineShowApplication.signDataExpired = false;
						} else {
							ToastUtil.showToast(getActivity(), "签到失败,错误原因:" + sin.getMessage());
						}
					}

				}

				@Override
				public void onFailure() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					ToastUtil.showToast(getActivity(), "获取签到信息失败!");
					// Forces the next tap to fetch again even if older cached sign data exists.
					NineShowApplication.signDataExpired = true;
				}
			});
		}
	}

	public void getUserInfo() {
		// Does nothing when logged out, so a logged-out resume makes no request.
		if (NineShowApplication.userInfo != null) {
			AsyncHttpClient client = new NSHttpClient();
			client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
			RequestParams params = new RequestParams();
			params.put("token", NineShowApplication.userInfo.getToken());
			client.get("http://api.streamhub.example/user/getuserinfo", params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					if (null != responseString) {
						Gson gson = new Gson();
						try {
							UserInfoResult result = gson.fromJson(responseString, UserInfoResult.class);
							if (null != result && null != result.getData()) {
								// Code 4101 carries a new token, which is saved; the method then
								// returns early, so no fields are copied and setPersonalHeader is
								// not called for this response.
								if (result.getCode() == 4101) {
									if (!TextUtils.isEmpty(result.getData().getToken())) {
										NineShowApplication.appConfig.saveToken(result.getData().getToken());
									} else {
										ToastUtil.showToast(NineShowApplication.appContext, "token服务器异常");
									}
									return;
								}
								UserBase userinfo = result.getData();
								NineShowApplication.userInfo.setMoney(userinfo.getMoney());
								NineShowApplication.userInfo.setWealth(userinfo.getWealth());
								NineShowApplication.userInfo.setTokencoin(userinfo.getTokencoin());
								NineShowApplication.userInfo.setNextlevelvalues(userinfo.getNextlevelvalues());
								NineShowApplication.userInfo.setNickname(userinfo.getNickname());
								// The avatar URL is kept when the server sends an empty one, so
								// the header never loses its image to a blank value.
								if (!TextUtils.isEmpty(userinfo.getHeadimage120())) {
									NineShowApplication.userInfo.setAvatarUrl120(userinfo.getHeadimage120());
								}
								NineShowApplication.userInfo.setStealthState(userinfo.getStealthState());
								NineShowApplication.userInfo.setStealthDueTime(userinfo.getStealthDueTime());
								NineShowApplication.userInfo.setWealthlevel(userinfo.getWealthlevel());
								NineShowApplication.userInfo.setRid(userinfo.getRid());
								NineShowApplication.userInfo.setIs_anchor(userinfo.getIs_anchor());
								NineShowApplication.userInfo.setVipId(userinfo.getVipId());
								NineShowApplication.userInfo.setPhone(userinfo.getPhone());
								NineShowApplication.userInfo.setIsCharge(userinfo.getIsCharge());
								NineShowApplication.userInfo.setIsCert(userinfo.getIsCert());
								NineShowApplication.userInfo.setFansNum(userinfo.getFansNum());
								NineShowApplication.userInfo.setFollowNum(userinfo.getFollowNum());
								NineShowApplication.userInfo.setTaskStatus(userinfo.getTaskStatus());
								// Stealth state and due time have just been updated, so the
								// stealth row is redrawn here, inside the success path.
								refershStealthView();
							}
						} catch (Exception e) {
							// Any parse or copy exception passes the raw body to the error
							// handler; the header is still redrawn from whatever userInfo now
							// holds.
							if (null != mTokenHelper) {
								mTokenHelper.handleErrorJson(getActivity(), responseString);
							}
						}
					}
					// The response can arrive after the fragment is detached; isAdded stops view
					// updates and resource lookups in that case.
					if (isAdded()) {
						setPersonalHeader();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// On network failure the header is redrawn from the cached values.
					if (isAdded()) {
						setPersonalHeader();
					}
				}
			});
		}
	}

	/**
	 * 隐身状态切换 switchs 0在线状态 1隐身状态
	 */

	public void stealthStateChange(final boolean b) {
		// b is the toggle's status at the time of the tap. State 1 with the toggle on asks the
		// server to go online (switchs 0); state 1 with the toggle off does nothing. userInfo is
		// dereferenced first, so callers must make sure it is not null, as onClick does.
		if (NineShowApplication.userInfo.getStealthState() == 1) {
			if (b) {
				AsyncHttpClient client = new NSHttpClient();
				RequestParams params = new RequestParams();
				params.put("switchs", 0);
				params.put("mac", NineShowApplication.macAddress);
				if (NineShowApplication.userInfo != null) {
					params.put("token", NineShowApplication.userInfo.getToken());
				}
				client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
				client.get("http://api.streamhub.example/user/userstatus", params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (null != responseString) {
							try {
								JSONObject jobj = new JSONObject(responseString);
								String code = jobj.optString("code");
								// Code arrives as a string field and is compared to "200"; on
								// success the toggle goes off and userInfo is refetched so the due
								// time and state shown match the server.
								if (code.equals("200")) {
									CommonUtil2.showToast("进入在线状态");
									getUserInfo();
									mytogglebutton.setGiftStatus(false);
								} else {
									// Any non-200 code or parse failure puts the toggle back on,
									// to match the state that did not change.
									mytogglebutton.setGiftStatus(true);
									CommonUtil2.showToast(jobj.optString("message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								mytogglebutton.setGiftStatus(true);
								CommonUtil2.showToast("状态切换失败，请重试");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						mytogglebutton.setGiftStatus(true);
						CommonUtil2.showToast("网络连接超时");
					}
				});
			}
		} else if (NineShowApplication.userInfo.getStealthState() == 2) {
			if (b) {
				mytogglebutton.setGiftStatus(false);
			} else {
				CommonUtil2.showConfirmDialog(getActivity(), " 隐身状态消费不进入榜单", 1,false, new CommonUtil2.ConfirmCallback() {

					@Override
					public void confirm(String msg) {
						AsyncHttpClient client = new NSHttpClient();
						client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
						RequestParams params = new RequestParams();
						params.put("switchs", 1);
						params.put("mac", NineShowApplication.macAddress);
						if (NineShowApplication.userInfo != null) {
							params.put("token", NineShowApplication.userInfo.getToken());
						}
						client.get("http://api.streamhub.example/user/userstatus", params, new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								// Logs the raw body before it is parsed.
								LogUtil.debug("--vivo--"+responseString);
								if (null != responseString) {
									try {
										JSONObject jobj = new JSONObject(responseString);
										String code = jobj.optString("code");
										if (code.equals("200")) {
											mytogglebutton.setGiftStatus(true);
											CommonUtil2.showToast("进入隐身状态");
											getUserInfo();
										} else {
											// A failed switch to stealth puts the toggle back off,
											// the reverse of the online branch above.
											mytogglebutton.setGiftStatus(false);
											CommonUtil2.showToast(jobj.optString("message"));
										}
									} catch (Exception e) {
										e.printStackTrace();
										mytogglebutton.setGiftStatus(false);
										CommonUtil2.showToast("状态切换失败，请重试");
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								mytogglebutton.setGiftStatus(false);
								CommonUtil2.showToast("网络连接超时");
							}
						});
					}

					@Override
					public void cancle() {
						mytogglebutton.setGiftStatus(false);
					}
				});
			}
		} else {
			// Any other state has no usable stealth card: the toggle is forced off, and a confirm
			// offers the shop.
			if (b) {
				mytogglebutton.setGiftStatus(false);
			} else {
				CommonUtil2.showConfirmDialog(getActivity(), "您的隐身卡没购买或者已经到期了，现在就去商城购买吧", 3,new CommonUtil2.ConfirmCallback() {

					@Override
					public void confirm(String msg) {
						mytogglebutton.setGiftStatus(false);
						Intent intent = new Intent(getActivity(), SubPageActivity.class);
						intent.putExtra("CLASSFRAMENT", SeatListFragment.class);
						Bundle bundle = new Bundle();
						// toPage 3 goes in the bundle with the shop's fragment class, unlike the
						// plain shop row, which passes no page.
						bundle.putInt("toPage", 3);
						intent.putExtras(bundle);
						startActivity(intent);
					}

					@Override
					public void cancle() {
						mytogglebutton.setGiftStatus(false);
					}
				});
			}
		}
	}

	/**
	 * Styled like a menu row, but it has no icon or title from the parallel arrays; the toggle and
	 * due-time label are bound here for the stealth code.
	 */
	private void initStealthData(View itemView) {
		CommonUtil2.applyItemStyle(itemView);
		itemView.setOnClickListener(this);
		tv_stealthDueTime = (TextView) itemView.findViewById(R.id.tv_stealthduetime);
		mytogglebutton = (MyToggleButton) itemView.findViewById(R.id.mytogglebutton);
		refershStealthView();
	}

	/**
	 * 设置隐身状态的显示
	 */
	public void refershStealthView() {
		// State 1 turns the toggle on, 2 and 3 turn it off with a due-time or expired label, and
		// any other value hides the label; a null userInfo hides the label and turns the toggle
		// off.
		if (NineShowApplication.userInfo == null) {
			tv_stealthDueTime.setVisibility(View.GONE);
			mytogglebutton.setGiftStatus(false);
		} else {
			if (NineShowApplication.userInfo.getStealthState() == 1) {
				mytogglebutton.setGiftStatus(true);
				// The days-left label in state 1 needs a positive due time and a positive day
				// count; otherwise it is hidden.
				if (NineShowApplication.userInfo.getStealthDueTime() > 0) {
					if (deadlineStealth(NineShowApplication.userInfo.getStealthDueTime()) <= 0) {
						tv_stealthDueTime.setVisibility(View.GONE);
					} else {
						tv_stealthDueTime.setVisibility(View.VISIBLE);
						tv_stealthDueTime.setText("有效期：" + deadlineStealth(NineShowApplication.userInfo.getStealthDueTime()) + "天");
					}
				} else {
					tv_stealthDueTime.setVisibility(View.GONE);
				}
			} else if (NineShowApplication.userInfo.getStealthState() == 2) {
				tv_stealthDueTime.setVisibility(View.VISIBLE);
				// Only a negative day count hides the label in state 2, so zero days still shows
				// "有效期：0天".
				if (deadlineStealth(NineShowApplication.userInfo.getStealthDueTime()) < 0) {
					tv_stealthDueTime.setVisibility(View.GONE);
				} else {
					tv_stealthDueTime.setText("有效期：" + deadlineStealth(NineShowApplication.userInfo.getStealthDueTime()) + "天");
				}
				mytogglebutton.setGiftStatus(false);
			} else if (NineShowApplication.userInfo.getStealthState() == 3) {
				tv_stealthDueTime.setVisibility(View.VISIBLE);
				tv_stealthDueTime.setText("已过期" + "" + ",点击续费");
				mytogglebutton.setGiftStatus(false);
			} else {
				tv_stealthDueTime.setVisibility(View.GONE);
				mytogglebutton.setGiftStatus(false);
			}
		}
	}

	/**
	 * 计算剩余时间
	 */
	public int deadlineStealth(long time) {
		// time is read as seconds, since the current milliseconds are divided by 1000 before
		// subtracting. Example: a due time 129600 seconds ahead gives 129600 / 86400 = 1, plus 1 =
		// 2 days; division truncates toward zero.
		long currentTime = System.currentTimeMillis();
		int datatime = (int) (time - currentTime / 1000);
		datatime = datatime / 24 / 3600 + 1;
		return datatime;
	}

	/**
	 * SignDataNew is passed as a Serializable extra under the key "SignInfo".
	 */
	public void startSignNewActivity(SignDataNew mSignData) {
		Intent intent = new Intent(getActivity(), SignNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SignInfo", mSignData);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void startShopCenter() {
		// The shop row passes only the fragment class, with no toPage bundle.
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", SeatListFragment.class);
		startActivity(intent);
	}

	public void startMyPropsFragment() {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", MyPropsFragment.class);
		startActivity(intent);
	}

	public void startMyGuardFragment() {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", MyGuardFragment.class);
		startActivity(intent);
	}

	public void startMyManagerFragment() {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", ManagerFragment.class);
		startActivity(intent);
	}

	public void startTrueLoveAnchorFragment() {
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
	}

	@Override
	public void onReceive(String action, int from, Bundle bundle) {
		super.onReceive(action, from, bundle);

	}
}
