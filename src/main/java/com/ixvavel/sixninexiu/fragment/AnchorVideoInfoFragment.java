/*
 * Shows the detail screen for one recorded video. It plays the video in an IjkVideoView, shows
 * time-keyed barrages as scrolling danmu, and hosts two child pages together with comment,
 * barrage, gift, follow and praise actions. onCreateView reads an AnchorVideo from the arguments,
 * then initViews starts two HTTP loads: one fills videoDetails and gifts and starts playback
 * through bindVideoInfo, the other fills barrageMap. A Handler message loop tracks the position in
 * whole seconds in playTime, starting from the player's rendering-start event; the seek bar, the
 * barrage display and outgoing comments all read it. The gift popup, the count menu and the custom
 * count panel share selectedGift and giftCount, which sendGift posts, and close releases the
 * player, stops the handler and finishes the activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ijkplayer.widget.media.IjkVideoView;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.bean.AnchorVideoBarrageDatas;
import com.ixvavel.sixninexiu.bean.AnchorVideoDetailsData;
import com.ixvavel.sixninexiu.bean.AnchorVideoDetailsDatas;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.FollowManager;
import com.ixvavel.sixninexiu.common.util.InputPanel;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.PlayerLoadingManager;
import com.ixvavel.sixninexiu.common.util.ShareHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.ToggleLayout;
import com.ixvavel.sixninexiu.view.VideoXCDanmuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频详情页
 * 
 */
public class AnchorVideoInfoFragment extends BaseFragment2 implements View.OnClickListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener{
	private View titleLayout;
	private View controlLayout;
	private TextView backButton;
	private TextView hotNumView;
	private ImageView shareButton;
	private ImageView playOrStopButton;
	private TextView playingTimeView;
	private TextView endTimeView;
	private CircularImageView anchorIcon;
	private TextView anchorNameView;
	private TextView anchorDescribeView;
	private TextView attentionButton;
	private ImageView praiseButton;
	private TextView praiseNumView;
	private AnchorVideo videoInfo;
	private AnchorInfo anchorInfo;
	private SeekBar seekBar;
	/**
	 * Video length in whole seconds, taken from the player when rendering starts; it stays 0 until
	 * then, and updateProgress checks for that before dividing by it.
	 */
	private int duration;
	/**
	 * Gates the once-per-second progress loop; the seek bar listener clears it while the thumb is
	 * dragged and sets it again on release.
	 */
	private boolean playing;
	/**
	 * Barrage texts grouped by playback second, keyed by the second as a decimal string such as
	 * "12"; null until loadBarrages succeeds, and showBarragesAt does nothing while it is null.
	 */
	private Map<String, List<String>> barrageMap;
	protected View selectedGiftView;
	private ViewStub giftNumInputStub;
	/**
	 * What codes for the handler: a one-second progress tick, the first frame rendered, and a
	 * delayed restart after playback completes.
	 */
	private static final int MSG_PROGRESS_UPDATE = 5003;
	private static final int MSG_PLAY_START = 5004;
	private static final int MSG_PLAY_COMPLETE = 5005;
	private ViewStub playerLoadingStub;
	private PlayerLoadingManager loadingHelper;
	private VideoXCDanmuView danmuView;
	private FollowManager attentionHelper;
	private ToggleLayout danmuSwitch;
	private EditText giftNumEdit;
	private TextView giftNumConfirmButton;
	protected GiftInfo selectedGift;
	public View giftNumberPanel;
	private ViewPager viewPager;
	private int screenWidth;
	/**
	 * Child pages in pager order, barrage page at index 0 and rank page at index 1;
	 * VideoInfoPagerAdapter.getItem reads them by position, so this order must match its titles.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private PagerSlidingTabStrip tabStrip;
	private VideoInfoPagerAdapter pagerAdapter;
	private VideoBarrageFragment barrageFragment;
	private VideoHotRankFragment rankFragment;
	private InputPanel inputPanel;
	private PopupWindow giftPopup;
	private ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
	private TextView giftMoneyView;
	private TextView giftCoinView;
	private TextView giftPayView;
	private TextView giftCountView;
	private Button giftGiveButton;
	private LinearLayout giftContainer;
	/**
	 * Index into gifts of the highlighted gift; it starts at 0, so fillGiftItems preselects the
	 * first gift.
	 */
	private int selectedGiftIndex;
	protected int giftCount = 1;
	/**
	 * Recipient of the next comment. Its uid defaults to the video id with an empty nickname, and
	 * sendComment sends a touid only when the nickname is non-empty, so an empty nickname means a
	 * plain comment rather than a reply.
	 */
	private UserBase targetUser = new UserBase();
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private IjkVideoView videoView;
	/**
	 * Current playback second. Comments and barrages are stamped with it, and showBarragesAt uses
	 * it as the barrageMap key.
	 */
	private int playTime = 0;
	private AnchorVideoDetailsData videoDetails;
	/**
	 * True while the next completion callback may be handled. onCompletion clears it and the
	 * MSG_PLAY_COMPLETE handler sets it again after restarting, so repeated completion callbacks
	 * in that window schedule only one restart.
	 */
	private AtomicBoolean completionPending = new AtomicBoolean(true);
	/**
	 * Drives the progress loop on the looper of the thread that builds the fragment; close removes
	 * every queued message and nulls this field.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A tick refreshes the time labels and seek bar, shows the barrages for the current
			// second, then advances one second and schedules itself again. Removing pending ticks
			// first keeps at most one tick queued even when another path has already queued one.
			// The loop stops when playTime reaches duration or playing is false.
			case MSG_PROGRESS_UPDATE:
				if (playing) {
					updateProgress(playTime);
					showBarragesAt(playTime + "");
					if (playTime < duration) {
						playTime++;
						handler.removeMessages(MSG_PROGRESS_UPDATE);
						handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);						
					}
				}
				break;
			// First frame reached: hide the loading animation and set the icon. playTime is
			// already 1 when the next tick is queued, so the tick one second later reports second
			// 1.
			case MSG_PLAY_START:
				updateProgress(playTime);
				updatePlayIcon();
				playerLoadingStub.setVisibility(View.GONE);
				loadingHelper.stopAnimation();
				playTime++;
				handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);
				break;
			// Loops the video: it plays again from the start, and the completion guard is re-armed
			// for the next end.
			case MSG_PLAY_COMPLETE:
				playVideo();
				completionPending.set(true);
				break;
			}
		}
	};
	private boolean hasLevelDrawable = false;
	
	/**
	 * Receives the follow result. On success it marks the details as followed, hides the follow
	 * button and broadcasts a success event; a failed result changes nothing, and the null check
	 * skips everything if the views were never set up.
	 */
	private FollowManager.FollowCallback attentionListener = new FollowManager.FollowCallback() {
		@Override
		public void onFollowResult(boolean isFollowed) {
			if (attentionButton == null) {
				return;
			}
			if (isFollowed)
			{
				videoDetails.setIsfans(true);
				attentionButton.setVisibility(View.GONE);
				EventBus.getInstance().send("action_attention_success", EventBus.DEFAULT_TYPE, null);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//防止屏幕休眠
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ns_live_gift_default).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		Bundle arguments = this.getArguments();
		if (arguments != null) {
			videoInfo = (AnchorVideo) arguments.get("videoInfo");
		}
		if (videoInfo != null) {
			// 默认至主播窗口
			resetTargetUser();
		}
		initViews(view);
		return view;
	}

	/**
	 * Wires the whole screen. The fragments list is cleared and refilled every time, so it always
	 * holds exactly the barrage and rank pages in that order; the child fragments themselves are
	 * created only once and reused if the view is built again.
	 */
	private void initViews(View view) {
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		inputPanel = new InputPanel(getActivity(), view, this);
		fragments.clear();
		giftNumInputStub = (ViewStub) view.findViewById(R.id.vs_giftnum_input);

		ResizeLayout rootLayout = (ResizeLayout) view.findViewById(R.id.rszl_root);

		if (barrageFragment == null) {
			barrageFragment = new VideoBarrageFragment();
			barrageFragment.setVideo(videoInfo);
			barrageFragment.setHostFragment(this);
		}
		fragments.add(barrageFragment);
		if (rankFragment == null) {
			rankFragment = new VideoHotRankFragment();
			rankFragment.setVideo(videoInfo);
		}
		fragments.add(rankFragment);
		playerLoadingStub = (ViewStub) view.findViewById(R.id.player_loading_stub);

		// The loading manager needs an attached activity and is built only once, around the
		// player-loading stub.
		if (loadingHelper == null && getActivity() != null) {
			loadingHelper = new PlayerLoadingManager(this, playerLoadingStub, "1");
		}

		attentionHelper = new FollowManager();
		adjustVideoLayout((FrameLayout) view.findViewById(R.id.fl_videoarea));
		titleLayout = view.findViewById(R.id.rl_videoinfo_titlte);
		controlLayout = view.findViewById(R.id.rl_videoinfo_ctrl_layout);
		// Title and control overlays start visible and are hidden after one second; tapping
		// click_areas toggles them back in onClick.
		titleLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				titleLayout.setVisibility(View.INVISIBLE);
				controlLayout.setVisibility(View.INVISIBLE);
			}
		}, 1000L);
		view.findViewById(R.id.click_areas).setOnClickListener(this);
		videoView = (IjkVideoView) view.findViewById(R.id.ijk_videoview);
		videoView.setOnInfoListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		backButton = (TextView) view.findViewById(R.id.tv_videoinfo_back);
		hotNumView = (TextView) view.findViewById(R.id.tv_videoinfo_hotNum);
		shareButton = (ImageView) view.findViewById(R.id.iv_videoinfo_share);
		playOrStopButton = (ImageView) view.findViewById(R.id.iv_playorstop);
		playOrStopButton.setOnClickListener(this);
		playingTimeView = (TextView) view.findViewById(R.id.tv_video_playingTime);
		endTimeView = (TextView) view.findViewById(R.id.tv_video_endTime);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		anchorIcon = (CircularImageView) view.findViewById(R.id.iv_anthoricon);
		anchorNameView = (TextView) view.findViewById(R.id.tv_anthor_name);
		anchorDescribeView = (TextView) view.findViewById(R.id.tv_anthor_describe);
		attentionButton = (TextView) view.findViewById(R.id.tv_add_attention);
		praiseButton = (ImageView) view.findViewById(R.id.iv_add_praise);
		praiseNumView = (TextView) view.findViewById(R.id.tv_praiseNum);
		attentionButton.setOnClickListener(this);
		viewPager = (ViewPager) view.findViewById(R.id.videoinfo_viewPager);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.videoinfo_indicator);
		pagerAdapter = new VideoInfoPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 with only two pages keeps both child fragments alive while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(2);
		tabStrip.setViewPager(viewPager);
		int textSelected = R.color.public_selece_textcolor;
		tabStrip.setTextColors(textSelected , R.color.livehall_tab_text_unselected);
		tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
		tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The detail request and the barrage request are independent. Barrages can arrive before
		// or after playback starts, and no barrage is shown until barrageMap is filled.
		if (videoInfo != null) {
			loadVideoInfo(videoInfo.getId() + "");
			loadBarrages(videoInfo.getId() + "");
		}
		danmuView = (VideoXCDanmuView) view.findViewById(R.id.rl_video_danmu);
		danmuSwitch = (ToggleLayout) view.findViewById(R.id.tl_video_danmu_switch);
		// Flips the danmu switch once, 200 ms after layout, with its animation.
		danmuSwitch.postDelayed(new Runnable() {
			@Override
			public void run() {
				danmuSwitch.animateToggle();
			}
		}, 200);
		// Tapping the switch row toggles it, then starts or stops the danmu view to match the new
		// checked state. CommonUtil2.isFastClick drops repeated taps.
		view.findViewById(R.id.rl_video_danmu_switch_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil2.isFastClick()) {
					return;
				}
				danmuSwitch.animateToggle();
				if (danmuSwitch.isChecked()) {
					danmuView.start();
				} else {
					danmuView.stop();
				}
			}
		});

		rootLayout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener() {
			@Override
			public void onKeyboardShow() {
			}

			@Override
			public void onKeyboardHeightChanged(int height) {
			}

			// When the keyboard closes while the custom gift count panel is on screen, the panel
			// is dismissed and the gift popup reopened, so closing the keyboard works like
			// cancelling the count.
			@Override
			public void onKeyboardHide() {

				if (giftNumberPanel != null && giftNumberPanel.isShown()) {
					hideCustomGiftInput();
				}
			}
		});
	}

	/**
	 * Gives the video area full width and a 4:3 height taken from screenWidth; for example, a
	 * width of 1080 px gives 1080 * 3 / 4 = 810 px.
	 */
	private void adjustVideoLayout(FrameLayout videoArea) {
		ViewGroup.LayoutParams layoutParams = videoArea.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = (screenWidth * 3) / 4;
		videoArea.setLayoutParams(layoutParams);
	}

	/**
	 * Shows position and duration as formatted times and sets the seek bar as a percentage with
	 * integer division. For example, position 30 of duration 120 gives 30 * 100 / 120 = 25; before
	 * the duration is known (0) the bar stays at 0.
	 */
	public void updateProgress(int position) {
		playingTimeView.setText(CommonUtil2.formatTime(getContext(), position));
		endTimeView.setText(CommonUtil2.formatTime(getContext(), duration));
		seekBar.setEnabled(true);
		seekBar.setMax(100);
		if(duration == 0)
		{
			seekBar.setProgress(0);			
		}
		else
		{			
			seekBar.setProgress((position * 100) / duration);
		}
	}

	/**
	 * bind video info to UI elements
	 */
	private void bindVideoInfo() {
		if (videoDetails != null) {
			hotNumView.setText("热度：" + videoDetails.getVideoHot());
			videoInfo = videoDetails.getVideo();
			anchorInfo = videoDetails.getAnchorinfo();
			if (anchorInfo != null) {
				imageLoader.displayImage(anchorInfo.getHeadimage120(), anchorIcon, displayOptions);
				anchorNameView.setText(anchorInfo.getNickname());
				// 显示用户等级
				if(isAdded())
				{
					Drawable levelDraw = getResources().getDrawable(CommonUtil2.getCreditLevelDrawable(anchorInfo.getCreditLevel()));
					levelDraw.setBounds(0, 0, levelDraw.getMinimumWidth(), levelDraw.getMinimumHeight());
					anchorNameView.setCompoundDrawables(levelDraw, null, null, null);
					hasLevelDrawable = true;

				}
				anchorDescribeView.setText(anchorInfo.getPublicnotice());
				if (videoDetails.isIsfans()) {
					attentionButton.setVisibility(View.GONE);
				} else {
					attentionButton.setVisibility(View.VISIBLE);
				}
				// 未点赞时才可点击
				praiseButton.setImageResource(videoDetails.getPraised()==0 ? R.drawable.video_cancel_praise : R.drawable.video_praise);
				praiseButton.setOnClickListener(videoDetails.getPraised() == 0 ? this : null);
				praiseNumView.setText(videoInfo.getUpnum() + " 赞");
			}
			playVideo();
		}
	}

	/**
	 * Stops any current playback before setting the new path, so a repeat call restarts from the
	 * beginning instead of layering two streams.
	 */
	private void startPlayback(final String url) {
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		videoView.setVideoPath(url);
		videoView.start();
	}

	/**
	 * Stops and releases the player and nulls videoView; after this, playVideo returns without
	 * doing anything.
	 */
	public void release() {
		if (videoView != null) {
			videoView.stopPlayback();
			videoView.release(true);
			videoView = null;
		}
	}

	/**
	 * Starts playback of the current video and shows the loading animation until the first frame
	 * arrives. playing is set here and danmu starts here, but playTime and duration are only reset
	 * when onInfo reports rendering start.
	 */
	public void playVideo() {
		if (videoView == null || videoInfo == null) {
			return;
		}

		startPlayback(videoInfo.getVideourl());
		LogUtil.debug("play url = " + videoInfo.getVideourl());
		
		playerLoadingStub.setVisibility(View.VISIBLE);
		loadingHelper.startAnimation();
		playing = true;
		danmuView.start();
	}

	/**
	 * Looks up the barrages for one second by its string key and sends each one to the danmu view
	 * in list order; a second with no entry shows nothing.
	 */
	public void showBarragesAt(String sec) {
		if (barrageMap == null) {
			return;
		}
		List<String> list = barrageMap.get(sec);
		if (list != null) {
			for (String string : list) {
				addDanmu(string);
			}
		}
	}

	/**
	 * Wraps one text as a DanmuItem keyed by the current time in milliseconds and hands it to the
	 * danmu view. Local comments and barrages use this to appear at once, before the server
	 * replies.
	 */
	public void addDanmu(String comment)
	{
		DanmuItem danmuItem = new DanmuItem();
		danmuItem.key = System.currentTimeMillis() + "";
		danmuItem.postContent = comment;
		danmuView.sendItem(danmuItem);
	}

	/**
	 * Fetches the video details by id. parseResponse turns the body into AnchorVideoDetailsDatas
	 * with Gson and returns null when the JSON does not fit, and loopj passes that value on to
	 * onSuccess or onFailure.
	 */
	private void loadVideoInfo(String vid) {
		NSHttpClient nsClient = new NSHttpClient();
		nsClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("id", vid);
		nsClient.get("http://api.streamhub.example/dynamic/video/getPlayVideoInfo", params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (AnchorVideoDetailsDatas) response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (AnchorVideoDetailsDatas) response);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			// Malformed JSON is only logged and gives null, which handleSuccess then reports as a
			// server-data error toast instead of throwing.
			protected AnchorVideoDetailsDatas parseVideoInfo(String rawJsonData, boolean isFailure) {
				LogUtil.debug(rawJsonData+"rawjson");
				AnchorVideoDetailsDatas  resultData = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultData = gson.fromJson(rawJsonData, AnchorVideoDetailsDatas.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultData;
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					AnchorVideoDetailsDatas response) {
				throwable.printStackTrace();
				CommonUtil2.showToast("网络连接超时，请重试");
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					AnchorVideoDetailsDatas response) {
				// Only code 200 with non-null data is used: the gift list is replaced, the UI is
				// bound and playback starts. Any other code shows the server's message, and a
				// missing body or data shows a generic error toast.
				if (response != null && response.getData() != null) {
					if (200 == response.getCode()) {
						videoDetails = response.getData();
						gifts.clear();
						gifts.addAll(videoDetails.getGiftlist());
						bindVideoInfo();
						// Runs after bindVideoInfo has replaced videoInfo, so the default target
						// uid is the id of the server's video object.
						targetUser.setUid(videoDetails.getVideo().getId());
					} else {
						CommonUtil2.showToast(response.getMessage());
					}
				} else {
					CommonUtil2.showToast("服务器数据异常～");
				}
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseVideoInfo(rawJsonData, isFailure);
			}
		});
	}
	/**
	 * Fetches the time-keyed barrages for the video, sent as subid. On success the whole map is
	 * replaced without a code check; a null body or null data leaves the previous map in place.
	 */
	private void loadBarrages(String sid) {
		NSHttpClient nsClient = new NSHttpClient();
		nsClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("subid", sid);
		nsClient.get("http://api.streamhub.example/dynamic/comment/getBarrage", params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (AnchorVideoBarrageDatas) response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (AnchorVideoBarrageDatas) response);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			protected AnchorVideoBarrageDatas parseBarrages(String rawJsonData, boolean isFailure) {
				AnchorVideoBarrageDatas resultData = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultData = gson.fromJson(rawJsonData, AnchorVideoBarrageDatas.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultData;
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					AnchorVideoBarrageDatas response) {
				throwable.printStackTrace();
				CommonUtil2.showToast("网络连接超时，请重试");
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					AnchorVideoBarrageDatas response) {
				if (response != null && response.getData() != null) {
					barrageMap = response.getData();
				}
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseBarrages(rawJsonData, isFailure);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsHelper.logInfo(getPageTitle2());
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ns_anchorvideo_info_layout, null);
	}

	@Override
	public String getPageTitle2() {
		return "视频详情";
	}

	/**
	 * Handles only the first completion per cycle: it resets the display to 0, stops the tick, and
	 * asks the handler to replay after one second.
	 */
	@Override
	public void onCompletion(IMediaPlayer arg0) {
		if (completionPending.get()) {
			updateProgress(0);
			handler.removeMessages(MSG_PROGRESS_UPDATE);
			handler.sendEmptyMessageDelayed(MSG_PLAY_COMPLETE, 1000L);
			completionPending.set(false);
		}
	}

	@Override
	public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public boolean onInfo(IMediaPlayer arg0, int what, int arg2) {
		LogUtil.logWithTag("OnInfo", " what == " + what);
		switch (what) {
		case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			playTime = 0;
			duration = videoView.getDuration() / 1000;
			handler.sendEmptyMessageDelayed(MSG_PLAY_START, 80);
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
			playTime = videoView.getCurrentPosition() / 1000;
			handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 80);
			break;
		}
		return false;
	}

	@Override
	public void onPrepared(IMediaPlayer arg0) {
	}

	/**
	 * Keeps the seek bar and the second counter in step with dragging. While the thumb moves,
	 * playing is false, which also stops the tick loop from rescheduling itself.
	 */
	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar arg0, int position, boolean arg2) {
			if (!playing) {
				handler.removeMessages(MSG_PROGRESS_UPDATE);
				playingTimeView.setText(CommonUtil2.formatTime(getContext(), duration * position / 100));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			playing = false;
		}

		/**
		 * On release the player seeks in milliseconds (duration 120 at 25 % gives 120 * 25 / 100 *
		 * 1000 = 30000) and playTime is set to the same second. The tick is re-armed only if the
		 * player is actually playing, so releasing the thumb while paused keeps the loop stopped.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			playing = true;
			int progress = arg0.getProgress();
			if(videoView != null)
			{
				videoView.seekTo(duration * progress / 100 * 1000);
				playTime = progress * duration / 100;
				updateProgress(playTime);
				if (handler != null && videoView.isPlaying()) {
					handler.removeMessages(MSG_PROGRESS_UPDATE);
					handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);
				}
			}
		}
	}

	/**
	 * Supplies the two child pages, with the tab titles matching the order of the fragments list;
	 * the count comes from titles, so getItem is only asked for positions 0 and 1.
	 */
	public class VideoInfoPagerAdapter extends FragmentStatePagerAdapter {

		// Tab标题
		private String[] titles = { "弹幕评论", "热度排行" };

		public String[] getTitles() {
			return titles;
		}

		public VideoInfoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = fragments.get(0);
				break;
			case 1:
				fragment = fragments.get(1);
				break;
			}
			return fragment;
		}
	}

	/**
	 * Returns the shared recipient object itself, so callers see later changes made by selectUser
	 * and resetTargetUser.
	 */
	public UserBase getTargetUser() {
		return targetUser;
	}

	/**
	 * Turns the next comment into a reply: the chosen user's uid and nickname are copied into the
	 * shared targetUser, which is passed to the input panel, and input is opened.
	 */
	public void selectUser(UserBase user) {
		targetUser.setUid(user.getUid());
		targetUser.setNickname(user.getNickname());
		inputPanel.setTargetUser(targetUser);
		inputPanel.requestInput();
	}

	/**
	 * Goes back to commenting on the video itself. It needs videoInfo to be non-null, and the
	 * empty nickname is what makes sendComment leave out touid.
	 */
	public void resetTargetUser() {
		targetUser.setUid(videoInfo.getId());
		targetUser.setNickname("");
	}

	/**
	 * Shows the comment as danmu right away, then posts it as type 3 with the video id and current
	 * second. touid is added only for replies. On code 200 the recipient is reset, the input
	 * cleared and the barrage page refreshed; other codes show the server message.
	 */
	public void sendComment(String content) {
		addDanmu(content);
		NSHttpClient httpClient = new NSHttpClient();
		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("type", 3);
		params.put("subid", videoInfo.getId());
		params.put("times", playTime);
		if (!TextUtils.isEmpty(targetUser.getNickname())) {
			params.put("touid", targetUser.getUid());
		}
		params.put("content", content);
		httpClient.post("http://api.streamhub.example/dynamic/comment/addComment", params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (BaseResultInfo) response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (BaseResultInfo) response);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			protected BaseResultInfo parseBaseResult(String rawJsonData, boolean isFailure) {
				BaseResultInfo resultData = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultData = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultData;
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BaseResultInfo response) {
				throwable.printStackTrace();
				CommonUtil2.showToast("网络连接超时，请重试");
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					BaseResultInfo response) {
				LogUtil.debug("-----rawJsonResponse = " + rawJsonResponse);
				if (response != null) {
					if (response.getCode() == 200) {
						CommonUtil2.showToast("评论成功");
						resetTargetUser();
						inputPanel.setTargetUser(getTargetUser());
						inputPanel.clearInput();
						if (barrageFragment != null) {
							barrageFragment.refresh();
						}
					} else {
						CommonUtil2.showToast("评论失败：" + response.getMessage());
					}
				} else {
					CommonUtil2.showToast("网络连接失败，请重试");
				}
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseBaseResult(rawJsonData, isFailure);
			}
		});
	}

	/**
	 * Like sendComment but type 4 with no recipient: the text is shown locally, then stored at the
	 * current second, and the barrage page is refreshed on success.
	 */
	public void sendBarrage(String content) {
		addDanmu(content);
		NSHttpClient httpClient = new NSHttpClient();
		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("type", 4);
		params.put("subid", videoInfo.getId());
		params.put("times", playTime);
		params.put("content", content);
		httpClient.post("http://api.streamhub.example/dynamic/comment/addBarrage", params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (BaseResultInfo) response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (BaseResultInfo) response);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			protected BaseResultInfo parseBaseResult(String rawJsonData, boolean isFailure) {
				BaseResultInfo resultData = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultData = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultData;
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BaseResultInfo response) {
				throwable.printStackTrace();
				CommonUtil2.showToast("网络连接超时，请重试");
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					BaseResultInfo response) {
				LogUtil.debug("--rawJsonResponse--"+rawJsonResponse);
				if (response != null) {
					if (response.getCode() == 200) {
						if (barrageFragment != null) {
							barrageFragment.refresh();
						}
					} else {
						CommonUtil2.showToast("操作失败：" + response.getMessage());
					}
				} else {
					CommonUtil2.showToast("网络连接失败，请重试");
				}
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseBaseResult(rawJsonData, isFailure);
			}
		});
	}

	/**
	 * Posts a gift of count items for this video. On success it formats a text from a string
	 * resource with the sender's nickname, the gift name, "x" + count and the total price (price
	 * 10 times count 5 gives "50"), and posts that through sendBarrage, so the gift also appears
	 * and is stored as a barrage.
	 */
	public void sendGift(final GiftInfo gift, final int count) {
		NSHttpClient httpClient = new NSHttpClient();
		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("videoId", videoInfo.getId());
		params.put("gid", gift.getGid());
		params.put("count", count);
		httpClient.post("http://api.streamhub.example/dynamic/video/sendGift", params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (BaseResultInfo) response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (BaseResultInfo) response);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			protected BaseResultInfo parseBaseResult(String rawJsonData, boolean isFailure) {
				BaseResultInfo resultData = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultData = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultData;
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BaseResultInfo response) {
				throwable.printStackTrace();
				CommonUtil2.showToast("网络连接超时，请重试");
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					BaseResultInfo response) {
				if (response != null) {
					if (response.getCode() == 200) {
						CommonUtil2.showToast("赠送成功");
						String content = getContext().getString(R.string.video_send_gift_content,
								NineShowApplication.currentUser.getNickname(), gift.getName(), "x" + count,
								"" + gift.getPrice() * count);
						sendBarrage(content);
					} else {
						CommonUtil2.showToast("赠送失败：" + response.getMessage());
					}
				} else {
					CommonUtil2.showToast("网络连接失败，请重试");
				}
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseBaseResult(rawJsonData, isFailure);
			}
		});
	}

	/**
	 * Deletes one comment by id with a GET of type 3 scoped to this video, and refreshes the
	 * barrage page when the server answers 200.
	 */
	public void deleteComment(String id) {
		NSHttpClient httpClient = new NSHttpClient();
		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("type", 3);
		params.put("subid", videoInfo.getId());
		params.put("id", id);
		httpClient.get("http://api.streamhub.example/dynamic/comment/delComment", params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (BaseResultInfo) response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (BaseResultInfo) response);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			protected BaseResultInfo parseBaseResult(String rawJsonData, boolean isFailure) {
				BaseResultInfo resultData = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultData = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultData;
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BaseResultInfo response) {
				throwable.printStackTrace();
				CommonUtil2.showToast("网络连接超时，请重试");
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					BaseResultInfo response) {
				if (response != null) {
					if (response.getCode() == 200) {
						CommonUtil2.showToast("删除成功");
						if (barrageFragment != null) {
							barrageFragment.refresh();
						}
					} else {
						CommonUtil2.showToast("删除失败：" + response.getMessage());
					}
				} else {
					CommonUtil2.showToast("网络连接失败，请重试");
				}
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseBaseResult(rawJsonData, isFailure);
			}
		});
	}

	/**
	 * Creates the gift popup once and reuses it. Gift items are inflated only while the container
	 * has no children, which covers the first opening and a gift list that was empty before;
	 * otherwise only the balances are refreshed. The count row's click listener is set again on
	 * each call, and the popup is anchored at the bottom of the base class's rootView.
	 */
	public void showGiftPopup() {
		CommonUtil2.hideSoftInput(getContext());
		if (giftPopup == null) {
			View giftLayout = LayoutInflater.from(getContext()).inflate(R.layout.ns_anchorvideo_gift, null);
			giftPopup = new PopupWindow(giftLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			giftPopup.setTouchable(true);
			giftPopup.setOutsideTouchable(true);
			giftPopup.setFocusable(true);
			giftPopup.setBackgroundDrawable(new ColorDrawable(0));
			giftPopup.setAnimationStyle(R.style.bottomAnimation);
			giftPopup.update();
		}
		if (giftContainer == null || giftContainer.getChildCount() < 1) {
			View giftLayout = giftPopup.getContentView();
			initGiftPopup(giftLayout);
			fillGiftItems();
		} else {
			if (NineShowApplication.currentUser != null) {
				giftMoneyView.setText(NineShowApplication.currentUser.getMoney() + "");
				giftCoinView.setText(NineShowApplication.currentUser.getTokencoin() + "");
			}
		}
		View giftCountLayout = giftPopup.getContentView().findViewById(R.id.count_layout);
		giftCountLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showGiftCountMenu();
			}});
		giftPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Caches the popup's views and fixes the gift row height at 100 dp. The give button asks a
	 * logged-out user to log in, and otherwise sends the selected gift with the current giftCount;
	 * nothing is sent when no gift is selected.
	 */
	private void initGiftPopup(View gitfPopup) {
		giftContainer = (LinearLayout) gitfPopup.findViewById(R.id.giftcontainer);
		giftMoneyView = (TextView) gitfPopup.findViewById(R.id.anchorvideo_gift_money);
		giftCoinView = (TextView) gitfPopup.findViewById(R.id.anchorvideo_gift_coin);
		giftPayView = (TextView) gitfPopup.findViewById(R.id.anchorvideo_gift_pay);
		giftCountView = (TextView) gitfPopup.findViewById(R.id.anchorvideo_gift_count);
		giftGiveButton = (Button) gitfPopup.findViewById(R.id.iv_giftGiveing_button);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftContainer.getLayoutParams();
		layoutParams.height = CommonUtil2.dipToPx(getContext(), 100.0F);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		giftContainer.setLayoutParams(layoutParams);
		giftGiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NineShowApplication.userManager.isLoggedIn() && getActivity() != null) {
					CommonUtil2.showLoginDialog(getActivity(), getString(R.string.anchor_dynamic_tips));
					return;
				}
				if (selectedGift != null) {
					sendGift(selectedGift, giftCount);
				}
			}
		});
	}

	/**
	 * Inflates one item per gift in list order. The item whose index equals selectedGiftIndex gets
	 * the pressed background and becomes selectedGift and selectedGiftView, so by default the
	 * first gift is selected without a tap.
	 */
	private void fillGiftItems() {
		if (NineShowApplication.currentUser != null) {
			giftMoneyView.setText(NineShowApplication.currentUser.getMoney() + "");
			giftCoinView.setText(NineShowApplication.currentUser.getTokencoin() + "");
		}
		int size = gifts.size();
		for (int i = 0; i < size; i++) {
			View view = View.inflate(getContext(), R.layout.ns_live_gift_item, null);
			final GiftInfo gift = gifts.get(i);
			LinearLayout giftLayout = (LinearLayout) view.findViewById(R.id.gift_ll);
			final FrameLayout itemFrame = (FrameLayout) view.findViewById(R.id.fl_gift_item);
			ImageView tag = (ImageView) view.findViewById(R.id.gift_tag);
			ImageView thumb = (ImageView) view.findViewById(R.id.gift_thumb);
			TextView name = (TextView) view.findViewById(R.id.gift_name);
			TextView price = (TextView) view.findViewById(R.id.gift_price);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftLayout.getLayoutParams();
			layoutParams.height = CommonUtil2.dipToPx(getContext(), 80.0F);
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.leftMargin = CommonUtil2.dipToPx(getContext(), 15.0F);
			layoutParams.rightMargin = CommonUtil2.dipToPx(getContext(), 15.0F);
			giftLayout.setLayoutParams(layoutParams);
			if (selectedGiftIndex == i) {
				itemFrame.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
				selectedGiftView = itemFrame;
				selectedGift = gift;
			} else {
				itemFrame.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
			}
			price.setText(gift.getPrice() + "九币");
			name.setText(gift.getName());
			name.setVisibility(View.VISIBLE);
			tag.setVisibility(View.GONE);
			// Thumbnails are loaded from a URL built from the gift's gid.
			loadImage(thumb, "http://static.streamhub.example/resource/mobile/image/gift/mgift" + gift.getGid() + ".png");
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A tap needs a logged-in user, then moves the highlight: the previous item's
					// background is reset, and the gift, its index in gifts and its frame are
					// recorded as the new selection.
					if (!NineShowApplication.userManager.isLoggedIn() && getActivity() != null) {
						CommonUtil2.showLoginDialog(getActivity(), getString(R.string.anchor_dynamic_tips));
						return;
					}
					if (selectedGiftView != null) {
						selectedGiftView.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
					}
					selectedGift = gift;
					selectedGiftIndex = gifts.indexOf(gift);
					itemFrame.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
					selectedGiftView = itemFrame;
				}
			});
			giftContainer.addView(view);
		}
	}

	/**
	 * Opens a list of preset counts above the count row. The list is at least 6 × 13 dp wide: if
	 * the count row is wider, the list takes its width and left edge; otherwise it is centred on
	 * the row. For example, a 60 px row with a 78 px list starts 9 px left of the row.
	 */
	private void showGiftCountMenu() {
		final String[] groupCounts = getContext().getResources().getStringArray(R.array.gift_group_count);
		View countLayout = giftPopup.getContentView().findViewById(R.id.count_layout);
		View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
		ListView chatList = (ListView) view.findViewById(R.id.chat_list);
		int width = CommonUtil2.dipToPx(getActivity(), 13.0F) * 6;
		int countWidth = countLayout.getWidth();
		int offsetX = 0;
		if (countWidth > width) {
			offsetX = countLayout.getLeft();
			width = countWidth;
		} else {
			offsetX = countLayout.getLeft() - (width - countWidth) / 2;
		}
		int height = (int) getContext().getResources().getDimension(R.dimen.pop_group_gift_height);
		final PopupWindow popup = new PopupWindow(view, width, height);
		chatList.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(getContext(), R.layout.ns_live_pop_chat_to_item1, null);
					holder.textView = (TextView) convertView.findViewById(R.id.text1);
					holder.imageView = (ImageView) convertView.findViewById(R.id.image);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.textView.setText("" + groupCounts[position]);
				holder.imageView.setVisibility(View.GONE);
				return convertView;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public int getCount() {
				return groupCounts.length;
			}

			class ViewHolder {
				TextView textView;
				ImageView imageView;
			}
		});
		chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Entry 0 switches to the custom count panel and closes both popups; every other
				// entry must be a numeric string, because it is parsed straight into giftCount.
				if(position !=0 )
				{					
					giftCountView.setText(groupCounts[position]);
					giftCount = Integer.valueOf(groupCounts[position]);
					popup.dismiss();
				}else
				{
					popup.dismiss();
					if(giftPopup != null && giftPopup.isShowing())
					{
						giftPopup.dismiss();
					}
					showCustomGiftInput();
				}
			}
		});
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		View view2 = giftPopup.getContentView().findViewById(R.id.gift_count_layout);
		// The vertical offset from the bottom is the height of the gift count area minus its top
		// padding, which places the list just above that area.
		popup.showAtLocation(rootView, Gravity.LEFT | Gravity.BOTTOM, offsetX, view2.getHeight() - view2.getPaddingTop());
	}

	/**
	 * Loads the image only when the image loader was obtained in onCreate, using the shared
	 * display options and no listener.
	 */
	private void loadImage(ImageView image, String url) {
		if (imageLoader != null) {
			imageLoader.displayImage(url, image, displayOptions, null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_videoinfo_back) {
			close();
		} else if (v.getId() == R.id.tv_add_attention) {
			if (!NineShowApplication.userManager.isLoggedIn() && getActivity() != null) {
				CommonUtil2.showLoginDialog(getActivity(), getString(R.string.anchor_dynamic_tips));
				return;
			}
			if(getActivity() != null)
				attentionHelper.follow(getActivity(), videoDetails.getAnchorinfo().getUid() + "", false, attentionListener);
		} else if (v.getId() == R.id.iv_add_praise) {
			if (!NineShowApplication.userManager.isLoggedIn() && getActivity() != null) {
				CommonUtil2.showLoginDialog(getActivity(), getString(R.string.anchor_dynamic_tips));			
				return;
			}
			praise();
		} else if (v.getId() == R.id.iv_videoinfo_share) {
			if(videoInfo == null || videoDetails == null)
				return;
			ShareAdvertise shareAdvertise = new ShareAdvertise();
			shareAdvertise.setShareTitle(videoInfo.getVideo_title());
			shareAdvertise.setShareUrl(videoDetails.getShareurl());
			ShareHelper.shareAdvertiseNow(getActivity(), shareAdvertise);
		} else if (v.getId() == R.id.click_areas) {
			// Tapping the video area closes any open input and toggles the title and control
			// overlays together.
			inputPanel.hideInput();
			if (titleLayout.getVisibility() == View.INVISIBLE) {
				titleLayout.setVisibility(View.VISIBLE);
				controlLayout.setVisibility(View.VISIBLE);
			} else {
				titleLayout.setVisibility(View.INVISIBLE);
				controlLayout.setVisibility(View.INVISIBLE);
			}

		} else if (v.getId() == R.id.iv_playorstop) {
			// Pausing removes the pending tick so playTime stops advancing. Resuming sends a tick
			// at once, and since playing was never cleared, that tick reschedules itself every
			// second.
			if (videoView.isPlaying()) {
				handler.removeMessages(MSG_PROGRESS_UPDATE);
				videoView.pause();
			} else {
				handler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
				videoView.start();
			}
			updatePlayIcon();
		}
	}

	/**
	 * Shows the stop icon while playing and the play icon otherwise, matching what a tap on the
	 * button will do.
	 */
	private void updatePlayIcon() {
		if (videoView.isPlaying()) {
			playOrStopButton.setImageResource(R.drawable.video_stop);
		} else {
			playOrStopButton.setImageResource(R.drawable.video_play);
		}
	}
	
	/**
	 * Sends a type-3 praise for the video, adding the user's token when one is logged in. On code
	 * 200 it marks the video praised, raises the local count by one and swaps the button's
	 * listener for one that does nothing, so later taps send no request. Other codes are shown in
	 * a toast.
	 */
	public void praise() {
		AsyncHttpClient httpClient = new NSHttpClient();
		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("subid", videoInfo.getId());
		params.put("type", 3);
		if (NineShowApplication.currentUser != null) {
			params.put("token", NineShowApplication.currentUser.getToken());
		}
		httpClient.get("https://api.streamhub.example/dynamic/praise/addPraise", params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Object response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (CommentResult) response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (CommentResult) response);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			protected CommentResult parseCommentResult(String rawJsonData, boolean isFailure) throws Throwable {
				CommentResult resultData = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultData = gson.fromJson(rawJsonData, CommentResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultData;
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					CommentResult response) {
				ToastUtil.show(getActivity(), "网络连接超时，请重试");
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					CommentResult response) {
				if (response != null && 200 == response.getCode()) {
					videoDetails.setPraised(1);
					videoInfo.setUpnum(videoInfo.getUpnum() + 1);
					praiseNumView.setText(videoInfo.getUpnum() + "赞");
					praiseButton.setImageResource(R.drawable.video_praise);
					praiseButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				} else if (response != null) {
					ToastUtil.show(getActivity(), "code == " +response.getCode()
					+ " message == " + response.getMessage());
				}
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseCommentResult(rawJsonData, isFailure);
			}
		});
	}
	
	/**
	 * Closes the page on the back key and returns true for every key code, so this method consumes
	 * every key event it receives.
	 */
	public boolean onBackKey(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}
		return true;
	}

	/**
	 * The order matters: the player is released first, then the playing flag is cleared and every
	 * queued message removed before the handler is nulled, so no pending tick or restart reaches
	 * the released views. After that the danmu view is reset and the activity finished.
	 */
	public void close() {
		release();
		if (handler != null) {
			playing = false;
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		danmuView.reset();
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Shows the panel for typing a gift count. It needs an attached activity and an existing gift
	 * popup. The ViewStub is inflated and its listeners wired only on the first call; later calls
	 * just show the panel, focus the field and open the soft keyboard 200 ms later so the field
	 * can take focus first.
	 */
	private void showCustomGiftInput() {
		if (getActivity() == null || giftPopup == null) {
			return;
		}
		if (giftNumberPanel == null) {
			giftNumInputStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
			giftNumberPanel = giftNumInputStub.inflate();
			giftNumEdit = (EditText) giftNumberPanel.findViewById(R.id.et_gift_othernum);
			giftNumConfirmButton = (TextView) giftNumberPanel.findViewById(R.id.btn_giftnum_confirm);
			// Normalises the typed count. lastValue holds the number before each edit, or -1 when
			// the field was empty.
			giftNumEdit.addTextChangedListener(new TextWatcher() {
				private int lastValue = 0;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					if (TextUtils.isEmpty(s)) {
						lastValue = -1;
					} else {
						lastValue = Integer.valueOf(s.toString());
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Rewrites only when the text changed to another number, is a multi-character
					// zero, or was cleared from a number. Leading zeros are stripped ("007"
					// becomes "7", "00" becomes "0"), and anything longer than five digits is
					// replaced by "99999", with a toast when the value was already 99999.
					if ((!TextUtils.isEmpty(s) || lastValue != -1) && (TextUtils.isEmpty(s)
							|| (Integer.valueOf(s.toString()) == 0 && s.toString().length() > 1)
							|| lastValue != Integer.valueOf(s.toString()))) {
						while (s.toString().length() > 1 && s.toString().startsWith("0")) {
							s.delete(0, 1);
						}

						if (s.length() > 5) {
							if (lastValue == 99999) {
								// 已到达最大数量99999个
								CommonUtil2.showToast("已到最大数量99999个");
								giftNumEdit.setText("99999");
								giftNumEdit.setSelection(5);
							} else {
								giftNumEdit.setText("99999");
								giftNumEdit.setSelection(5);
							}
						} else {
							giftNumEdit.setText(s);
							giftNumEdit.setSelection(s.length());
						}
					}
				}
			});
			// The keyboard Done action hides the keyboard and accepts a non-zero value into the
			// count label and giftCount. It returns true only then, so an empty or zero entry
			// leaves the default editor handling in place.
			giftNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean flag = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager) v.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						String val = giftNumEdit.getText().toString().trim();
						if (!TextUtils.isEmpty(val) && Integer.valueOf(val) != 0) {
							giftCountView.setText(val);
							giftCount = Integer.valueOf(val);
							flag = true;
						} else {
							flag = false;
						}
					}
					return flag;
				}
			});
			// Confirm accepts only a non-zero count. It hides the panel, reopens the gift popup,
			// writes the count to the label and giftCount, clears the field and closes the
			// keyboard.
			giftNumConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String amount = giftNumEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(amount) && Integer.valueOf(amount) != 0) {
						giftNumberPanel.setVisibility(View.INVISIBLE);
						showGiftPopup();
						giftCountView.setText(amount);
						giftCount = Integer.valueOf(giftCountView.getText().toString().trim());
						giftNumEdit.setText("");
						CommonUtil2.hideSoftInput(getActivity());
					}
				}
			});

			// A tap on the panel outside its controls cancels: the panel is hidden, the field
			// cleared and the gift popup reopened, and giftCount is left unchanged.
			giftNumberPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					giftNumberPanel.setVisibility(View.INVISIBLE);
					giftNumEdit.setText("");
					showGiftPopup();
					CommonUtil2.hideSoftInput(getActivity());
				}
			});

		}
		giftNumberPanel.setVisibility(View.VISIBLE);
		giftNumEdit.setFocusable(true);
		giftNumEdit.requestFocus();
		giftNumEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				CommonUtil2.showSoftInput(giftNumEdit.getContext());
			}
		}, 200);

	}

	/**
	 * Cancels the custom count the same way. It expects the panel to be inflated already, which
	 * the keyboard-hide listener checks before calling it.
	 */
	public void hideCustomGiftInput() {
		giftNumberPanel.setVisibility(View.INVISIBLE);
		giftNumEdit.setText("");
		showGiftPopup();
	}
}
