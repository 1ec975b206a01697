/*
 * Shows a full-screen info card for a live room, for the anchor, an ordinary viewer or a user on
 * the mic, and routes taps on the card to chat, gift, follow, report, blacklist, kick, ban and
 * room-manager actions. show() must run first: it stores the room, user and anchor data in fields,
 * inflates and binds the layout for the chosen role, fills it from local data at once and then
 * starts a network request. Request callbacks write the fetched UserBase or AnchorInfo into the
 * same fields and post codes to uiHandler, which runs the matching refill on the UI thread. Popups
 * and confirm dialogs read those same fields later, so their targets depend on what the last
 * show() and response stored. Bus broadcasts handled in onReceive clear pending handler work and
 * unregister the instance.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.BadgeAdapter;
import com.ixvavel.sixninexiu.adapter.GuardListAdapter3;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.Badge;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.SeatListFragment;
import com.ixvavel.sixninexiu.fragment.UserInfoFragment;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can be shown many times, and each show() overwrites the per-card fields. The
 * BaseReceiverDialog parent delivers bus actions to onReceive, based on the actions added in
 * addReceiverActions.
 */
public class MbOperationDialog extends BaseReceiverDialog implements OnClickListener {
	private AlertDialog dialog;
	private Activity activity;
	private LinearLayout manageLayout, operationLayout, guardListLayout,
			noGuardLayout, locationLayout, anchorInfoLayout, commonInfoLayout, popLayout;
	/**
	 * Caller-supplied origin of the card: TYPE_ROOM, TYPE_ANCHOR or 3. It selects the branch in
	 * show() and decides in refreshManagerButton whether the manager button can be tapped.
	 */
	private int source;
	private TextView reportButton, attentionView, publicChatView,
			privateChatView, publicChatToAnchorView, privateChatToAnchorView,
			sendGiftView;
	private TextView kickoutView, banSpeakView, managerView, homepageView,
			moreGuardView, beGuardView, cityView, roomIdView, noticeView,
			openTimeView;
	private ImageView backIconView;
	private CircularImageView avatarView;
	private TextView accountView, familyView, familyTitleView, familyBadgeView,
			fansCountView;
	private ImageView levelIcon, heartIcon, superCountIcon;
	private ImageView anchorLevelIcon, anchorLevelNextIcon, anchorExtraIcon;
	private TextView userNameView, anchorNameView, progressTipsView;
	private MyRoundCornerProgressBar upLevelProgress;
	private View splitLine1, splitLine2, splitLine3, reportPopupView,
			kickoutPopupView;
	private LinearLayout userNameLayout, anchorLayer, commonLayer,
			badgeLayout;
	private GridView guardGridView;
	private HorizontalListView badgeListView;
	/**
	 * Set to true by show() when role is 4 and never reset to false inside show(). It makes
	 * blackCallback update roomInfo and notify blackListListener instead of marking userBase.
	 */
	private boolean isAnchorRole = false;
	/**
	 * role 4 takes the anchor path, role 5 the ordinary-user path and role 6 the mic-user path.
	 * blackState is copied from the server's is_black field: 1 makes chat and follow offer removal
	 * from your blacklist, and 2 only shows the blocked-by-them toast.
	 */
	private int role, blackState = 0;
	/**
	 * Reused between shows and cleared by show(). refreshGuardList refills it from anchorInfo, and
	 * the more-guard button decides from its size.
	 */
	private ArrayList<GuardEntity> guardList = new ArrayList<GuardEntity>();
	private RoomInfo roomInfo;
	private UserBase userBase;
	private AnchorInfo anchorInfo;
	private String roomId, accountId, nickname;
	/**
	 * URLs shown in the badge strip. hasBadges rebuilds it from the current userBase, and the
	 * robot refresh path replaces the list object outright.
	 */
	private List<String> badgeUrls = new ArrayList<String>();
	/**
	 * Compared against mode: PLAIN_MODE chat opens the user card and chat panel, and any other
	 * mode goes through muteUser, setHint or kickUser.
	 */
	private final int PLAIN_MODE = 0, MIC_MODE = 1;
	private int mode;
	private OnBlacklistChangedListener blackListListener;
	/**
	 * backlistPopup actually holds the kickout popup built in showKickoutPopup. reportPopup holds
	 * the report/blacklist popup.
	 */
	private PopupWindow backlistPopup, reportPopup;
	private boolean isRobot = false, isFromFragment = false;
	private RoomViewHost roomCallback;
	private TextView mysteryNoticeView;
	private OnDialogHideListener hideListener;
	private Dialog loadingDialog;

	/**
	 * These values equal the handler's case labels 9, 10 and 11. Changing them without changing
	 * the switch breaks the guard-section and fan-count refreshes.
	 */
	private static final int MSG_SET_BLACK_TRUE = 9,
			MSG_SET_BLACK_FALSE = MSG_SET_BLACK_TRUE + 1,
			MSG_REFRESH_FANS = MSG_SET_BLACK_FALSE + 1;
	public static final String LOG_TAG = "MBOperationManager";
	public static final int TYPE_NONE = 0, TYPE_ROOM = 1, TYPE_ANCHOR = 2,
			POS_ANCHOR_ROW = 1, POS_BUTTON_ROW = 2, POS_FOOTER = 3,
			ACTION_KICK = 4, ACTION_BAN = 5, ACTION_MANAGE = 6;

	/**
	 * Delay before the fan-count refresh message, so the label is rewritten after roomInfo's
	 * follow state has been updated.
	 */
	private static final int REFRESH_DELAY_MS = 300;

	/**
	 * Network callbacks and delayed runnables post here so view updates run on the thread that
	 * built the instance. The integer codes below are the only contract between senders and this
	 * switch.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 9 and 10 toggle between the guard grid and the become-a-guard prompt.
			case 9:
				showGuardSection(true);
				break;
			case 10:
				showGuardSection(false);
				break;
			// Code 11 rewrites the fan count from roomInfo, which follow and unfollow callbacks
			// have already updated.
			case 11:
				LogUtil.debug("sch", "刷新关注人数");
				if (!TextUtils.isEmpty("" + roomInfo.getFans_count()))
					fansCountView.setText("" + roomInfo.getFans_count());
				break;
			// Code 0 follows a successful user-info request that stored the response in the
			// userBase field, so the refresh path (position 1) redraws from server data. The
			// roomCallback check skips the redraw when no host was supplied.
			case 0:
				if (roomCallback != null)
					fillUserInfo(activity, userBase, 5, 1);
				break;
			// Code 2 follows copyAnchorToRoom, so roomInfo is non-null here. The mic-user path
			// also lands here, and fillAnchorInfo's refresh branch leaves anchorNameView
			// untouched, so the mic nickname set at first fill stays.
			case 2:
				if (roomCallback != null)
					fillAnchorInfo(activity, 1);
				break;
			// Code 3 follows a failed or empty user-info response. With a null user and position
			// 1, fillUserInfo matches neither branch and changes no view.
			case 3:
				if (roomCallback != null)
					fillUserInfo(activity, null, 5, 1);
				break;
			// Codes 4 and 5 follow a successful ban or unban, after postUserAction has already
			// flipped the user's isBanSpeak flag.
			case 4:
				banSpeakView.setText("恢复发言");
				break;
			case 5:
				banSpeakView.setText("禁言");
				break;
			// Code 6 follows a successful kick and closes the card if it is still on screen.
			case 6:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			// Codes 7 and 8 follow setRoomManager success, after the user's managerLevel has been
			// set to 1 or 0.
			case 7:
				managerView.setText("取消管理");
				break;
			case 8:
				managerView.setText("设为管理");
				break;
			}
			super.handleMessage(msg);
		}
	};
	private TextView pullToBlackView;
	private TextView reportView;
	private TextView cancelView;
	/**
	 * Receives the result of followHelper.follow. It changes the label and roomInfo's follow flag
	 * only when attentionView has been bound, which happens on the non-role-5 layout.
	 */
	private FollowManager.FollowCallback attentionCallback = new FollowManager.FollowCallback() {

		@Override
		public void onFollowResult(boolean follow) {
			if (attentionView != null) {
				if (follow) {
					attentionView.setText("已关注");
					EventBus.getInstance().send("action_attention_success",
							EventBus.DEFAULT_TYPE, null);
					// Room type 8 also gets a refresh broadcast besides the follow-success
					// broadcast.
					if (roomInfo != null && roomInfo.getRoomType() == 8) {
						EventBus.getInstance().send("action_refersh",
								EventBus.DEFAULT_TYPE, null);
					}
					roomInfo.setIsfollow(true);
					// The fan count is redrawn by message 11 after the delay, not here; only a
					// successful follow schedules it.
					uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_FANS,
							REFRESH_DELAY_MS);
				} else {
					attentionView.setText("关注");
					roomInfo.setIsfollow(false);
				}
			}
		}
	};

	public interface OnBlacklistChangedListener {
		void onBlacklisted();
	};

	public interface OnDialogHideListener {
		void onHide();
	};

	/**
	 * Entry point. It shows nothing when no user is logged in (login is opened instead), when a
	 * type-8 room has no mic nickname or the nickname "0", or when the activity is finishing.
	 * Otherwise it builds a new AlertDialog every call and replaces the previous one in the dialog
	 * field.
	 */
	public void show(Activity activity, int source, int role,
			RoomInfo roomInfo, UserBase userBase, String roomId,
			String accountId, OnBlacklistChangedListener blackListListener,
			AnchorInfo anchorInfo, String nickname, RoomViewHost host, int mode) {
		this.roomCallback = host;
		this.mode = mode;
		// A null login user sends the caller to login, and no field is stored in that case.
		if (NineShowApplication.loginUser == null) {
			CommonUtil2.toLogin(activity);
		} else {
			// In type-8 rooms the card needs voiceMicInfo, so roomInfo.getVoiceMicInfo() must be
			// non-null for these rooms.
			if (roomInfo != null && roomInfo.getRoomType() == 8) {
				String micNickname = roomInfo.getVoiceMicInfo()
						.getMicNickname();
				if (TextUtils.isEmpty(micNickname) || micNickname.equals("0")) {
					return;
				}
			}
			if (activity.isFinishing()) {
				return;
			}
			// Only ever sets the flag to true, so a later non-anchor show on the same instance
			// keeps it true.
			if (role == 4) {
				isAnchorRole = true;
			}
			this.blackListListener = blackListListener;
			// The dialog is shown before its content view is set. The window size is set after
			// show() so it applies to the created window: full screen width and height.
			dialog = new AlertDialog.Builder(activity,
					R.style.CustomBgTransparentDialog).create();
			if (!dialog.isShowing())
				dialog.show();
			dialog.getWindow().setLayout(NineShowApplication.getScreenWidth(activity),
					NineShowApplication.getScreenHeight(activity));
			Window window = dialog.getWindow();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			// Dismissal only drops hideListener, so setOnHideListener must be called again before
			// each show if the caller wants onHide.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (hideListener != null) {
						hideListener = null;
					}
				}
			});
			window.setWindowAnimations(R.style.dialogWindowAnim);
			View view = LayoutInflater.from(activity).inflate(
					R.layout.dialog_anchor_info, null);
			window.setContentView(view);
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard interact with this window.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			// These assignments must precede bindViews, because bindViews branches on role, calls
			// roomId.equals and checks roomInfo's room type.
			this.activity = activity;
			this.source = source;
			this.role = role;
			this.roomInfo = roomInfo;
			this.userBase = userBase;
			this.roomId = roomId;
			this.accountId = accountId;
			this.anchorInfo = anchorInfo;
			this.nickname = nickname;
			// Robots skip requestUserInfo entirely, so their card keeps only what the first fill
			// drew.
			if (userBase != null && userBase.isRobot()) {
				isRobot = true;
			} else {
				isRobot = false;
			}
			// Clears the previous show's badges and guards so stale entries never appear before
			// the new response arrives.
			badgeUrls.clear();
			guardList.clear();
			bindViews(view);

			// Each branch first fills from local data (position 0) and then requests fresh data,
			// whose callback redraws with position 1.
			switch (source) {
			case TYPE_ROOM:
				if (role == 4) {
					fillAnchorInfo(this.activity, 0);
					requestAnchorInfo(activity, roomId);
				} else if (role == 5) {
					// Viewer path with manage buttons visible. A userBase with no accountId uses
					// userBase's uid for the request; otherwise accountId is requested and the
					// first fill has no user data.
					manageLayout.setVisibility(View.VISIBLE);
					if (userBase != null
							&& TextUtils.isEmpty(accountId)) {
						fillUserInfo(this.activity, userBase,
								5, 0);
						requestUserInfo(activity, userBase.getUid() + "", roomId);
					} else {
						// Reached when accountId is non-empty or userBase is null. fillUserInfo
						// with null only hides the report button, clears the avatar and shows the
						// no-family text.
						fillUserInfo(this.activity, null, 5,
								0);
						requestUserInfo(activity, accountId, roomId);
					}
				} else if (role == 6) {
					// 点击麦上普通用户
					fillMicInfo(this.activity, 0);
					// The mic user's room id comes from voiceMicInfo, not from the roomId
					// argument.
					requestAnchorInfo(activity, roomInfo.getVoiceMicInfo()
							.getMicRid() + "");
				}
				break;
			case TYPE_ANCHOR:
				if (role == 4) {
					fillAnchorInfo(this.activity, 0);
					requestAnchorInfo(activity, roomId);
				} else if (role == 6) {
					// 点击麦上普通用户
					fillMicInfo(this.activity, 0);
					requestAnchorInfo(activity, roomInfo.getVoiceMicInfo()
							.getMicRid() + "");
					return;
				} else {
					manageLayout.setVisibility(View.VISIBLE);
					if (userBase != null
							&& TextUtils.isEmpty(accountId)) {
						fillUserInfo(this.activity, userBase,
								5, 0);
						requestUserInfo(activity, userBase.getUid() + "",
								roomId);
					} else {
						fillUserInfo(this.activity, null, 5,
								0);
						requestUserInfo(activity, accountId, roomId);
					}
				}
				break;
			// Source 3 follows the same role split as TYPE_ANCHOR but hides the manage row for
			// viewers.
			case 3:
				if (role == 4) {
					fillAnchorInfo(this.activity, 0);
					requestAnchorInfo(activity, roomId);
				} else if (role == 6) {
					// 点击麦上普通用户
					fillMicInfo(this.activity, 0);
					requestAnchorInfo(activity, roomInfo.getVoiceMicInfo()
							.getMicRid() + "");
				} else {
					manageLayout.setVisibility(View.GONE);
					if (userBase != null
							&& TextUtils.isEmpty(accountId)) {
						fillUserInfo(this.activity, userBase,
								5, 0);
						requestUserInfo(activity, userBase.getUid() + "",
								roomId);
					} else {
						fillUserInfo(this.activity, null, 5,
								0);
						requestUserInfo(activity, accountId, roomId);
					}
				}
				break;
			}
		}

	}

	/**
	 * 绑定控件
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		// Only views that exist for the current role are bound. The other set stays null from
		// earlier shows or stays uninitialized, so role-specific fill methods must only run for
		// their own role.
		backIconView = (ImageView) view.findViewById(R.id.iv_back);
		reportButton = (TextView) view.findViewById(R.id.tv_report);
		avatarView = (CircularImageView) view.findViewById(R.id.anchor_icon);

		commonLayer = (LinearLayout) view.findViewById(R.id.ll_common_layer);
		anchorLayer = (LinearLayout) view.findViewById(R.id.ll_anchor_layer);
		// Role 5 binds the viewer layer; every other role, including 6, binds the anchor layer.
		if (role == 5) {
			commonLayer.setVisibility(View.VISIBLE);
			anchorLayer.setVisibility(View.GONE);

			userNameLayout = (LinearLayout) view.findViewById(R.id.ll_user_name);
			levelIcon = (ImageView) view.findViewById(R.id.anchor_level);
			heartIcon = (ImageView) view.findViewById(R.id.anchor_heart);
			superCountIcon = (ImageView) view
					.findViewById(R.id.anchor_supercount);
			userNameView = (TextView) view.findViewById(R.id.user_name);

			accountView = (TextView) view.findViewById(R.id.mbop_account_content);
			familyView = (TextView) view.findViewById(R.id.mbop_family_tv);
			familyBadgeView = (TextView) view.findViewById(R.id.mbop_family_badge);
			familyTitleView = (TextView) view.findViewById(R.id.mbop_family_title);
			badgeLayout = (LinearLayout) view.findViewById(R.id.ll_badge_view);
			badgeListView = (HorizontalListView) view
					.findViewById(R.id.hlv_badge_list);

			publicChatView = (TextView) view.findViewById(R.id.tv_public_chat);
			privateChatView = (TextView) view.findViewById(R.id.tv_privatechat);
			sendGiftView = (TextView) view.findViewById(R.id.tv_send_gift);
			operationLayout = (LinearLayout) view.findViewById(R.id.ll_anchor_operation);
			// When roomId is exactly this value, the chat, private chat, gift and operation rows
			// are hidden. roomId must be non-null for role 5.
			if (roomId.equals("666")) {
				publicChatView.setVisibility(View.GONE);
				privateChatView.setVisibility(View.GONE);
				sendGiftView.setVisibility(View.GONE);
				operationLayout.setVisibility(View.GONE);
			}
			manageLayout = (LinearLayout) view.findViewById(R.id.ll_manage);

			kickoutView = (TextView) view.findViewById(R.id.tv_kickout_mbroom);
			banSpeakView = (TextView) view.findViewById(R.id.tv_ban_to_post);
			managerView = (TextView) view.findViewById(R.id.tv_set_manager);
			commonInfoLayout = (LinearLayout) view
					.findViewById(R.id.common_info_view);
			mysteryNoticeView = (TextView) view
					.findViewById(R.id.tv_mystery_notice);
		} else {
			commonLayer.setVisibility(View.GONE);
			anchorLayer.setVisibility(View.VISIBLE);

			anchorNameView = (TextView) view.findViewById(R.id.anchor_name);
			anchorLevelIcon = (ImageView) view.findViewById(R.id.iv_anchor_level);
			anchorLevelNextIcon = (ImageView) view
					.findViewById(R.id.iv_anchor_level_next);
			upLevelProgress = (MyRoundCornerProgressBar) view
					.findViewById(R.id.pb_anchor_uplevel_progress);
			progressTipsView = (TextView) view
					.findViewById(R.id.tv_progress_tips);
			locationLayout = (LinearLayout) view.findViewById(R.id.mbop_location_ll);
			cityView = (TextView) view.findViewById(R.id.mbop_loction_city_tv);
			roomIdView = (TextView) view.findViewById(R.id.mbop_roomid);
			noticeView = (TextView) view.findViewById(R.id.mbop_anchor_notice);
			anchorInfoLayout = (LinearLayout) view.findViewById(R.id.ll_anchor_info);
			fansCountView = (TextView) view.findViewById(R.id.mbop_fans_num_tv);
			openTimeView = (TextView) view.findViewById(R.id.mbop_opentime_tv);
			operationLayout = (LinearLayout) view.findViewById(R.id.ll_anchor_operation);
			attentionView = (TextView) view.findViewById(R.id.tv_attention);
			publicChatToAnchorView = (TextView) view
					.findViewById(R.id.tv_public_chat_toanchor);
			privateChatToAnchorView = (TextView) view
					.findViewById(R.id.tv_privatechat_toanchor);
			homepageView = (TextView) view.findViewById(R.id.tv_homepage);
			splitLine1 = view.findViewById(R.id.mbop_split_line1);
			splitLine2 = view.findViewById(R.id.mbop_split_line2);
			splitLine3 = view.findViewById(R.id.mbop_split_line3);
			guardListLayout = (LinearLayout) view.findViewById(R.id.ll_guard_list);
			guardGridView = (GridView) view.findViewById(R.id.gv_guard_list);
			moreGuardView = (TextView) view.findViewById(R.id.mbop_more_guard_tv);
			noGuardLayout = (LinearLayout) view.findViewById(R.id.ll_no_guard);
			beGuardView = (TextView) view.findViewById(R.id.mbop_be_guard_tv);

			// Type-8 rooms show a bottom divider and hide follow, both chat buttons and the split
			// lines.
			if (roomInfo != null && roomInfo.getRoomType() == 8) {
				bottomDividerView = view.findViewById(R.id.view_dialog_bottom);
				bottomDividerView.setVisibility(View.VISIBLE);
				publicChatToAnchorView.setVisibility(View.GONE);
				privateChatToAnchorView.setVisibility(View.GONE);
				attentionView.setVisibility(View.GONE);
				splitLine1.setVisibility(View.GONE);
				splitLine2.setVisibility(View.GONE);
				splitLine3.setVisibility(View.GONE);
			}

		}

		// Back and report are the only listeners set at bind time. The other buttons get listeners
		// from the fill methods once data is available.
		backIconView.setOnClickListener(this);
		reportButton.setOnClickListener(this);

	}

	private View bottomDividerView;

	/**
	 * 有无守护效果切换
	 */
	private void showGuardSection(boolean hasGuard) {
		// Only meaningful on the anchor layout, because operationLayout, guardListLayout and
		// noGuardLayout are bound there.
		operationLayout.setBackgroundColor(activity.getResources().getColor(
				R.color.white));

		if (hasGuard) {
			guardListLayout.setVisibility(View.VISIBLE);
			noGuardLayout.setVisibility(View.GONE);
			// The grid gets at most three guards through limitGuards. The full list stays in
			// guardList for the more-guard button.
			GuardListAdapter3 gla = new GuardListAdapter3(activity,
					limitGuards(guardList), LayoutInflater.from(activity));
			// A transparent selector removes the grid's pressed highlight.
			guardGridView.setSelector(new ColorDrawable(0));
			guardGridView.setAdapter(gla);
			moreGuardView.setOnClickListener(this);
		} else {
			guardListLayout.setVisibility(View.GONE);
			// Without guards, the become-a-guard prompt is shown unless the room is type 8. Its
			// click listener is attached either way.
			if (roomInfo == null || roomInfo.getRoomType() != 8) {
				noGuardLayout.setVisibility(View.VISIBLE);
			} else {
				noGuardLayout.setVisibility(View.GONE);
			}
			beGuardView.setOnClickListener(this);
		}

	}

	public void closeDialog() {
		// Safe to call before show(); only a showing dialog is dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * RGB_565 with in-sample scaling keeps avatar bitmaps small. Empty URIs, used for stealth
	 * users, fall back to the default drawable instead of loading anything.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren)
			.showImageOnFail(R.drawable.mbop_headimage_default)
			.showImageOnLoading(R.drawable.anthor_moren)
			.showImageForEmptyUri(R.drawable.anthor_moren)
			.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();

	/**
	 * 填充用户信息
	 * 
	 * @param context
	 * @param userBase
	 * @param kind
	 * @param position
	 *            0-首次填充；其他-刷新
	 */

	public void fillUserInfo(Context context, UserBase userBase, int kind,
			int position) {

		// Position 0 is the first fill from caller data; any other value is the refresh after the
		// user-info response. The two branches differ: only the refresh handles the stealth card,
		// a missing nickname and badge-layout visibility.
		if (position == 0) {

			if (userBase != null) {
				reportButton.setVisibility(View.VISIBLE);
				// The short label appears when the user is already blacklisted or uses a stealth
				// card, because the blacklist option is not offered then.
				reportButton.setText(userBase.getIs_black() == 1
						|| userBase.getStealthCard() == 1 ? "举报" : "举报拉黑");

				// A stealth card user gets an empty URI, so the options show the empty-URI
				// placeholder instead of the real head image.
				if (userBase.getStealthCard() == 1) {
					NineShowApplication.displayImage(avatarView, "", options);
				} else {
					NineShowApplication.displayImage(avatarView,
							userBase.getHeadimage120(), options);
				}
				userNameView.setText(userBase.getNickname());
				CommonUtil2.setWealthLevelIcon("" + userBase.getWealthlevel(), levelIcon);
				// An account id of 1 to 7 characters shows the extra icon and the highlighted
				// color; longer or empty ids hide the icon.
				if (!TextUtils.isEmpty(userBase.getAccountid())
						&& userBase.getAccountid().length() <= 7) {
					superCountIcon.setVisibility(View.VISIBLE);
					accountView.setTextColor(activity.getResources().getColor(
							R.color.mbop_accout_color));

				} else {
					superCountIcon.setVisibility(View.GONE);
				}
				if ("1".equals(userBase.getLoverCard())) {
					heartIcon.setVisibility(View.VISIBLE);
				} else {
					heartIcon.setVisibility(View.GONE);
				}

				accountView.setText(userBase.getAccountid());

				// An empty family badge shows the no-family text and hides the badge view.
				if (TextUtils.isEmpty(userBase.getFbadge())) {
					familyView.setText("家族： 无");
					familyBadgeView.setVisibility(View.GONE);
				} else {
					familyBadgeView.setText(userBase.getFbadge());
					if (!TextUtils.isEmpty(userBase.getMemberTitle())) {
						CommonUtil2.setMemberTitle(
								userBase.getMemberType(), familyTitleView,
								userBase.getMemberTitle());
					}
				}
				// hasBadges reads the userBase field, not this parameter. The strip gets an
				// adapter here, but badgeLayout visibility is left as the layout set it.
				if (hasBadges()) {
					BadgeAdapter adapter = new BadgeAdapter(activity, badgeUrls);
					badgeListView.setAdapter(adapter);
				}

				publicChatView.setOnClickListener(this);
				privateChatView.setOnClickListener(this);
				sendGiftView.setOnClickListener(this);
				kickoutView.setOnClickListener(this);

				// isBanSpeak 0 shows the ban label and any other value the unban label. The same
				// flag later chooses the request type in onClick.
				banSpeakView.setText(userBase.getIsBanSpeak() == 0 ? "禁言"
						: "恢复发言");

				banSpeakView.setOnClickListener(this);

				refreshManagerButton();
			} else {
				// No user data yet: the report button is hidden but keeps its space, and the
				// avatar shows the empty-URI placeholder.
				reportButton.setVisibility(View.INVISIBLE);
				NineShowApplication.displayImage(avatarView, "", options);
				familyView.setText("家族： 无");
				familyBadgeView.setVisibility(View.GONE);
			}
		} else if (userBase != null) {
			// Refresh path after a successful response. The handler passes the userBase field, so
			// the parameter and the field are normally the same object.
			reportButton.setVisibility(View.VISIBLE);
			reportButton.setText(userBase.getIs_black() == 1
					|| userBase.getStealthCard() == 1 ? "举报" : "举报拉黑");

			publicChatView.setOnClickListener(this);
			privateChatView.setOnClickListener(this);
			sendGiftView.setOnClickListener(this);
			kickoutView.setOnClickListener(this);

			banSpeakView.setText(userBase.getIsBanSpeak() == 0 ? "禁言"
					: "恢复发言");

			banSpeakView.setOnClickListener(this);
			refreshManagerButton();

			// An empty nickname takes the robot-style display: account text from accountId, badges
			// from RobotUtil, and the field's nickname filled from the one passed to show.
			if (TextUtils.isEmpty(userBase.getNickname())) {
				accountView.setText(accountId);
				badgeUrls = new RobotUtil(activity).getBadgeUrls();
				badgeLayout.setVisibility(View.VISIBLE);
				BadgeAdapter adapter = new BadgeAdapter(activity, badgeUrls);
				badgeListView.setAdapter(adapter);
				this.userBase.setNickname(nickname);
			} else {

				// Stealth card users get a fixed head icon, fixed name and level icon. Their info
				// block is made invisible and a clickable notice is shown instead.
				if (userBase.getStealthCard() == 1) {
					avatarView.setImageResource(R.drawable.mystery_head_icon);
					userNameView.setText("神秘人");
					levelIcon.setImageResource(R.drawable.mystery_level_icon);
					commonInfoLayout.setVisibility(View.INVISIBLE);
					mysteryNoticeView.setVisibility(View.VISIBLE);
					setMysteryNotice();
				} else {
					commonInfoLayout.setVisibility(View.VISIBLE);
					mysteryNoticeView.setVisibility(View.GONE);
					NineShowApplication.displayImage(avatarView,
							userBase.getHeadimage120(), options);
					userNameView.setText(userBase.getNickname());
					CommonUtil2.setWealthLevelIcon("" + userBase.getWealthlevel(), levelIcon);
					if ("1".equals(userBase.getLoverCard())) {
						heartIcon.setVisibility(View.VISIBLE);
					} else {
						heartIcon.setVisibility(View.GONE);
					}
				}

				// Unlike the first fill, this branch also resets the account color to grey for
				// long ids, so a reused TextView does not keep the highlight.
				if (!TextUtils.isEmpty(userBase.getAccountid())
						&& userBase.getAccountid().length() <= 7) {
					superCountIcon.setVisibility(View.VISIBLE);
					accountView.setTextColor(activity.getResources().getColor(
							R.color.mbop_accout_color));

				} else {
					superCountIcon.setVisibility(View.GONE);
					accountView.setTextColor(activity.getResources().getColor(
							R.color.mbop_grey_2));

				}
				accountView.setText(userBase.getAccountid());
				if (TextUtils.isEmpty(userBase.getFbadge())) {
					familyView.setText("家族： 无");
					familyBadgeView.setVisibility(View.GONE);
				} else {
					familyView.setText("家族：");
					familyBadgeView.setVisibility(View.VISIBLE);
					familyBadgeView.setText(userBase.getFbadge());
					if (!TextUtils.isEmpty(userBase.getMemberTitle())) {
						CommonUtil2.setMemberTitle(
								userBase.getMemberType(), familyTitleView,
								userBase.getMemberTitle());
					}
				}
				// The refresh makes the badge strip visible only when hasBadges found at least one
				// URL.
				if (hasBadges()) {
					badgeLayout.setVisibility(View.VISIBLE);
					BadgeAdapter adapter = new BadgeAdapter(activity, badgeUrls);
					badgeListView.setAdapter(adapter);
				}
			}
		}
	}

	private void refreshManagerButton() {
		// The button is disabled (grey, no listener) without user data or outside TYPE_ROOM.
		// Inside TYPE_ROOM the label follows managerLevel: above 0 offers cancel, 0 offers set.
		if (userBase == null) {
			managerView.setTextColor(activity.getResources().getColor(
					R.color.mbop_unable_text_color));
			managerView.setOnClickListener(null);
		} else if (source == TYPE_ROOM) {
			if (userBase.getManagerLevel() > 0) {
				managerView.setTextColor(activity.getResources().getColor(
						R.color.umeng_fb_color_btn_normal));
				managerView.setText(activity.getResources().getString(
						R.string.mbop_cancle_manager));
				managerView.setOnClickListener(this);
			} else {
				managerView.setTextColor(activity.getResources().getColor(
						R.color.umeng_fb_color_btn_normal));
				managerView.setText(activity.getResources().getString(
						R.string.mbop_set_manager));
				managerView.setOnClickListener(this);
			}
		} else {
			managerView.setTextColor(activity.getResources().getColor(
					R.color.mbop_unable_text_color));
			managerView.setOnClickListener(null);
		}
	}

	/**
	 * 填充主播信息
	 * 
	 * @param context
	 * @param position
	 *            0-首次填充；其他-刷新
	 */
	@SuppressWarnings("deprecation")
	public void fillAnchorInfo(Context context, int position) {
		// Position 0 needs roomInfo and does nothing when it is null. The refresh branch uses
		// roomInfo without a check, relying on copyAnchorToRoom having created it first.
		if (position == 0) {
			if (roomInfo != null) {
				NineShowApplication.displayImage(avatarView, roomInfo.getHeadimage(),
						options);

				reportButton.setVisibility(View.VISIBLE);
				reportButton.setText(roomInfo.getIsBlack() == 1 ? "举报"
						: "举报拉黑");
				anchorNameView.setText(roomInfo.getNickname());
				// Level and progress come from roomInfo's credit fields, which copyAnchorToRoom
				// overwrites with the anchor response before the refresh.
				setAnchorLevel(roomInfo.getCreditlevel());
				setUpgradeProgress(roomInfo.getCredit());

				locationLayout.setVisibility(View.VISIBLE);
				// City wins when present; otherwise a fixed country prefix plus the province is
				// shown, or the prefix alone if the province is empty too.
				if (TextUtils.isEmpty(roomInfo.getCity())) {
					if (TextUtils.isEmpty(roomInfo.getProvince())) {
						cityView.setText("中国 ");
					} else {
						cityView.setText("中国 " + roomInfo.getProvince());
					}
				} else {
					cityView.setText(roomInfo.getCity());
				}

				roomIdView.setText(context.getResources().getString(
						R.string.mbop_roomid, roomInfo.getRid() + ""));

				if (!TextUtils.isEmpty(roomInfo.getPublicnotice())) {
					noticeView.setText(roomInfo.getPublicnotice());
				}

				if (!TextUtils.isEmpty(roomInfo.getFans_count() + ""))
					fansCountView.setText(roomInfo.getFans_count() + "");
				// Each colon in the opening time gets a following space, for example "20:30"
				// becomes "20: 30".
				if (!TextUtils.isEmpty(roomInfo.getOpentime())) {
					openTimeView.setText(roomInfo.getOpentime().replace(":",
							": "));
				}

				attentionView
						.setText(roomInfo.isfollow() ? "已关注" : "关注");
				// A room card opened on the anchor (TYPE_ROOM, role 4) hides follow and both chat
				// buttons, but their listeners are still attached below.
				if (source == TYPE_ROOM && role == 4) {
					splitLine1.setVisibility(View.GONE);
					splitLine2.setVisibility(View.GONE);
					splitLine3.setVisibility(View.GONE);
					attentionView.setVisibility(View.GONE);
					publicChatToAnchorView.setVisibility(View.GONE);
					privateChatToAnchorView.setVisibility(View.GONE);
				}

				attentionView.setOnClickListener(this);
				publicChatToAnchorView.setOnClickListener(this);
				privateChatToAnchorView.setOnClickListener(this);
				homepageView.setOnClickListener(this);
				// Does nothing until anchorInfo exists, so the guard section is drawn only on the
				// refresh or when the caller passed anchorInfo.
				refreshGuardList();
			}
		} else {
			reportButton.setVisibility(View.VISIBLE);
			reportButton.setText(roomInfo.getIsBlack() == 1 ? "举报" : "举报拉黑");
			attentionView.setText(roomInfo.isfollow() ? "已关注" : "关注");
			if (TextUtils.isEmpty(roomInfo.getCity())) {
				if (TextUtils.isEmpty(roomInfo.getProvince())) {
					cityView.setText("中国 ");
				} else {
					cityView.setText("中国 " + roomInfo.getProvince());
				}
			} else {
				cityView.setText(roomInfo.getCity());
			}
			refreshGuardList();
			setAnchorLevel(roomInfo.getCreditlevel());
			setUpgradeProgress(roomInfo.getCredit());
			if (!TextUtils.isEmpty(roomInfo.getFans_count() + ""))
				fansCountView.setText(roomInfo.getFans_count() + "");
		}
	}

	/**
	 * 填充麦上用户信息
	 * 
	 * @param context
	 * @param position
	 *            0-首次填充；其他-刷新
	 */
	public void fillMicInfo(Context context, int position) {
		// Same as fillAnchorInfo's first fill, except the name and room id come from voiceMicInfo.
		// roomInfo must carry voiceMicInfo when role is 6.
		if (position == 0) {
			if (roomInfo != null) {
				NineShowApplication.displayImage(avatarView, roomInfo.getHeadimage(),
						options);

				reportButton.setVisibility(View.VISIBLE);
				reportButton.setText(roomInfo.getIsBlack() == 1 ? "举报"
						: "举报拉黑");
				anchorNameView.setText(roomInfo.getVoiceMicInfo()
						.getMicNickname());
				setAnchorLevel(roomInfo.getCreditlevel());
				setUpgradeProgress(roomInfo.getCredit());
				locationLayout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(roomInfo.getCity())) {
					if (TextUtils.isEmpty(roomInfo.getProvince())) {
						cityView.setText("中国 ");
					} else {
						cityView.setText("中国 " + roomInfo.getProvince());
					}
				} else {
					cityView.setText(roomInfo.getCity());
				}
				roomIdView.setText(context.getResources().getString(
						R.string.mbop_roomid,
						roomInfo.getVoiceMicInfo().getMicRid() + ""));
				if (!TextUtils.isEmpty(roomInfo.getPublicnotice())) {
					noticeView.setText(roomInfo.getPublicnotice());
				}
				if (!TextUtils.isEmpty(roomInfo.getFans_count() + ""))
					fansCountView.setText(roomInfo.getFans_count() + "");
				if (!TextUtils.isEmpty(roomInfo.getOpentime())) {
					openTimeView.setText(roomInfo.getOpentime().replace(":",
							": "));
				}
				attentionView.setText(roomInfo.isfollow() ?  "已关注":"关注" );
				if (source == TYPE_ROOM && role == 4) {
					splitLine1.setVisibility(View.GONE);
					splitLine2.setVisibility(View.GONE);
					splitLine3.setVisibility(View.GONE);
					attentionView.setVisibility(View.GONE);
					publicChatToAnchorView.setVisibility(View.GONE);
					privateChatToAnchorView.setVisibility(View.GONE);
				}
				attentionView.setOnClickListener(this);
				publicChatToAnchorView.setOnClickListener(this);
				privateChatToAnchorView.setOnClickListener(this);
				homepageView.setOnClickListener(this);
				refreshGuardList();
			}
		} else {
			reportButton.setVisibility(View.VISIBLE);
			reportButton.setText(roomInfo.getIsBlack() == 1 ? "举报" : "举报拉黑");
			attentionView.setText(roomInfo.isfollow() ?  "已关注":"关注" );
			if (TextUtils.isEmpty(roomInfo.getCity())) {
				if (TextUtils.isEmpty(roomInfo.getProvince())) {
					cityView.setText("中国 ");
				} else {
					cityView.setText("中国 " + roomInfo.getProvince());
				}
			} else {
				cityView.setText(roomInfo.getCity());
			}
			refreshGuardList();
			setAnchorLevel(roomInfo.getCreditlevel());
			setUpgradeProgress(roomInfo.getCredit());
			if (!TextUtils.isEmpty(roomInfo.getFans_count() + ""))
				fansCountView.setText(roomInfo.getFans_count() + "");
		}
	}

	private void refreshGuardList() {
		// Requires anchorInfo.getGuardList() to be non-null, because addAll is called on its
		// result.
		if (anchorInfo != null) {
			guardList.clear();
			guardList.addAll(anchorInfo.getGuardList());

			// The grid shows only when there is at least one guard and the room is known and not
			// type 8; every other case shows the no-guard state.
			if (guardList.size() > 0 && (roomInfo!=null && roomInfo.getRoomType() != 8) ) {
				showGuardSection(true);
			} else {
				showGuardSection(false);
			}
		}
	}

	/**
	 * 请求用户信息
	 * 
	 * @param activity
	 * @param uid
	 * @param rid
	 */
	private void requestUserInfo(final Activity activity, String uid, String rid) {
		// Robots never trigger the request, so codes 0 and 3 are never sent for them.
		if (!isRobot) {
		NSHttpClient client = new NSHttpClient();
		// URL encoding is turned off on this client, so the rid and uid values are sent as given.
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("rid", rid);
		params.put("uid", uid);
		// The token is added only for a logged-in user; show() has already required one.
		if (NineShowApplication.loginUser != null) {
			params.put("token", NineShowApplication.loginUser.getToken());
		}
		client.get("http://api.live.example/v2/room_userlist/getUserInfo", params,
				new BaseJsonHttpResponseHandler<MBUserInfo>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							MBUserInfo response) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, MBUserInfo response) {
						// Success needs code 200 and a data object. The fetched user replaces the
						// userBase field and its is_black value becomes blackState before the
						// handler redraws.
						if (response != null && response.getCode() == 200
								&& response.getData()!=null) {
							userBase = response.getData();
							blackState = userBase.getIs_black();
							uiHandler.sendEmptyMessage(0);
						} else {
							// Any other response, including a null from a parse failure, sends
							// code 3.
							uiHandler.sendEmptyMessage(3);
						}

					}

					@Override
					protected MBUserInfo parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// Parse failures are caught here and return null, which onSuccess treats
						// like a failed response.
						LogUtil.info(LOG_TAG, "MBUserInfo:rawJsonData= "
								+ rawJsonData);
						MBUserInfo resultInfo = null;
						Gson gson = new GsonBuilder().create();
						try {
							resultInfo = gson.fromJson(rawJsonData,
									MBUserInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return resultInfo;
					}
				});
		}
	}

	/**
	 * 请求主播信息
	 * 
	 * @param activity
	 * @param rid
	 */
	private void requestAnchorInfo(final Activity activity, String rid) {
		// Without login, a toast is shown and no request is made, so the first fill stays as
		// drawn.
		if (NineShowApplication.loginUser == null) {
			ToastUtil.show(activity, "您还没有登录");
		} else {
			NSHttpClient client = new NSHttpClient();
			client.setURLEncodingEnabled(false);
			RequestParams params = new RequestParams();
			params.put("rid", rid);
			client.get("http://api.live.example/v2/room_userlist/getAnchorInfo", params,
					new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {
						@Override
						public void onStart() {
						
							super.onStart();
							if(MbOperationDialog.this.activity != null && !MbOperationDialog.this.activity.isFinishing()){
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								DynamicAnchorInfo response) {
							throwable.printStackTrace();
							LogUtil.info("mbop", "获取主播信息失败！");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, DynamicAnchorInfo response) {
							// A failed or non-200 response sends no message, so the card keeps its
							// first fill.
							if (response != null && response.getCode() == 200
									&& response.getData()!=null) {
								anchorInfo = response.getData();
								blackState = anchorInfo.getIs_black();
								// The anchor fields are copied into roomInfo before code 2,
								// because the refresh reads only roomInfo.
								copyAnchorToRoom(anchorInfo);
								uiHandler.sendEmptyMessage(2);
							}

						}

						@Override
						protected DynamicAnchorInfo parseResponse(
								String rawJsonData, boolean isFailure)
								throws Throwable {
							LogUtil.debug("anchorInfo", "rawJsonData="+rawJsonData);
							DynamicAnchorInfo resultInfo = null;
							Gson gson = new GsonBuilder().create();
							try {
								resultInfo = gson.fromJson(rawJsonData,
										DynamicAnchorInfo.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							return resultInfo;
						}
					});
		}
	}

	/**
	 * 将刷新后的anchor信息复制到roomInfo中
	 * 
	 * @param info
	 */
	private void copyAnchorToRoom(AnchorInfo info) {
		// Creates an empty RoomInfo when none was passed, so refreshes after a null roomInfo still
		// have an object to read.
		if (info != null) {
			if (roomInfo == null) {
				roomInfo = new RoomInfo();
			}
			roomInfo.setCreditlevel(info.getCreditLevel());
			roomInfo.setCredit("" + info.getCredit());
			roomInfo.setIsBlack(info.getIs_black());
			// is follow 1 maps to true; every other value maps to false.
			roomInfo.setIsfollow(info.getIsfollow() == 1 ? true : false);
			roomInfo.setFans_count(info.getFanscount());
			roomInfo.setProvince(info.getProvince());
			roomInfo.setCity(info.getCity());
		}

	}

	/**
	 * Both the report and blacklist choices close the main card first. The role and anchorInfo
	 * arguments captured by the listeners decide whose uid is used, with roomInfo or userBase from
	 * the fields as fallbacks.
	 */
	public void showReportPopup(View controller, final Activity mActivity,
			final int role, final AnchorInfo anchorInfo) {

		if (mActivity == null) {
			return;
		}

		// The popup view and window are built once per instance and reused, but the listeners
		// below are reattached on every call so they capture this call's role and anchorInfo.
		if (reportPopupView == null) {
			reportPopupView = mActivity.getLayoutInflater().inflate(
					R.layout.popupwindow_report, null);
		}

		if (reportPopup == null) {
			reportPopup = new PopupWindow(reportPopupView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置背景的目的为了确保在遇到非焦点只需就行关闭
			reportPopup.setFocusable(true);
			reportPopup.setBackgroundDrawable(new BitmapDrawable());
			reportPopup.setOutsideTouchable(true);
			popLayout = (LinearLayout) reportPopupView.findViewById(R.id.ll_pop);
			reportView = (TextView) reportPopupView.findViewById(R.id.tv_report);
			pullToBlackView = (TextView) reportPopupView
					.findViewById(R.id.tv_pushto_backlist);

			cancelView = (TextView) reportPopupView.findViewById(R.id.tv_cancel);
		}

		// A tap on the backdrop layout dismisses the popup.
		popLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reportPopup != null)
					reportPopup.dismiss();
			}
		});
		reportView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
				if (reportPopup != null)
					reportPopup.dismiss();
				// Role 4 prefers the anchorInfo argument's uid and falls back to roomInfo's artist
				// uid. Any other role reports the userBase field, which must then be non-null.
				if (role == 4) {
					if (anchorInfo != null) {
						CommonUtil2.showConfirmDialog(mActivity, "举报", "取消",
								"确定举报" + anchorInfo.getNickname() + "?",1,
								new CommonUtil2.ConfirmCallback() {

									@Override
									public void confirm(String msg) {
										// getUid's value is turned into a long through
										// Long.valueOf before reporting.
										LiveGiftHelper.reportUser(1, Long.valueOf(anchorInfo.getUid()).longValue());
									}

									@Override
									public void cancle() {

									}
								});
					} else if (roomInfo != null) {
						CommonUtil2.showConfirmDialog(mActivity, "举报", "取消", "确定举报"
								+ roomInfo.getNickname() + "?",1,
								new CommonUtil2.ConfirmCallback() {

									@Override
									public void confirm(String msg) {
										LiveGiftHelper.reportUser(1, roomInfo.getArtistuid());
									}

									@Override
									public void cancle() {

									}
								});
					}
				} else {
					CommonUtil2.showConfirmDialog(mActivity, "举报", "取消",
							"确定举报" + userBase.getNickname() + "?",1,
							new CommonUtil2.ConfirmCallback() {

								@Override
								public void confirm(String msg) {
									LiveGiftHelper.reportUser(1, userBase.getUid());
								}

								@Override
								public void cancle() {

								}
							});
				}

			}
		});

		// The blacklist choice skips users already marked as blacklisted. Anchors always get the
		// confirm dialog; for role 4 either anchorInfo or roomInfo must be non-null.
		pullToBlackView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
				if (reportPopup != null)
					reportPopup.dismiss();
				if (role == 4) {
					long artistuid = anchorInfo == null ? roomInfo
							.getArtistuid() : Long.valueOf(anchorInfo.getUid())
							.longValue();
					showBlacklistDialog(mActivity, true, artistuid);
				} else {
					if (userBase.getIs_black() == 1) {
						CommonUtil2.showToast("此用户已经在您的黑名单！");
					} else {
						long uid = userBase.getUid();
						showBlacklistDialog(mActivity, false, uid);
					}
				}
			}
		});

		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (reportPopup != null) {
					reportPopup.dismiss();
				}
			}
		});

		// The popup is anchored at the bottom of the window that holds controller, and only while
		// the activity is alive.
		if (!mActivity.isFinishing()) {
			reportPopup.showAtLocation(controller, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 初始化踢出房间popupwindow
	 */
	public void showKickoutPopup(View controller, final Activity mActivity) {
		// The kickout popup is stored in backlistPopup and built once; the kick target is always
		// the userBase field and roomId from the last show().
		if (mActivity == null) {
			return;
		}

		if (kickoutPopupView == null) {
			kickoutPopupView = mActivity.getLayoutInflater().inflate(
					R.layout.popupwindow_kickout, null);
		}

		if (backlistPopup == null) {
			backlistPopup = new PopupWindow(kickoutPopupView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置背景的目的为了确保在遇到非焦点只需就行关闭
			backlistPopup.setFocusable(true);
			backlistPopup.setBackgroundDrawable(new BitmapDrawable());
			backlistPopup.setOutsideTouchable(true);
		}

		// This listener dismisses reportPopup, but the later listener on the same view replaces
		// it, so a backdrop tap dismisses the kickout popup.
		kickoutPopupView.findViewById(R.id.ll_pop).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (reportPopup != null)
							reportPopup.dismiss();
					}
				});
		kickoutPopupView.findViewById(R.id.tv_kickout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// isFastClick debounces repeated taps, so a double tap sends only one kick
						// request.
						if (!CommonUtil2.isFastClick()) {
							if (backlistPopup != null)
								backlistPopup.dismiss();
							// Type 0 is the kick; postUserAction then sends no type parameter and,
							// on code 200, closes the card through message 6.
							postUserAction(activity, "http://api.live.example/userright/kickuser",
									0, userBase, roomId);
						}
					}
				});
		kickoutPopupView.findViewById(R.id.tv_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (backlistPopup != null) {
							backlistPopup.dismiss();
						}
					}
				});
		kickoutPopupView.findViewById(R.id.ll_pop).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (backlistPopup != null) {
							backlistPopup.dismiss();
						}
					}
				});

		if (!mActivity.isFinishing()) {
			backlistPopup.showAtLocation(controller, Gravity.BOTTOM, 0, 0);
		}
	}

	public void showBlacklistDialog(final Activity mActivity,
			boolean isAnchor, final long uid) {
		// A local dialog, separate from the card's dialog field, so closing the card does not
		// close this confirm.
		final AlertDialog dialog = new AlertDialog.Builder(mActivity,
				R.style.CustomBgTransparentDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.push_to_backlist_dialog, null);

		// 获得dialog的window窗口
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// 获得屏幕的宽度
		float width = ((WindowManager) view.getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Width is 80% of the screen: a 1080-pixel-wide display gives 1080 / 10 * 8 = 864.
		lp.width = (int) (width / 10 * 8); // 宽度设置为屏幕的0.8
		dialog.getWindow().setAttributes(lp);

		window.setContentView(view);

		TextView tips_tv = (TextView) view
				.findViewById(R.id.tv_pulltoblacklist_tips);
		Button cancelbtn = (Button) view.findViewById(R.id.cancel);
		Button confirmbtn = (Button) view.findViewById(R.id.confirm);
		if (isAnchor) {
			tips_tv.setText(mActivity.getResources().getString(
					R.string.blacktips_anchor));
		} else {
			tips_tv.setText(mActivity.getResources().getString(
					R.string.blacktips_user));
		}

		cancelbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
		// The confirm first dismisses, then blacklists through LiveGiftHelper if logged in,
		// otherwise opens login. The result arrives in blackCallback.
		confirmbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				} else {
					return;
				}
				if (NineShowApplication.loginUser != null) {
					LiveGiftHelper.setUserBlack(1, uid, blackCallback);
				} else {
					CommonUtil2.toLogin(mActivity);
				}

			}
		});
	};

	/**
	 * Runs after a blacklist request. Failure changes nothing. Success updates only local objects;
	 * blackState is not changed, so the chat and follow checks keep the value from the last
	 * response.
	 */
	LiveGiftHelper.BlackListCallback blackCallback = new LiveGiftHelper.BlackListCallback() {

		@Override
		public void onResult(boolean success) {
			if (!success) {
				return;
			}
			// Anchor cards also drop the follow flag and tell the owner through blackListListener;
			// viewer cards only mark userBase.
			if (isAnchorRole && roomInfo != null) {
				roomInfo.setIsfollow(false);
				roomInfo.setIsBlack(1);
				if (blackListListener != null) {
					blackListListener.onBlacklisted();
				}
			} else if (!isAnchorRole && userBase != null) {
				userBase.setIs_black(1);
			}
		}
	};

	public void setBlackListListener(OnBlacklistChangedListener listener) {
		this.blackListListener = listener;
	}

	/**
	 * A new loading dialog is created only if none is showing, so repeated calls do not stack
	 * dialogs.
	 */
	public void showLoading() {
		if (activity != null && !activity.isFinishing()) {
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				loadingDialog = CommonUtil2.createLoadingDialog(activity, "信息获取中...", false);
				loadingDialog.show();
			}
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * @param activity
	 * @param url
	 * @param type
	 *            0-踢出房间；1-禁言；2-取消禁言
	 * @param user
	 * @param roomId
	 */
	private void postUserAction(final Activity activity, String url, final int type,
			final UserBase user, final String roomId) {

		// Does nothing without login. user must be non-null because its uid becomes dstuid.
		if (NineShowApplication.loginUser != null) {

			NSHttpClient client = new NSHttpClient();
			RequestParams params = new RequestParams();
			params.put("rid", roomId);
			params.put("token", NineShowApplication.loginUser.getToken());
			params.put("dstuid", user.getUid());
			// Type 0 (kick) is sent without a type parameter; 1 bans and 2 lifts the ban on the
			// same endpoint.
			if (type != 0) {
				params.put("type", type);
			}
			client.get(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String jsonString) {
					if (jsonString != null) {
						try {
							JSONObject json = new JSONObject(jsonString);
							final int code = json.optInt("code");
							final String message = json.optString("message");
							switch (code) {
							// Code 200 updates the local flag before the handler relabels, so the
							// next tap on the ban button sends the opposite type.
							case 200:
								if (type == 1) {// 禁言
									user.setIsBanSpeak(1);
									uiHandler.sendEmptyMessage(4);
								} else if (type == 2) {// 恢复发言
									user.setIsBanSpeak(0);
									uiHandler.sendEmptyMessage(5);
								} else if (type == 0) {// 踢出房间
									uiHandler.sendEmptyMessage(6);
									ToastUtil.show(MbOperationDialog.this.activity, "该用户已经被踢出房间!");
								}
								break;
							default:
								// Non-200 codes show the server message, or a message looked up
								// from the code when the server sent none.
								if (!TextUtils.isEmpty(message)) {
									ToastUtil.show(activity, message);

								} else {
									ToastUtil.show(activity,
											ToastUtil.getErrorMessage(code));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				// Any transport failure shows a timeout toast, whatever the cause.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					ToastUtil.show(activity, "连接超时");
				}
			});
		}
	}

	/**
	 * 设置房管
	 * 
	 * @param user
	 * @param roomId
	 */
	private void setRoomManager(final UserBase user, String roomId) {
		// Without login, a toast is shown and no request is made.
		if (NineShowApplication.loginUser == null) {
			ToastUtil.show(activity, "请先登录！");
		} else {
			NSHttpClient client = new NSHttpClient();
			RequestParams params = new RequestParams();
			int type;
			// managerLevel 0 requests promotion (type 1); any other level requests removal (type
			// 2).
			if (user.getManagerLevel() == 0) {
				type = 1;
			} else {
				type = 2;
			}
			params
					.put("type", type + "");
			// Token, room and target uid travel in the query string while type goes in the POST
			// body.
			client
					.post(
							"http://api.live.example/userright/setRoomManager?token="
									+ NineShowApplication.loginUser.getToken()
									+ "&rid=" + roomId + "&dstuid="
									+ user.getUid(), params,
							new BaseJsonHttpResponseHandler<BaseResultInfo>() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										String rawJsonData,
										BaseResultInfo response) {
									ToastUtil.show(activity, "网络连接超时，请重试");
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										String rawJsonResponse,
										BaseResultInfo response) {
									// Success sets managerLevel to 1 or 0 to match the request, so
									// the next tap sends the opposite type.
									if (response != null && response.getCode() == 200) {
										if (type == 1) {
											user.setManagerLevel(1);
											uiHandler
													.sendEmptyMessage(7);
										} else {
											user.setManagerLevel(0);
											uiHandler
													.sendEmptyMessage(8);
										}
									} else if (response != null) {
										ToastUtil.show(activity,
												response.getMessage());
									}

								}

								@Override
								protected BaseResultInfo parseResponse(
										String rawJsonData, boolean isFailure)
										throws Throwable {
									LogUtil.info(LOG_TAG, "获取管理数据：" + rawJsonData);
									BaseResultInfo resultInfo = null;
									Gson gson = new GsonBuilder().create();
									try {
										resultInfo = gson.fromJson(rawJsonData,
												BaseResultInfo.class);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
										// A parse failure also shows a toast and returns null;
										// onSuccess then ignores the null response.
										ToastUtil.show(activity, "数据解析异常，请重试");
									}
									return resultInfo;
								}
							});
		}
	}

	/**
	 * Dispatches every button of the card and of its lazily attached listeners by view id. Most
	 * branches close the card first, and actions that need the host run later on uiHandler.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			closeDialog();
		} else if (v.getId() == R.id.tv_report) {
			closeDialog();
			// Users already on your blacklist, and stealth users, skip the popup and go straight
			// to the report confirm. onClick passes null anchorInfo to the popup, so anchor
			// reports there use roomInfo.
			if (blackState == 1 || (userBase != null && userBase.getStealthCard() == 1)) {
				if (role == 4) {
					if (roomInfo != null) {
						CommonUtil2.showConfirmDialog(activity, "举报", "取消",
								"确定举报" + roomInfo.getNickname() + "?",1,
								new CommonUtil2.ConfirmCallback() {

									@Override
									public void confirm(String msg) {
										LiveGiftHelper.reportUser(1, roomInfo.getArtistuid());
									}

									@Override
									public void cancle() {

									}
								});
					}
				} else if (userBase != null) {
					CommonUtil2.showConfirmDialog(activity, "举报", "取消",
							"确定举报" + userBase.getNickname() + "?",1,
							new CommonUtil2.ConfirmCallback() {

								@Override
								public void confirm(String msg) {
									
									LiveGiftHelper.reportUser(1, userBase.getUid());
								}

								@Override
								public void cancle() {

								}
							});
				}
			} else {
				showReportPopup(v, activity, role, null);
			}
		} else
			if (v.getId() == R.id.tv_public_chat_toanchor || v.getId() == R.id.tv_public_chat) {
			hideAudienceView();
			closeDialog();
			// The 500 ms delay lets the card close before the host opens the chat or card. The
			// runnable does nothing if no host was supplied.
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					if (roomCallback != null) {
						if (role == 4) {
							if (roomInfo != null) {
								// In PLAIN_MODE the anchor is wrapped in a new UserBase with the
								// head image and a wealth level derived from roomInfo's wealth.
								// roomInfo.getWealth() must parse as a long.
								if (mode == PLAIN_MODE) {
									UserBase data = new UserBase(Long
											.valueOf(roomInfo.getArtistuid()),
											roomInfo.getNickname());
									data.setHeadimage120(roomInfo.getHeadimage());
									data.setWealthlevel(CommonUtil2
											.getWealthLevel(Long.valueOf(roomInfo.getWealth())));
									data.setUnRead(0);
									data.setOs(0);
									if (anchorInfo != null) {
										data.setDan(anchorInfo.getDan());
										data.setGrade(anchorInfo.getGrade());
									}
									roomCallback.showUserCard(data);
									roomCallback.getChatPanel().setChatUser(data);
									roomCallback.scrollToBottom();
								} else {
									UserBase data = new UserBase(Long
											.valueOf(roomInfo.getArtistuid()),
											roomInfo.getNickname());
									data.setOs(0);
									if (anchorInfo != null){
										data.setDan(anchorInfo.getDan());
										data.setGrade(anchorInfo.getGrade());
									}
									roomCallback.muteUser(data);
									roomCallback.setHint(roomInfo.getNickname());
								}
							} else if (userBase != null) {
								// Role 4 with no roomInfo falls back to userBase, if any.
								userBase.setUnRead(0);
								roomCallback.showUserCard(userBase);
								roomCallback.getChatPanel().setChatUser(userBase);
								roomCallback.scrollToBottom();
							}
						} else if (userBase != null) {
							if (mode == PLAIN_MODE) {
								userBase.setUnRead(0);
								roomCallback.showUserCard(userBase);
								roomCallback.getChatPanel().setChatUser(userBase);
								roomCallback.scrollToBottom();
							} else {
								roomCallback.muteUser(userBase);
								roomCallback.setHint(userBase.getNickname());
							}
						}
					
						EventBus.getInstance().send(
								"action_hide_footer_and_show_clickbg",
								EventBus.DEFAULT_TYPE, null);
					}
				}
			}, 500);

		} else if (v.getId() == R.id.tv_privatechat_toanchor || v.getId() == R.id.tv_privatechat) {
			hideAudienceView();
			closeDialog();
			// blackState 1 offers to remove the target from your blacklist instead of opening
			// private chat. The uid is -1 when the needed object is missing.
			if (blackState == 1) {
				CommonUtil2.showConfirmDialog(activity, "确定", "取消",
						"对方已被您拉黑，是否将其从黑名单内移出？",1, new CommonUtil2.ConfirmCallback() {

							@Override
							public void confirm(String msg) {
								LiveGiftHelper.setUserBlack(0,
										(role == 4 ? (roomInfo != null ? roomInfo
												.getArtistuid() : -1L)
												: (userBase != null ? userBase
														.getUid() : -1L)), null);

							}

							@Override
							public void cancle() {

							}
						});
			} else if (blackState == 2) {
				ToastUtil.show(activity, "您已被对方拉黑");
			} else {
				// Private chat needs a host with a chat panel. PLAIN_MODE shows the user card,
				// sets the whisper target and opens the keyboard; other modes set the target and
				// call kickUser.
				uiHandler.postDelayed(new Runnable() {
					public void run() {
						if (role == 4) {
							if (roomInfo != null) {
								UserBase data = new UserBase(Long
										.valueOf(roomInfo.getArtistuid()),
										roomInfo.getNickname());
								data.setHeadimage120(roomInfo.getHeadimage());
								data.setWealthlevel(CommonUtil2
										.getWealthLevel(Long.valueOf(roomInfo.getWealth())));
								data.setUnRead(0);
								data.setOs(0);
								if (roomCallback != null
										&& roomCallback.getChatPanel() != null) {
									if (mode == PLAIN_MODE) {
										roomCallback.showUserCard(data);
										roomCallback.getChatPanel().setWhisperUser(data);
										roomCallback.openKeyboard();
									} else {
										roomCallback.getChatPanel().setWhisperUser(data);
										roomCallback.kickUser(data);
									}
								}
							}
						} else if (userBase != null && roomCallback != null
								&& roomCallback.getChatPanel() != null) {
							if (mode == PLAIN_MODE) {
								LogUtil.debug("private", "mUserBase.getNickname"
										+ userBase.getNickname());
								userBase.setUnRead(0);
								roomCallback.showUserCard(userBase);
								roomCallback.openKeyboard();
								roomCallback.getChatPanel().setWhisperUser(userBase);
							} else {
								userBase.setUnRead(0);
								roomCallback.getChatPanel().setWhisperUser(userBase);
								roomCallback.kickUser(userBase);
							}
						}
					}
				}, 500);
			}
		} else if (v.getId() == R.id.tv_send_gift) {
			hideAudienceView();
			closeDialog();
			if (roomCallback != null) {
				if (role == 4) {
					if (roomInfo != null) {
						UserBase data = new UserBase(
								Long.valueOf(roomInfo.getArtistuid()),
								roomInfo.getNickname());

						// The target goes to the host's setAdmin, then refreshAfterDelay hides the
						// host's loading after 200 ms.
						roomCallback.setAdmin(data);
						refreshAfterDelay();
					}
				} else {
					if (userBase != null) {
						roomCallback.setAdmin(userBase);
						refreshAfterDelay();
					}
				}
			}
		} else if (v.getId() == R.id.tv_kickout_mbroom) {
			if (!CommonUtil2.isFastClick()) {
				if (userBase != null) {
					showKickoutPopup(v, activity);
				}
			}

		} else if (v.getId() == R.id.tv_ban_to_post) {
			// The current isBanSpeak flag picks the request: 1 sends type 2 to lift the ban,
			// anything else sends type 1.
			if (!CommonUtil2.isFastClick()) {
				if (userBase != null) {
					if (userBase.getIsBanSpeak() == 1) {
						postUserAction(activity,
								"http://api.live.example/userright/banspeak", 2,
								userBase, roomId);
					} else {
						postUserAction(activity,
								"http://api.live.example/userright/banspeak", 1,
								userBase, roomId);
					}
				}
			}

		} else if (v.getId() == R.id.tv_set_manager) {
			if (!CommonUtil2.isFastClick()) {
				if (userBase != null) {
					setRoomManager(userBase, roomId);
				}
			}
		} else if (v.getId() == R.id.tv_attention) {
			if (!CommonUtil2.isFastClick()) {

				// Order of checks: login, then blacklist state, then follow toggle. Without
				// roomInfo the action is refused with a toast.
				if (NineShowApplication.loginUser == null) {
					CommonUtil2.toLogin(activity);
				} else if (blackState == 1) {
					CommonUtil2.showConfirmDialog(activity, "确定", "取消",
							"对方已被您拉黑，是否将其从黑名单内移出？",
							1, new CommonUtil2.ConfirmCallback() {

								@Override
								public void confirm(String msg) {
									LiveGiftHelper
											.setUserBlack(
													0,
													roomInfo != null ? roomInfo
															.getArtistuid()
															: -1L, null);

								}

								@Override
								public void cancle() {

								}
							});
				} else if (blackState == 2) {
					ToastUtil.show(activity, "您已被对方拉黑");
				} else {
					
					if(roomInfo!=null){
						if (roomInfo.isfollow()) {
							// A positive love level marks the unfollow as privileged (1);
							// otherwise 0 is sent.
							int isPrivilege = roomInfo.getLoveLevel()>0?1:0;
							CommonUtil2.cancelFollow(activity, isPrivilege, roomInfo.getArtistuid() +"", NineShowApplication.loginUser.getToken(),false, new CommonUtil2.ResultCallback() {
								@Override
								public void onResult(BaseResultInfo info) {
									if (info !=null) {
										if (info.getCode()==200) {
											attentionView.setText("关注");
											roomInfo.setIsfollow(false);
											roomInfo.setLoveLevel(0);
											// A successful unfollow clears the follow flag and
											// love level and then schedules the fan-count redraw
											// like a follow does.
											uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_FANS,REFRESH_DELAY_MS);
											ToastUtil.show(activity, "已取消关注");
										}else{
											String message = info.getMessage();
											if (TextUtils.isEmpty(message)) {
												message = "操作失败！ 错误码 = " + info.getCode();
											}
											ToastUtil.show(activity, message);
										}
									}
								}
							});
						} else {
							// Following goes through FollowManager, and the outcome is handled by
							// attentionCallback.
							followHelper.follow(activity, "" + roomInfo.getArtistuid(),
									roomInfo.isfollow(), attentionCallback);
						}
					}else{
						ToastUtil.show(activity, "数据尚未获取完整，您暂时无法使用该功能");
					}
				}
			}
		} else if (v.getId() == R.id.tv_homepage) {
			// Only anchor cards open the homepage. The target page gets the mode as roomType and
			// the artist uid.
			if (role == 4) {
				closeDialog();
				if (roomInfo != null) {
					Intent toUserfragment = new Intent(activity,
							SubPageActivity.class);
					toUserfragment.putExtra("CLASSFRAMENT",
							UserInfoFragment.class);
					Bundle b = new Bundle();
					b.putInt("roomType", mode);
					b.putString("uid", roomInfo.getArtistuid() + "");
					b.putBoolean("isSelf", true);
					toUserfragment.putExtras(b);
					activity.startActivity(toUserfragment);
				}
			}
		} else if (v.getId() == R.id.mbop_more_guard_tv) {
			// Three or fewer guards already fit in the grid, so only larger lists open the full
			// list in the host.
			if (guardList.size() <= 3) {
				CommonUtil2.showToast("没有更多守护");
			} else {
				dialog.dismiss();
				showGuardList(guardList);
			}
		} else if (v.getId() == R.id.mbop_be_guard_tv) {
			// Opens the guard seat page for this anchor; roomInfo must be non-null here.
			dialog.dismiss();
			Intent toSeatFragment2 = new Intent(activity, SubPageActivity.class);
			toSeatFragment2.putExtra("CLASSFRAMENT",
					SeatListFragment.class);
			Bundle b2 = new Bundle();
			b2.putInt("toPage", 1);
			b2.putString("choosePeopleName", roomInfo.getNickname());
			b2.putString("anchorUid", roomInfo.getArtistuid() + "");
			b2.putString("hostImage", roomInfo.getHeadimage());
			toSeatFragment2.putExtras(b2);
			activity.startActivity(toSeatFragment2);
		}
	}

	/**
	 * 设置、刷新等级
	 * 
	 * @param level
	 */
	public void setAnchorLevel(int level) {
		// Both icons are bound only on the anchor layout, so viewer cards skip this. The
		// next-level icon uses level + 1, for example 5 and 6.
		if (anchorLevelIcon != null && anchorLevelNextIcon != null) {
			CommonUtil2.setAnchorLevelIcon(level + "", anchorLevelIcon);
			CommonUtil2.setAnchorLevelIcon((level + 1) + "", anchorLevelNextIcon);
		}
	}

	/*---------------------进度条---------------------*/
	public void setUpgradeProgress(String cur) {
		// Progress is the share of credit already earned: current 300 and remaining 700 give 300 *
		// 100 / 1000 = 30. A zero total leaves the bar unchanged instead of dividing by zero.
		long tmpCur = CommonUtil2.getCurrentLevelCredit(cur);
		long tmpNext = CommonUtil2.getNextLevelCredit(cur);
		if (progressTipsView != null)
			progressTipsView.setText("升级还差" + tmpNext + "九币");
		if (upLevelProgress != null && (tmpCur + tmpNext) > 0)
			upLevelProgress.setProgress((int) (tmpCur * 100 / (tmpCur + tmpNext)));
	}

	/**
	 * Lists of four or more are cut to their first three as a subList view backed by the original;
	 * for example, 5 guards give indices 0 to 2. Three or fewer are returned unchanged.
	 */
	private List<GuardEntity> limitGuards(List<GuardEntity> guards) {
		List<GuardEntity> result = guards;
		if (guards.size() >= 4) {
			result = guards.subList(0, 3);
		}
		return result;
	}

	/**
	 * 是否有徽章数据
	 */
	private boolean hasBadges() {
		// Rebuilds the list on each call and reads the userBase field, which must be non-null.
		// Regular badges come first, then task badges.
		badgeUrls.clear();
		boolean hasBadge = false;
		List<Badge> badgeInfos = userBase.getBadge();
		StringBuilder urlBuilder;
		if (badgeInfos != null && badgeInfos.size() > 0) {
			for (int i = 0; i < badgeInfos.size(); i++) {
				// Regular badge URLs are prefix + badge id + suffix, for example id 12 gives
				// prefix followed by 12_B.png.
				urlBuilder = new StringBuilder(badgeUrlPrefix);
				urlBuilder.append(badgeInfos.get(i).getId()).append(
						badgeUrlSuffix);
				badgeUrls.add(urlBuilder.toString());
			}
		}
		List<TaskBadge> taskBadgeInfos = userBase.getTaskBadge();
		if (taskBadgeInfos != null && taskBadgeInfos.size() > 0) {
			String url;
			for (int i = 0; i < taskBadgeInfos.size(); i++) {
				// Task badges use their own URL with a fixed query string appended.
				url = taskBadgeInfos.get(i).getUrl() + "?9696";
				badgeUrls.add(url);
			}
		}
		if (badgeUrls.size() > 0) {
			hasBadge = true;
		}
		return hasBadge;
	}

	private String badgeUrlPrefix = "http://static.live.example/public/img/badge/";
	private String badgeUrlSuffix = "_B.png";

	/**
	 * The full guard list opens only when the host is an MBLiveRoomFragment; any other host
	 * ignores the request.
	 */
	private void showGuardList(ArrayList<GuardEntity> guardList) {
		if (roomCallback != null && roomCallback instanceof MBLiveRoomFragment) {
			((MBLiveRoomFragment) roomCallback).showGuardList(guardList);
		}
	}

	/**
	 * Clickable part of the stealth-user notice: a tap opens the task page and closes the card. It
	 * draws in the highlight color without an underline.
	 */
	class NoticeClickSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			openTaskPage();
			dialog.dismiss();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(activity.getResources().getColor(
					R.color.public_selece_textcolor));
			ds.setUnderlineText(false);
		}

	}

	private FollowManager followHelper = new FollowManager();


	/**
	 * Broadcasts the hide request to the room and then calls the optional hide listener, which the
	 * card's dismiss clears.
	 */
	private void hideAudienceView() {
		EventBus.getInstance().send("action_hide_audience_view",
				EventBus.DEFAULT_TYPE, null);
		if (hideListener != null) {
			hideListener.onHide();
		}
	}

	/**
	 * Needs roomCallback to be non-null when the runnable fires; the send-gift branch only
	 * schedules it with a host present.
	 */
	private void refreshAfterDelay() {
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				roomCallback.hideLoading();
			}
		}, 200);
	};

	/**
	 * Characters 10 to 14 (start 10, end 15) of the notice string become the clickable span, so
	 * the string resource must be at least 15 characters long.
	 */
	private void setMysteryNotice() {
		mysteryNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
		mysteryNoticeView.setTextColor(activity.getResources().getColor(
				R.color.umeng_fb_color_btn_normal));
		int start = 10;
		int end = start + 5;
		SpannableStringBuilder style = new SpannableStringBuilder(activity
				.getResources().getString(R.string.mystery_notice));
		NoticeClickSpan clickSpan = new NoticeClickSpan();
		style.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mysteryNoticeView.setText(style);
	}

	@Override
	public void onReceive(String actionName, int busId, Bundle data) {
		// Live-room closing always drops pending handler work and unregisters. Fragment closing
		// does so only for cards marked by setFromFragment(true), and after a 500 ms delay.
		super.onReceive(actionName, busId, data);
		if ("action_closeing_liveroom".equals(actionName)) {
			uiHandler.removeCallbacksAndMessages(null);
			unregister();
		}
		if (isFromFragment
				&& "action_closeing_fragment".equals(actionName)) {
			uiHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					uiHandler.removeCallbacksAndMessages(null);
					unregister();
					
				}
			}, 500);
		}
	}

	@Override
	public void addReceiverActions(IntentFilter intentFilter) {
		super.addReceiverActions(intentFilter);
		intentFilter.addAction("action_closeing_liveroom");
		intentFilter.addAction("action_closeing_fragment");
	}

	/**
	 * Always true, so unregister always removes this instance's tag from the bus registry.
	 */
	@Override
	public boolean shouldDismissOnClose() {
		return true;
	}

	public void setFromFragment(boolean isFromFragment) {
		this.isFromFragment = isFromFragment;
	}
	
	@Override
	public void unregister() {
		if (shouldDismissOnClose()) {
			EventBus.getInstance().getRegistry().remove(tag);
		}
	}
	/**
	 * Opens the seat list fragment on page 3; the guard prompt uses the same fragment on page 1.
	 */
	private void openTaskPage() {
		Intent tolivelsy = new Intent(activity, SubPageActivity.class);
		tolivelsy.putExtra("CLASSFRAMENT", SeatListFragment.class);
		Bundle b = new Bundle();
		b.putInt("toPage", 3);
		tolivelsy.putExtras(b);
		activity.startActivity(tolivelsy);
	}

	/**
	 * Must be set again after every dismissal, because the dismiss listener nulls it.
	 */
	public void setOnHideListener(OnDialogHideListener listener) {
		this.hideListener = listener;
	}
}
