/*
 * Shows one video's detail screen as a single-row RecyclerView, fetches the video from the server
 * and drives a GSY player with danmaku and gift animations. The row's holder looks up every view,
 * wires the clicks and sends the first detail request. videoCallback then parses the response,
 * splits the embedded entries into commentDanmus and danmus by the third comma field of each C
 * string, and calls bindVideo to set up the UI and the player. A progress listener replays
 * matching danmus entries as gift and heart animations once per playback second. getPlayer returns
 * the fullscreen window player when one exists, so player calls follow the current mode. Listeners
 * registered in onCreateView are removed in onDestroy.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.popup.VideoCommentPopup;
import com.aldano.gamefy.ui.popup.VideoCommentPopup2;
import com.aldano.gamefy.ui.view.GiftAnimView;
import com.aldano.gamefy.ui.widget.heart.PeriscopeVideoLayout;
import com.aldano.gamefy.ui.widget.vertical.ViewPagerTouchListener;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情页面主页
 */
public class VideoDetailTopFragment extends BaseFragment implements View.OnClickListener,
	VideoCommentPopup2.CommentSendListener, VideoDetailVideoView.ActionListener, VideoAllCallBack {

	/**
	 * Used as the tag for the detail, gift and play-count requests, so HttpUtils.cancelTag(TAG) in
	 * onDestroy drops all of them together.
	 */
	private static final String TAG = "InfoVideoDetailTopFragment";
	/**
	 * Also serves as a created-once marker: onCreateView builds views and registers listeners only
	 * while this is null, and afterwards returns the same instance.
	 */
	private RecyclerView recyclerView;

	/**
	 * Null until videoCallback succeeds. After that, the collect and follow callbacks change its
	 * status fields in place.
	 */
	private Video video;
	private ImageView playButton;
	private VideoDetailVideoView playerView;
	private RelativeLayout commentLayout;
	private RelativeLayout bottomBar;
	private LinearLayout nextScrollLayout;
	private RelativeLayout avatarLayout;
	private RoundedImageView avatarImage;
	private ImageView rewardButton, collectButton, shareButton, danmuButton, followButton;
	private ImageView fullscreenButton;
	private TextView commentCountText;
	public VideoCommentPopup2 inputPopup;
	public OrientationUtils orientationUtils;
	private PeriscopeVideoLayout periscopeLayout;
	private GiftAnimView giftAnimView;

	/**
	 * Holds the entries whose third C field is "0". It is handed to the player's bindVideo, and
	 * comments sent from here are appended with "0" in that field.
	 */
	private ArrayList<DanMuEntry> commentDanmus = new ArrayList<>();
	/**
	 * Holds every other entry. Only the progress listener reads it, to replay entries whose third
	 * field is "1" as gift and heart animations; a gift sent from here is appended with "1".
	 */
	private ArrayList<DanMuEntry> danmus = new ArrayList<>();
	private TopAdapter adapter;
	private VideoCommentPopup commentPopup;
	/**
	 * Set to true while videoCallback refills the two lists; the progress listener skips its scan
	 * while the flag is set.
	 */
	private boolean loadingComments = false;
	/**
	 * Comes from the "vid" argument in onCreateView, or from loadVideo.
	 */
	private int videoId;

	/**
	 * Playback position captured by releasePlayer. It is passed to setSeekOnStart only when
	 * nonzero, so a position of 0 means start from the beginning.
	 */
	private long savedPosition;

	/**
	 * Handles codes 28704 and 28705 (send a gift), 36868 (clear both entry lists), 4101 (network
	 * change) and 12323 (re-sync the collect icon).
	 */
	private EventListener eventListener = new EventListener() {
		@Override public void handleMessage(int code, int param1, int param2, Object data) {
			// The gift codes are acted on only while the host activity's pager shows page 0. The
			// cast assumes the host is InfoVideoDetailActivity.
			if(((InfoVideoDetailActivity)getActivity()).getmViewPager().getCurrentItem() == 0 &&
				(code == 28704 || code == 28705)){
				// The event data is unboxed as the gift count. It is posted with the uploader uid,
				// the vid, a constant 1 and the current playback second.
				final int gfCount = (int) data;
				API_Video.ins().sendGift(TAG, video.getUid(), video.getVid(), 1, gfCount,
					getPlayer().getCurrentPositionWhenPlaying() / 1000, new JsonResponseCallback() {
						@Override
						public boolean onJsonResponse(JSONObject response, int errno, String err, int id, boolean isCache) {
							if (errno == 200) {
								// On success, stores the new coin balance from "enableCoins",
								// saves the user and broadcasts two events, then builds a local
								// entry so the gift animates at once.
								UserManager.ins().setEnalbe_coins(response.optLong("enableCoins"));
								UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
								EventManager.ins().sendEvent(36888, 0, 0, null);
								EventManager.ins().sendEvent(28696, 0, 0, null);
								getPlayer().restoreLandscapeUi();
								// The C string is "second-1,1111111111,1,25,uid". Example: at
								// 12,340 ms this gives 12 - 1 = 11, so C is
								// "11,1111111111,1,25,<uid>". The third field "1" matches the
								// progress listener's filter. M is "name,count".
								DanMuEntry danMuEntry = new DanMuEntry();danMuEntry
									.setC((getPlayer().getCurrentPositionWhenPlaying() / 1000) - 1
										+ ",1111111111" + "," + ("1") + "," + "25" + "," + UserManager.ins().getUid());
								danMuEntry.setM(UserManager.ins().getName() + "," + gfCount);
								danmus.add(danMuEntry);
								// The animation goes to the fullscreen player's own gift and heart
								// views when fullscreen is active, otherwise to the embedded views
								// found in the row.
								if (getPlayer().isIfCurrentIsFullscreen()) {
									getPlayer().getGiftAnimListView().setGiftBody(danMuEntry);
									getPlayer().getPeriscopeLayout().addHeart(danMuEntry);
								} else {
									giftAnimView.setGiftBody(danMuEntry);
									periscopeLayout.addHeart(danMuEntry);
								}
							} else {
								ToastUtils.showToast(err);
							}
							return false;
						}
					});
			} else if (36868 == code) {
				// Clears both lists in place. The list objects stay the same, so the player still
				// holds the same commentDanmus instance.
				if (commentDanmus != null) commentDanmus.clear();
				if (danmus != null) danmus.clear();
			} else if (4101 == code) {
				// When NetUtils reports network type 0, a video that is playing is paused.
				if (NetUtils.getNetWorkType(getContext()) == 0) {
					if (playerView != null && playerView.isInPlayingState()) {
						playerView.onVideoPause();
					}
				} else {
					// On a switch to mobile data during playback, the player is released, which
					// stores savedPosition. The seek and the callback that releasePlayer removed
					// are then set again, and the confirm dialog's play button restarts playback
					// from that point.
					if (NetUtils.isMobile(getContext()) && playerView != null && playerView.isInPlayingState()) {
						releasePlayer();
						if (savedPosition != 0) {
							getPlayer().setSeekOnStart(savedPosition);
						}
						getPlayer().setVideoAllCallBack(VideoDetailTopFragment.this);
						showNetworkDialog();
					}
				}
			} else if(12323 == code){
				// Code 12323 is also sent by addCollect and cancelCollect on success, so this
				// branch re-reads video.getCollectStatus for the icon.
				if (video.getCollectStatus() == 1) {
					collectButton.setImageResource(R.drawable.img_shoucang_yes);
				} else {
					collectButton.setImageResource(R.drawable.img_shoucang3);
				}
			}
		}
	};

	/**
	 * All of the setup runs only on the first call. Later calls return the same RecyclerView,
	 * which keeps the player and the bound data alive across view recreation.
	 */
	@Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
		@Nullable Bundle savedInstanceState) {
		if (recyclerView == null) {
			SystemBarHelper.tintStatusBar(getActivity(), ContextCompat.getColor(getContext(), R.color.transparent), 0);
			videoId = getArguments().getInt("vid");
			recyclerView = new RecyclerView(getContext());
			// The list is sized to the full screen, and its one row holds the whole detail layout.
			recyclerView.setLayoutParams(
				new ViewGroup.LayoutParams(GamefyApp.getScreenWidth(), GamefyApp.getScreenHeight()));
			LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
			recyclerView.setLayoutManager(layoutManager);
			adapter = new TopAdapter(getContext());
			recyclerView.setAdapter(adapter);
			// Touches are passed to a listener built around the activity's pager, which ties this
			// list's scrolling to page switching.
			recyclerView.setOnTouchListener(
				new ViewPagerTouchListener(((InfoVideoDetailActivity) getActivity()).getmViewPager()));
			// Each of these four registrations is matched by a removeListener in onDestroy.
			EventManager.ins().registListener(28704, eventListener);
			EventManager.ins().registListener(28705, eventListener);
			EventManager.ins().registListener(4101, eventListener);
			EventManager.ins().registListener(12323, eventListener);
		}
		return recyclerView;
	}

	/**
	 * Always reports exactly one item of view type 1, and onBindViewHolder does nothing. All of
	 * the setup happens once, in TopViewHolder's constructor, when the RecyclerView creates the
	 * holder.
	 */
	private class TopAdapter extends RecyclerView.Adapter {
		private Context context = null;

		public TopAdapter(Context context) {
			this.context = context;
		}

		@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.fragment_info_video_detail_top, parent, false);
			return new TopViewHolder(view);
		}

		@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		}

		@Override public int getItemCount() {
			return 1;
		}

		@Override public int getItemViewType(int position) {
			return 1;
		}

		/**
		 * Assigns the fragment's view fields, attaches the click listeners and sizes the player.
		 * The detail request is sent last, after every view that bindVideo uses has been assigned.
		 */
		public class TopViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
			public TopViewHolder(View itemView) {
				super(itemView);
				commentLayout = (RelativeLayout) itemView.findViewById(R.id.ll_pinglun);
				commentCountText = (TextView) itemView.findViewById(R.id.tv_pinglun);
				collectButton = (ImageView) itemView.findViewById(R.id.iv_shoucang);
				danmuButton = (ImageView) itemView.findViewById(R.id.iv_danmu);
				fullscreenButton = (ImageView) itemView.findViewById(R.id.iv_quanping);
				shareButton = (ImageView) itemView.findViewById(R.id.iv_zhuanfa);
				playButton = (ImageView) itemView.findViewById(R.id.iv_play);
				periscopeLayout = (PeriscopeVideoLayout) itemView.findViewById(R.id.heart_layout);
				giftAnimView = (GiftAnimView) itemView.findViewById(R.id.gift_land_anim_view);
				giftAnimView.setBackDrawableId(R.drawable.bg_gift_anim_port);
				followButton = (ImageView) itemView.findViewById(R.id.iv_guanzhu);
				avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video_detail_avatar);
				playerView = (VideoDetailVideoView) itemView.findViewById(R.id.playerView);
				avatarImage = (RoundedImageView) itemView.findViewById(R.id.ri_video_detail_avatar);
				rewardButton = (ImageView) itemView.findViewById(R.id.iv_video_detail_dashang);
				bottomBar = (RelativeLayout) itemView.findViewById(R.id.rl_bottom);
				nextScrollLayout = (LinearLayout) itemView.findViewById(R.id.ll_next_scroll);
				bottomBar.setOnClickListener(VideoDetailTopFragment.this);
				nextScrollLayout.setOnClickListener(VideoDetailTopFragment.this);
				rewardButton.setOnClickListener(VideoDetailTopFragment.this);
				playButton.setOnClickListener(VideoDetailTopFragment.this);
				commentLayout.setOnClickListener(VideoDetailTopFragment.this);
				// Keeps a 375:212 aspect ratio relative to screen width. Example: 1080 px wide
				// gives 1080 / 375 × 212 = 610.56, which becomes 610 px.
				int playerHeight = (int) (GamefyApp.getScreenWidth() * 1d / 375 * 212);
				ViewGroup.LayoutParams layoutParams = getPlayer().getLayoutParams();
				((RelativeLayout.LayoutParams) layoutParams).height = playerHeight;
				getPlayer().setOnActionClickListener(VideoDetailTopFragment.this);

				commentPopup = new VideoCommentPopup(getContext());
				// Created here so that bindVideo finds a popup and can load the first page of
				// comments into it.
				API_Video.ins().getVideoDetail(TAG, videoId, UserManager.ins().getUid(), videoCallback);
			}
		}
	}

	/**
	 * Requests a different video through the same videoCallback. On success, the UI, the entry
	 * lists, OrientationUtils and the player options are all rebuilt for the new id.
	 */
	public void loadVideo(int videoId){
		this.videoId = videoId;
		API_Video.ins().getVideoDetail(TAG, videoId, UserManager.ins().getUid(), videoCallback);
	}

	JsonResponseCallback videoCallback = new JsonResponseCallback() {

		@Override public boolean onPreRequest() {
			return super.onPreRequest();
		}

		@Override
		public boolean onJsonResponse(JSONObject response, int errno, String err, int id, boolean isCache) {
			// The loading dialog is hidden on both success and failure.
			hideLoadingDialog();
			if (errno == 200 && response != null) {
				video = new Gson().fromJson(response.toString(), Video.class);
				// Raises the play count locally before binding, so the count shown includes this
				// view. addPlayCount then reports the view to the server.
				video.setPlayNum(video.getPlayNum() + 1);
				bindVideo();
				addPlayCount();
				String strComments = video.getComments();
				// The comments field is itself a JSON string. Its "contents" array holds the
				// entries, and each entry is parsed into a DanMuEntry with Gson.
				if (!TextUtils.isEmpty(strComments)) {
					// The lists are replaced with new instances rather than cleared. When the
					// server sends no comments, they are replaced with empty lists.
					loadingComments = true;
					commentDanmus = new ArrayList<DanMuEntry>();
					danmus = new ArrayList<DanMuEntry>();
					JSONArray contents = null;
					try {
						// If parsing fails, the stack trace is printed and contents stays null, so
						// both new lists stay empty.
						JSONObject objSplitComments = new JSONObject(strComments);
						contents = objSplitComments.optJSONArray("contents");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (contents != null) {
						for (int i = 0; i < contents.length(); i++) {
							DanMuEntry entry =
								new Gson().fromJson((contents.optJSONObject(i)).toString(), DanMuEntry.class);
							// The split is on the third comma-separated field of C. Example:
							// "30,x,0,25,7" goes to commentDanmus, while "30,x,1,25,7" goes to
							// danmus.
							if (TextUtils.equals(entry.getC().split(",")[2], "0")) {
								commentDanmus.add(entry);
							} else {
								danmus.add(entry);
							}
						}
					}
					loadingComments = false;
				} else {
					commentDanmus = new ArrayList<DanMuEntry>();
					danmus = new ArrayList<DanMuEntry>();
				}
				// Both branches end with the player bound to the current commentDanmus list.
				getPlayer().bindVideo(video, commentDanmus);
			} else {
				// On failure, the toast reflects whether the device is connected, and then the
				// host activity is closed. Nothing happens if the fragment is already detached.
				if (getContext() != null) {
					if (! NetUtils.isConnection(getContext())) {
						ToastUtils.showToast("网络连接失败");
					} else {
						ToastUtils.showToast("数据异常");
					}
					getActivity().finish();
				}
			}
			return false;
		}
	};

	/**
	 * Starts at -1 so that the first progress tick, at second 0, still counts as a new second.
	 */
	private int lastDanmuSecond = -1;

	/**
	 * Needs video to be set and the holder views to be assigned. It loads page 1 of comments,
	 * syncs the collect, danmaku, follow and comment-count views, and then configures and starts
	 * playback.
	 */
	private void bindVideo() {
		if (video != null) {
			if (commentPopup != null) {
				commentPopup.setCommentTotal(video.getCommentNum());
				commentPopup.loadComments(video.getVid(), 1);
			}

			// 收藏
			if (video.getCollectStatus() == 1) {
				collectButton.setImageResource(R.drawable.img_shoucang_yes);
			} else {
				collectButton.setImageResource(R.drawable.img_shoucang3);
			}
			collectButton.setOnClickListener(this);
			// 分享
			shareButton.setOnClickListener(this);
			// 弹幕
			if (playerView.getDanmaKuShow()) {
				danmuButton.setImageResource(R.drawable.img_danmu_dakai);
			} else {
				danmuButton.setImageResource(R.drawable.img_danmu_guanbi);
			}
			danmuButton.setOnClickListener(this);
			// 全屏
			fullscreenButton.setOnClickListener(this);
			// 关注
			if(video.getFocusStatus()==1){
				followButton.setVisibility(View.GONE);
			}else {
				followButton.setVisibility(View.VISIBLE);
			}
			// 评论
			commentCountText.setText(StringUtil.formatNumber(getContext(), video.getCommentNum()));
			commentCountText.setOnClickListener(this);
			//头像
			avatarLayout.setOnClickListener(this);
			ImageLoader.getInstance()
				.loadImage(getContext(), video.getHeadpic(), R.drawable.ic_def_avatar,avatarImage);
			if (getActivity() != null && getActivity() instanceof InfoVideoDetailActivity) {
				((InfoVideoDetailActivity) getActivity()).setVideoTitle(video.getTitle());
			}

			GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
			gsyVideoOption.setEnlargeImageRes(R.drawable.video_tofullscreen_selector)
				.setShrinkImageRes(R.drawable.ic_video_toembedd);
			// The previous OrientationUtils listener is released before replacing it, so repeated
			// loadVideo calls do not leave old listeners attached. Rotation stays disabled until
			// the lock listener enables it on unlock.
			if (orientationUtils != null) orientationUtils.releaseListener();
			orientationUtils = new OrientationUtils((InfoVideoDetailActivity) getContext(), getPlayer());
			orientationUtils.setEnable(false);
			orientationUtils.setRotateWithSystem(false);
			// The touch gestures for both embedded and fullscreen modes follow the "danmu_shoushi"
			// preference, which defaults to true. The cache goes to GamefyApp.cacheDir.
			gsyVideoOption.setUrl(video.getPlayUrl())
				.setCacheWithPlay(false)
				.setVideoTitle(video.getTitle())
				.setIsTouchWiget(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true))
				.setIsTouchWigetFull(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true))
				.setNeedLockFull(true).setShowPauseCover(false).setCachePath(new File(GamefyApp.cacheDir))
				.setCacheWithPlay(true).setShowFullAnimation(false).setLockLand(true)
				.setVideoAllCallBack(VideoDetailTopFragment.this).build(getPlayer());

			// On mobile data, playback waits for the user's choice in the dialog instead of
			// starting automatically.
			if(NetUtils.isMobile(getContext())){
				showNetworkDialog();
			} else {
				getPlayer().startPlayLogic();
			}
			getPlayer().loadCover(video.getHarPic());
			// The player's own fullscreen button gets no listener. Fullscreen is entered through
			// the layout's fullscreen button, handled in onClick.
			getPlayer().getFullscreenButton().setOnClickListener(null);
			getPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
			getPlayer().setLockClickListener(new LockClickListener() {
				@Override public void onClick(View view, boolean lock) {
					if (orientationUtils != null) {
						orientationUtils.setEnable(!lock);
					}
				}
			});
			// Scans only while the pager is not on page 1, the danmaku view is shown and the
			// playback second has changed. Example: 12,100 ms and 12,900 ms both give second 12,
			// so only the first tick scans.
			getPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
				@Override public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
					if (getActivity() != null
						&& ((InfoVideoDetailActivity) getActivity()).getmViewPager() != null
						&& ((InfoVideoDetailActivity) getActivity()).getmViewPager().getCurrentItem() != 1) {
						if (playerView.getDanmakuView().isShown() && lastDanmuSecond != currentPosition / 1000) {
							lastDanmuSecond = currentPosition / 1000;
							if (!loadingComments) {
								Iterator<DanMuEntry> it = danmus.iterator();
								while (it.hasNext()) {
									DanMuEntry next = it.next();
									String[] split = next.getC().split(",");
									// An entry matches when its first C field equals the current
									// second and its third field is "1".
									if (Integer.valueOf(split[0]) == currentPosition / 1000
										&& getPlayer() instanceof VideoDetailVideoView
										&& TextUtils.equals(split[2], "1")) {
										if (getPlayer().isIfCurrentIsFullscreen()) {
											getPlayer().restoreLandscapeUi();
											getPlayer().getGiftAnimListView().setGiftBody(next);
											getPlayer().getPeriscopeLayout().addHeart(next);
										} else {
											giftAnimView.setGiftBody(next);
											periscopeLayout.addHeart(next);
										}
									}
								}
							}
						}
					}
				}
			});
		}
	}



	/**
	 * One dialog is created lazily and reused. Nothing happens while it is already showing, so
	 * repeated network events do not stack dialogs.
	 */
	private void showNetworkDialog(){
		if (networkDialog == null || ! networkDialog.isShowing()) {
			if (networkDialog == null) {
				networkDialog = new NormalDialog(getContext());
			}
			networkDialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
			networkDialog.setTextDes(getString(R.string.dialog_net_traffic_desc));
			// "Stop" pauses the player and shows the play button so the user can start later.
			// "Play" starts playback.
			networkDialog.setButton1(getString(R.string.dialog_net_traffic_stop), new NormalDialog.DialogButtonOnClickListener() {
				@Override public void onClick(View v, NormalDialog dialog) {
					if (getPlayer() != null) {
						getPlayer().onVideoPause();
					}
					playButton.setVisibility(View.VISIBLE);
					dialog.dismiss();
				}
			});
			networkDialog.setButton2(getString(R.string.dialog_net_traffic_play), new NormalDialog.DialogButtonOnClickListener() {
				@Override public void onClick(View v, NormalDialog dialog) {
					if (getPlayer() != null) {
						getPlayer().startPlayLogic();
					}
					dialog.dismiss();
				}
			});
			networkDialog.show();
		}
	}

	private NormalDialog networkDialog;

	/**
	 * Returns the fullscreen window player while one exists, otherwise the embedded playerView,
	 * which may still be null before the holder is created.
	 */
	public VideoDetailVideoView getPlayer() {
		if (playerView != null && playerView.getFullWindowPlayer() != null) {
			return (VideoDetailVideoView) playerView.getFullWindowPlayer();
		}
		return playerView;
	}

	/**
	 * Reports one play to the server and ignores the response.
	 */
	private void addPlayCount() {
		if (video != null) {
			API_Video.ins().addVideoPlayCount(TAG, video.getVid(), new ResponseCallback() {
				@Override public boolean onResponse(Object obj, int errno, String err, int id, boolean isCache) {
					return false;
				}
			});
		}
	}

	/**
	 * On success, adds one to the collect count, marks the video as collected, rebinds the
	 * embedded player and updates the icon. It then broadcasts 12323, which this fragment's own
	 * listener also receives.
	 */
	private void addCollect() {
		API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVid(), 1,
			new StringResponseCallback() {
				@Override public boolean onStringResponse(String response, int errno, String err, int id,
					boolean isCache) {
					if (errno == 200) {
						video.setCollectNum(video.getCollectNum() + 1);
						video.setCollectStatus(1);
						if (playerView != null) {
							playerView.bindVideo(video, commentDanmus);
						}
						if (collectButton != null) {
							collectButton.setImageResource(R.drawable.img_shoucang_yes);
						}
						ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_success));
						EventManager.ins().sendEvent(12323, 0, 0, null);
					} else {
						ToastUtils.showCenterToast(err);
					}
					return false;
				}
			});
	}

	private void cancelCollect() {
		API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVid(), 1,
			new StringResponseCallback() {
				@Override public boolean onStringResponse(String response, int errno, String err, int id,
					boolean isCache) {
					if (errno == 200) {
						// The count never drops below 0. Example: 5 becomes 4, and 0 stays 0.
						video.setCollectNum(video.getCollectNum() == 0 ? 0 : video.getCollectNum() - 1);
						video.setCollectStatus(0);
						if (playerView != null) {
							playerView.bindVideo(video, commentDanmus);
						}
						if (collectButton != null) {
							collectButton.setImageResource(R.drawable.img_shoucang3);
						}
						ToastUtils.showCenterToast(GamefyApp.getResString(R.string.video_collect_cancel));
						EventManager.ins().sendEvent(12323, 0, 0, null);
					} else {
						ToastUtils.showCenterToast(err);
					}
					return false;
				}
			});
	}

	private void followUser() {
		// These follow requests use the "http" tag instead of TAG, so onDestroy's cancelTag does
		// not cancel them.
		API_User.ins()
			.followUser("http", UserManager.ins().getUid(), video.getUid(),
				new JsonResponseCallback() {
					@Override
					public boolean onJsonResponse(JSONObject response, int errno, String err, int id, boolean isCache) {
						if (errno == 200) {
							video.setFocusStatus(1);
							followButton.setVisibility(View.GONE);
							ToastUtils.showCenterToast("关注成功");
							// 12336 carries the video id as param1 and the new follow status as
							// data: 1 here, and 0 in cancelFollow.
							EventManager.ins().sendEvent(12328, 0, 0, null);
							EventManager.ins().sendEvent(12336, video.getVideoId(), 0, 1);
						}else {
							ToastUtils.showCenterToast(err);
						}
						return false;
					}
				});
	}

	private void cancelFollow() {
		API_User.ins().cancelFollow("http", UserManager.ins().getUid(), video.getUid(),
			new JsonResponseCallback() {
				@Override
				public boolean onJsonResponse(JSONObject response, int errno, String err, int id, boolean isCache) {
					if(errno == 200){
						video.setFocusStatus(0);
						followButton.setVisibility(View.VISIBLE);
						ToastUtils.showCenterToast("取消关注成功");
						EventManager.ins().sendEvent(12328, 0, 0, null);
						EventManager.ins().sendEvent(12336, video.getVideoId(), 0, 0);
					}else {
						ToastUtils.showCenterToast(err);
					}
					return false;
				}
			});
	}

	@Override public void onClick(View v) {
		// A rapid second click is dropped before any branch runs.
		if (ClickUtil.isFastDoubleClick()) return;
		switch (v.getId()) {
			case R.id.rl_bottom:
				if (! UserManager.ins().isLogin()) {
					LoginActivity.start(getContext());
				} else {
					// A new input popup is created on each tap. It is kept in inputPopup so that
					// the send callbacks and dismissPopups can close it.
					inputPopup = new VideoCommentPopup2(getContext());
					inputPopup.setListener(this);
					inputPopup.show(getActivity().getWindow().getDecorView());
				}
				break;
			case R.id.iv_play:
				getPlayer().startPlayLogic();
				playButton.setVisibility(View.GONE);
				break;
			case R.id.ll_pinglun:
				if (commentPopup == null) {
					commentPopup = new VideoCommentPopup(getContext());
				}
				// The comment popup is anchored to the bottom of the list, lifted by 40 dp.
				commentPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, DensityUtil.dp2px(40, getContext()));
				break;
			case R.id.iv_zhuanfa:
				// The share content comes from the player's bound video, not the video field. The
				// cover becomes both image and thumb, or an empty string when the cover is null.
				// shareClick builds the same content.
				CustomShareBoard shareBoard =
					new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL,getPlayer().getVideo().getVideoId());
				String title = getString(R.string.app_name);
				String desc = TextUtils.isEmpty(getPlayer().getVideo().getVideoTitle())? getString(R.string.share_desc) : getPlayer().getVideo().getVideoTitle();
				String text = desc + ("@"+getString(R.string.share_prefix_sina));
				String image = "";
				if(getPlayer().getVideo().getCoverPic()!=null)
					image = getPlayer().getVideo().getCoverPic();
				String thumb = image;
				String url = ServerAddressManager.getVideoShareUrl(getPlayer().getVideo().getVideoId(),1);
				shareBoard.setLinkContentWithThumb(title,desc,text,image,thumb,url);
				shareBoard.setTargetId(1, String.valueOf(getPlayer().getVideo().getVideoId()));
				shareBoard.showPopup();
				break;
			case R.id.rl_video_detail_avatar:
				if (! UserManager.ins().isLogin()) {
					LoginActivity.start(getContext());
				} else {
					// Toggles follow state from video.getFocusStatus: 1 means unfollow, anything
					// else means follow.
					if(video.getFocusStatus()==1){
						cancelFollow();
					}else {
						followUser();
					}
				}
				break;
			case R.id.iv_danmu:
				if (playerView != null) {
					playerView.toggleDanmakuShown();
					if (playerView.getDanmaKuShow()) {
						danmuButton.setImageResource(R.drawable.img_danmu_dakai);
					} else {
						danmuButton.setImageResource(R.drawable.img_danmu_guanbi);
					}
				}
				break;
			case R.id.iv_quanping:
				// Depends on bindVideo having created orientationUtils.
				orientationUtils.resolveByClick();
				getPlayer().startWindowFullscreen(getActivity(), true, false);
				break;
			case R.id.iv_video_detail_dashang:
				if (! UserManager.ins().isLogin()) {
					LoginActivity.start(getContext());
				} else {
					// Sends event 28695 with the video as data; this fragment does nothing else
					// for a reward.
					EventManager.ins().sendEvent(28695, 0, 0, video);
				}
				break;
			case R.id.iv_shoucang:
				if (! UserManager.ins().isLogin()) {
					LoginActivity.start(getContext());
				} else {
					if (video != null) {
						if (video.getCollectStatus() == 1) {
							cancelCollect();
						} else {
							addCollect();
						}
					}
				}
				break;
			case R.id.ll_next_scroll:
				((InfoVideoDetailActivity) getActivity()).selectPage(1);
				break;
		}
	}

	/**
	 * The position is read before release so resumePlayer can seek back to it. The callback is
	 * cleared so player events stop reaching this fragment until resumePlayer or the network
	 * branch attaches it again.
	 */
	public void releasePlayer() {
		if (getPlayer() != null) {
			savedPosition = getPlayer().getCurrentPositionWhenPlaying();
			getPlayer().release();
			GSYVideoManager.releaseAllVideos();
			getPlayer().setVideoAllCallBack(null);
		}
	}

	/**
	 * Reverses releasePlayer: seeks to savedPosition if nonzero, attaches the callback again, then
	 * starts playback or asks first on mobile data.
	 */
	public void resumePlayer() {
		if (getPlayer() != null) {
			if (savedPosition != 0) {
				getPlayer().setSeekOnStart(savedPosition);
			}
			getPlayer().setVideoAllCallBack(VideoDetailTopFragment.this);
			if(NetUtils.isMobile(getContext())){
				showNetworkDialog();
			} else {
				getPlayer().startPlayLogic();
			}
		}
	}

	/**
	 * Has an effect only in fullscreen mode.
	 */
	public void seekFullscreenPlayer(int time) {
		if (getPlayer().isIfCurrentIsFullscreen()) {
			getPlayer().applyKeyboardShift(time);
		}
	}

	public void dismissPopups() {
		if (inputPopup != null && inputPopup.isShowing()) {
			inputPopup.dismiss();
		}
		if (getPlayer().isIfCurrentIsFullscreen()) {
			getPlayer().clearKeyboardShift();
		}
	}

	/**
	 * Player action callback. It builds the same share content as the share-button branch of
	 * onClick.
	 */
	@Override public void shareClick() {
		CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), CustomShareBoard.ShareFrom.DETAIL,getPlayer().getVideo().getVideoId());
		String title = getString(R.string.app_name);
		String desc = TextUtils.isEmpty(getPlayer().getVideo().getVideoTitle())? getString(R.string.share_desc) : getPlayer().getVideo().getVideoTitle();
		String text = desc + ("@"+getString(R.string.share_prefix_sina));
		String image = "";
		if(getPlayer().getVideo().getCoverPic()!=null)
			image = getPlayer().getVideo().getCoverPic();
		String thumb = image;
		String url = ServerAddressManager.getVideoShareUrl(getPlayer().getVideo().getVideoId(),1);
		shareBoard.setLinkContentWithThumb(title,desc,text,image,thumb,url);
		shareBoard.setTargetId(1, String.valueOf(getPlayer().getVideo().getVideoId()));
		shareBoard.showPopup();

	}

	@Override public void commentClick() {

	}

	/**
	 * Sends the text as a comment at the current playback second. On success it appends an entry
	 * with third field "0" to commentDanmus, so the gift replay never picks it up, and shows it at
	 * once through the danmaku manager.
	 */
	@Override public void danmakuSend(final String content) {
		showLoadingDialog();
		commentPopup.sendComment(video.getVid(), getPlayer().getCurrentPositionWhenPlaying()
			/ 1000, content, 1, new VideoCommentPopup.CommentSendListener() {
			@Override public void onSent() {
				hideLoadingDialog();
				if (inputPopup != null && inputPopup.isShowing()) {
					inputPopup.dismiss();
				}
				if (commentDanmus == null) {
					commentDanmus = new ArrayList<DanMuEntry>();
				}
				DanMuEntry danMuEntry = new DanMuEntry();
				danMuEntry.setM(content);
				StringBuffer cBuffer = new StringBuffer();
				// Example: at 45,800 ms the C string is "44,1111111111,0,25,<uid>".
				cBuffer.append((getPlayer().getCurrentPositionWhenPlaying() / 1000) - 1).append(",")
					.append("1111111111")
					.append(",").append("0").append(",").append("25").append(",")
					.append(UserManager.ins().getUid());
				danMuEntry.setC(cBuffer.toString());
				commentDanmus.add(danMuEntry);

				Danmu danmu = new Danmu();
				danmu.setType(Danmu.DANMU_TYPE_TEXT);
				danmu.setContent(content);
				danmu.setUid(UserManager.ins().getUid());
				danmu.setNickname(UserManager.ins().getName());
				danmu.setLive(true);
				if (getPlayer() instanceof VideoDetailVideoView) {
					getPlayer().getDanmakuManager()
						.addDanmaku(danmu);
				}
				EventManager.ins().sendEvent(28697, 0, 0, null);
			}

			@Override public void onFailed() {
				hideLoadingDialog();
			}
		});
	}

	@Override public void giftClick() {

	}

	@Override public void onStartPrepared(String url, Object... objects) {

	}

	@Override public void onPrepared(String url, Object... objects) {

	}

	@Override public void onClickStartIcon(String url, Object... objects) {

	}

	@Override public void onClickStartError(String url, Object... objects) {
		DLOG.e("onClickStartError");
	}

	@Override public void onClickStop(String url, Object... objects) {

	}

	@Override public void onClickStopFullscreen(String url, Object... objects) {

	}

	@Override public void onClickResume(String url, Object... objects) {

	}

	@Override public void onClickResumeFullscreen(String url, Object... objects) {

	}

	@Override public void onClickSeekbar(String url, Object... objects) {

	}

	@Override public void onClickSeekbarFullscreen(String url, Object... objects) {

	}

	/**
	 * On completion, the embedded player's UI is switched back to its playing layout.
	 */
	@Override public void onAutoComplete(String url, Object... objects) {
		DLOG.d("onAutoComplete");
		playerView.changeUiToPlayingShow();
	}

	/**
	 * Entering fullscreen switches to the transparent, layout-fullscreen status bar style and
	 * changes the soft input mode.
	 */
	@Override public void onEnterFullscreen(String url, Object... objects) {
		DLOG.d("onEnterFullscreen");
		applyStatusBarStyle(true);
		getActivity().getWindow().setSoftInputMode(18);
	}

	/**
	 * Goes back to portrait through orientationUtils, restores the dark status bar, and re-syncs
	 * the follow button from the player's bound video.
	 */
	@Override public void onQuitFullscreen(String url, Object... objects) {
		DLOG.d("onQuitFullscreen");
		if (orientationUtils != null) orientationUtils.backToProtVideo();
		if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
		}
		applyStatusBarStyle(false);
		getActivity().getWindow().setSoftInputMode(50);
		if(getPlayer().getVideo().getFocusS() == 1){
			followButton.setVisibility(View.GONE);
		}else {
			followButton.setVisibility(View.VISIBLE);
		}
	}

	@Override public void onQuitSmallWidget(String url, Object... objects) {

	}

	@Override public void onEnterSmallWidget(String url, Object... objects) {

	}

	@Override public void onTouchScreenSeekVolume(String url, Object... objects) {

	}

	@Override public void onTouchScreenSeekPosition(String url, Object... objects) {

	}

	@Override public void onTouchScreenSeekLight(String url, Object... objects) {

	}

	@Override public void onPlayError(String url, Object... objects) {
		DLOG.e("onPlayError = " + objects.toString());
	}

	@Override public void onClickStartThumb(String url, Object... objects) {
	}

	@Override public void onClickBlank(String url, Object... objects) {
	}

	@Override public void onClickBlankFullscreen(String url, Object... objects) {
	}

	/**
	 * Same flow as danmakuSend, but it returns early when video is null and also broadcasts 36873
	 * with the vid.
	 */
	@Override public void sendComment(final String content) {
		if (video != null) {
			showLoadingDialog();
			commentPopup.sendComment(video.getVid(),
				getPlayer().getCurrentPositionWhenPlaying() / 1000, content, 1, new VideoCommentPopup.CommentSendListener() {
					@Override public void onSent() {
						hideLoadingDialog();
						if (inputPopup != null && inputPopup.isShowing()) {
							inputPopup.dismiss();
						}
						if (commentDanmus == null) {
							commentDanmus = new ArrayList<DanMuEntry>();
						}
						DanMuEntry danMuEntry = new DanMuEntry();
						danMuEntry.setM(content);
						StringBuffer cBuffer = new StringBuffer();
						cBuffer.append((getPlayer().getCurrentPositionWhenPlaying() / 1000) - 1)
							.append(",")
							.append("1111111111")
							.append(",")
							.append("0")
							.append(",")
							.append("25")
							.append(",")
							.append(UserManager.ins().getUid());
						danMuEntry.setC(cBuffer.toString());
						commentDanmus.add(danMuEntry);

						Danmu danmu = new Danmu();
						danmu.setType(Danmu.DANMU_TYPE_TEXT);
						danmu.setUid(UserManager.ins().getUid());
						danmu.setNickname(UserManager.ins().getName());
						danmu.setLive(true);
						danmu.setContent(content);
						if (getPlayer() instanceof VideoDetailVideoView) {
							getPlayer().getDanmakuManager().addDanmaku(danmu);
						}
						EventManager.ins().sendEvent(28697, 0, 0, null);
						EventManager.ins().sendEvent(36873, 0, 0, video.getVid());
					}

					@Override public void onFailed() {
						hideLoadingDialog();
					}
				});
		}
	}

	/**
	 * Adds one comment locally and updates both the count text and the comment popup's total, so
	 * they stay the same.
	 */
	public void incrementCommentCount() {
		if (video != null) {
			video.setCommentNum(video.getCommentNum() + 1);
			commentCountText.setText(StringUtil.formatNumber(getContext(), video.getCommentNum()));
			if (commentPopup != null) commentPopup.setCommentTotal(video.getCommentNum());
		}
	}

	/**
	 * True sets layout-fullscreen with a transparent status bar. False sets only the stable layout
	 * with the status_bar_dark color, then calls setStatusBarBlack. On MIUI 6+, Flyme 4+ or API
	 * 23+, dark status-bar mode is also turned off. Below API 19, only the visibility flags
	 * change.
	 */
	private void applyStatusBarStyle(boolean isInFlowScreen) {
		if (isInFlowScreen) {
			getActivity().getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			if (Build.VERSION.SDK_INT >= 19) {
				if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later()
					|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
					SystemBarHelper.tintStatusBar(getActivity(),
						ContextCompat.getColor(getContext(), R.color.transparent), 0);
				} else {
					SystemBarHelper.tintStatusBar(getActivity(),
						ContextCompat.getColor(getContext(), R.color.transparent), 0);
				}
			}
		} else {
			getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			if (Build.VERSION.SDK_INT >= 19) {
				if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later()
					|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					SystemBarHelper.setStatusBarDarkMode(getActivity(), false);
					SystemBarHelper.tintStatusBar(getActivity(),
						ContextCompat.getColor(getContext(), R.color.status_bar_dark), 0);
				} else {
					SystemBarHelper.tintStatusBar(getActivity(),
						ContextCompat.getColor(getContext(), R.color.status_bar_dark), 0);
				}
			}
			GamefyApp.setStatusBarBlack((InfoVideoDetailActivity) getActivity());
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Passes the configuration to the player, then sets the action listener and the back button
	 * again on whichever view getPlayer now returns.
	 */
	public void applyConfiguration(Configuration newConfig) {
		getPlayer().onConfigurationChanged(getActivity(), newConfig, null);
		getPlayer().setOnActionClickListener(VideoDetailTopFragment.this);
		getPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	/**
	 * Cancels the TAG-tagged requests, releases the player's danmaku and the orientation listener,
	 * and unregisters the same four codes registered in onCreateView.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		HttpUtils.ins().cancelTag(TAG);
		getPlayer().releaseDanmaku(getPlayer());
		if (orientationUtils != null) orientationUtils.releaseListener();
		EventManager.ins().removeListener(28704, eventListener);
		EventManager.ins().removeListener(28705, eventListener);
		EventManager.ins().removeListener(4101, eventListener);
		EventManager.ins().removeListener(12323, eventListener);
	}
}
