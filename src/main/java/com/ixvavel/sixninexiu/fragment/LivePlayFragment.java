/*
 * Plays a live room's stream in an IjkVideoView, with a second view for a PK partner's stream, and
 * manages the loading, end and status overlays. It also hosts a side drawer with volume, feature
 * and game grids. onActivityCreated reads the anchor arguments, builds the views, may start
 * playback at once, sets up a two-page ViewPager holding the room fragment, and then logs in or
 * enters the room over HTTP. handleEnterResult stores the RoomInfo, rebuilds and replays the
 * address when needed, and then connects the chat gateway, whose messages reach the shared handler
 * and are passed on to the room fragment. exitRoom sets handler to null, and the null checks on
 * handler then stop any pending work.
 */
package com.ixvavel.sixninexiu.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ijkplayer.widget.media.IjkVideoView;
import com.lib.player.RtmpUrlUtils;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.BottomGameAdapter;
import com.ixvavel.sixninexiu.adapter.LiveMoreAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.application.NineShowApplication.NetType;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.common.UserManager2;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.util.AppConfig;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.GuideOverlay;
import com.ixvavel.sixninexiu.common.util.ImageLoadUtils;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.PlayEndDialog;
import com.ixvavel.sixninexiu.common.util.RoomApi;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvavel.sixninexiu.lib.socket.ClientHandler;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.LoginResultHandler;
import com.ixvavel.sixninexiu.manager.MessageCenterManager;
import com.ixvavel.sixninexiu.config.PlayerConfig;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout.OnLayoutClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;

/**
 * Acts as its own click, layout-click and player listener, so one instance receives events from
 * the drawer grids, the PK controls and the main video view, including every main view that
 * recreateVideoView builds.
 */
public class LivePlayFragment extends BaseFragment2 implements OnClickListener, OnLayoutClickListener, OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener 
{
    private static final String TAG = LivePlayFragment.class.getSimpleName();
    /**
     * These what codes go to loadingHandler. The drawer, back-reset and retry codes below go to
     * handler, which also receives ClientHandler codes from the chat client.
     */
    private final static int    MSG_SHOW_LOADING = 1;
    private final static int    MSG_HIDE_LOADING = 2;
    private final static int    MSG_SHOW_DRAWER  = 69;
    private final static int    MSG_HIDE_DRAWER  = 70;
    /**
     * How long the drawer stays open after MSG_SHOW_DRAWER before MSG_HIDE_DRAWER closes it again.
     */
    private final static int    DRAWER_DELAY_MS  = 1500;
    private static final int    MSG_RESET_BACK   = 5001;
    private static final int    MSG_RETRY_PLAY   = 5002;
    /**
     * Upper bound on MSG_RETRY_PLAY replays. retryCount only ever grows in this class, so the
     * bound counts every retry since the fragment was created: retries 0 to 19 replay, and the
     * message that finds retryCount at 20 shows the end view instead.
     */
    private static final int    MAX_RETRY        = 20;
    /**
     * A second back press inside this window exits; MSG_RESET_BACK clears backPressed when the
     * window ends.
     */
    private static final int    BACK_WINDOW_MS   = 2000;
    private int retryCount = 0;
    /**
     * handleMoreItem waits this long after closing the drawer before it calls setAudioOnly.
     */
    public static final int SWITCH_DELAY_MS = 280;
    /**
     * backPressed is set by the first back press and cleared by MSG_RESET_BACK. While exitLocked
     * is true, a second press does not exit.
     */
    private boolean     backPressed  = false;
    private boolean     exitLocked   = false;
    /**
     * When true, MSG_SHOW_LOADING hides the loading layout instead of starting the spinner.
     * showLoadingState and exitRoom set it, and this class never clears it.
     */
    private boolean     loadingHidden;
    /**
     * Fixed page list read by LivePagerAdapter: index 0 is an empty page and index 1 is the room
     * fragment.
     */
    private Fragment[]            pages;
    public ViewPager              viewPager;
    public DrawerLayout           drawerLayout;
    private MBLiveRoomFragment    roomFragment;
    /**
     * Keeps at most one MSG_RETRY_PLAY pending. onError clears it when it schedules a retry, and
     * the retry handler sets it again after replaying.
     */
    private AtomicBoolean         retryAllowed = new AtomicBoolean(true);
    /**
     * Read from PlayerConfig in prepareEnter. When true, playRtmp, switchRoomUrl and playPkUrl
     * pass addresses through RtmpUrlUtils.getSpeedPath, and updateVideoUrl may update the stored
     * host.
     */
    private boolean               useSpeedPath = false;
    private RelativeLayout        loadingLayout;
    private ImageView             loadingIcon;
    private ImageView             giftShowButton;
    private View                  closeButton;
    private LinearLayout          playStatusLayout;
    private ImageView             playStatusIcon;
    private View                  netTipsView;
    private AudioManager          audioManager         = null;
    private SeekBar               volumeBar;
    private ImageView             volumeIcon;
    /**
     * Level shown on volumeBar, mirroring the music stream. A value of 0 counts as muted for
     * updateVolumeIcon and for the mute button.
     */
    private int                   currentVolume;
    /** 关闭声音之前的声音大小 **/
    private int                   defaultVolume;
    private FrameLayout           mainFrame;
    private ImageView             loadingPoster;
    private View                  loadingAndEndView;
    private GridView              topGrid;
    private GridView              bottomGrid;
    private View                  topLayer;
    private View                  bottomLayer;
    private View                  slideDownBtn;
    private View                  slideUpBtn;
    private RelativeLayout        pkLayout;
    private ImageView             halfBgImage;
    /**
     * Video height as a fraction of screen width, set by applyRoomType. For example, a width of
     * 1080 with 0.75 gives 810 px in showPlayStatus and animateVideoHeight.
     */
    private float                 drawerScale          = 0.75F;
    private PlayEndDialog         playEndDialog;
    private ClientManager         clientManager;
    private PlayerConfig          playerConfig;
    private IjkVideoView                videoView;
    private IjkVideoView            pkVideoView;
    private RoomInfo              roomInfo;
    private AnimationDrawable     loadingAnim;
    
    /**
     * Set to 1 when the not-playing icon must be shown while the fragment is not added; onStart
     * shows the icon and resets the value to 0.
     */
    private int                   pendingShowLoading   = 0;
    private String                roomId;
    private String                posterUrl;
    private String                videoFlow;
    /**
     * videoFlow and videoDomain start from the launch arguments. handleEnterResult compares them
     * with the server's values to decide whether to rebuild the address.
     */
    private String                videoDomain          = null;
    /**
     * The target audio-only state, read when the delayed switch runs. If the user taps several
     * times before the delay ends, every delayed call applies the state of the last tap.
     */
    private boolean               switchAudioPending   = false;
    private BottomGameAdapter     gameAdapter;
    private AnchorInfo            anchorInfo;
    private PKAnchorInfo          pkAnchor;
    private ImageView             pkVoiceIcon;
    private ImageView             pkCloseIcon;
    private View                  pkClickView;
    /**
     * Set by applyRoomType; initPages passes it to the room fragment.
     */
    private int                   roomType;
    private List<Version>         roomVersions;
    /**
     * Credentials from the launch arguments. A non-empty uid makes prepareEnter log in with them
     * unless the same user is already logged in.
     */
    String                  uid                  = null;
    String                  sign                 = null;
    /**
     * Only read by the render-start log line in onInfo; this class never assigns it after its
     * initial 0.
     */
    long                    requestStartTime     = 0L;
    /**
     * Main-thread handler shared with ClientManager. It runs the drawer timing, the back-press
     * window and the play retries, and it receives the chat client's messages. exitRoom and
     * onDestroy set it to null, so every poster checks it first.
     */
    @SuppressLint("HandlerLeak")
    private Handler               handler              = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case MSG_SHOW_DRAWER:
                    // drawerOpened stops the guide's dismiss listener from scheduling a second
                    // peek. toggleDrawer opens the drawer if it is closed, and the delayed
                    // MSG_HIDE_DRAWER closes it 1500 ms later.
                    drawerOpened = true;
                    toggleDrawer();
                    handler.sendEmptyMessageDelayed(MSG_HIDE_DRAWER,
                        DRAWER_DELAY_MS);
                    break;
                case MSG_HIDE_DRAWER:
                    closeDrawer();
                    break;
                case MSG_RESET_BACK:
                    backPressed = false;
                    break;
                case MSG_RETRY_PLAY:
                    if (retryCount >= MAX_RETRY) 
                    {
                        showPlayEnd();
                    } else {
                        // Replays the stored address and reopens the retry gate, so the next
                        // onError can schedule another attempt.
                        play();
                        retryAllowed.set(true);
                        retryCount += 1;
                    }
                    break;
            case ClientHandler.MSG_CHAT:
                // Each chat notice that is not empty goes to the room fragment first. Apart from
                // that, this handler reacts only to msgId 57 and msgId 2.
                ChatMessage chatMessage = new ChatMessage();
                String notice = (String) msg.obj;
                if (!"".equals(notice)) {
                    chatMessage.parseJson(notice);
                    if(roomFragment!=null){
                        roomFragment.handleServerMessage(msg);
                    }
                    switch (chatMessage.getMsgId()) {
                    case 57:
                        // Message 57 carries a new line and flow. An empty flow falls back to the
                        // room id, and the address is rebuilt as line plus flow, without the
                        // speed-path rewrite, before it is replayed.
                        String videoflow = chatMessage.getVideo_flow();
                        if (!TextUtils.isEmpty(videoflow)) {
                            videoFlow = videoflow;
                        } else {
                            videoFlow = roomInfo.getRid() + "";
                        }
                        rtmpUrl = chatMessage.getVideo_line() + videoFlow;
                        play();
                        break;
                    case 2:
                        // 主播下播了
                        if (roomInfo != null
                                && chatMessage.getUid() == roomInfo
                                        .getArtistuid()) {
                            // Applies only when the sender's uid equals the room's artist uid.
                            // Both players are released here, so later playCurrent calls will exit
                            // the room.
                            CommonUtil2.showToast("主播下播了，去别的房间看看吧。");
                            showPlayEnd();
                            releaseVideo();
                            releasePkVideo();
                            setPlayIcon(1);
                        }
                        break;

                    default:
                        break;
                    }
                }
                break;
            case ClientHandler.MSG_CONNECTED:
                if(clientManager!=null){
                    // The gateway login is sent before the room fragment hears about the
                    // connection.
                    clientManager.sendLogin();
                }
                if(roomFragment!=null){
                    roomFragment.handleServerMessage(msg);
                }
                break;
            case 80002:
                // Message 80002 is not handled here; it is only passed on to the room fragment.
                if(roomFragment!=null){
                    roomFragment.handleServerMessage(msg);
                }
                break;
            case ClientHandler.MSG_DISCONNECTED:
            	if(roomFragment!=null){
            		roomFragment.handleServerMessage(msg);
            	}
            	break;
            }

        };
    };


    public void showPoster() {
        // Shows the loading layout with the poster and posts MSG_SHOW_LOADING. That message starts
        // the spinner unless loadingHidden has already been set.
        loadingLayout.setVisibility(View.VISIBLE);
        NineShowApplication.displayImage(loadingPoster, posterUrl);
        Message message = new Message();
        message.what = MSG_SHOW_LOADING;
        loadingHandler.sendMessage(message);
    }
    
    /**
     * 显示引导界面
     */
    private View guideView;
    private void showGuide() {
        // Runs only while the application's guide flag is set, and clears the flag right after the
        // overlay is shown. Dismissing the overlay schedules the drawer peek unless the drawer has
        // already been shown.
        if (!NineShowApplication.isShowGuide() || getActivity() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        guideView = inflater.inflate(R.layout.mblive_room_guide_pic, null);
        ImageView guide1 = (ImageView) guideView
                .findViewById(R.id.guide_page1);
        RelativeLayout guide2 = (RelativeLayout) guideView
                .findViewById(R.id.guide_page2);
        GuideOverlay.OnGuideDismissListener onGuideDismissListener = new GuideOverlay.OnGuideDismissListener() {
			
			@Override
			public void onDismiss() {
	             if (!drawerOpened) {
					handler.sendEmptyMessageDelayed(MSG_SHOW_DRAWER, 150);
				}
			}
		};
		GuideOverlay.show(getActivity(), guideView, guide1, guide2, onGuideDismissListener);
        NineShowApplication.setShowGuide(false);
    }


    /**
     * Drives only the loading overlay. exitRoom tears down handler but not this one, so loading
     * messages still run after exit.
     */
    private Handler loadingHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case MSG_SHOW_LOADING:
                    // loadingHidden turns a show request into a hide. showLoadingState sets the
                    // flag before posting, so that path stops the spinner and hides only
                    // loadingLayout.
                    if (!loadingHidden) 
                    {
                        startLoadingAnim(loadingIcon);
                    } else {
                        if ((loadingAnim != null) && loadingAnim.isRunning()) 
                        {
                            loadingAnim.stop();
                        }
                        loadingLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_HIDE_LOADING:
                    if ((loadingAnim != null) && loadingAnim.isRunning()) 
                    {
                        loadingAnim.stop();
                    }
                    // Hides the whole loading-and-end container and drops any queued show request,
                    // so the spinner cannot restart afterwards.
                    loadingAndEndView.setVisibility(View.GONE);
                    loadingHandler.removeCallbacksAndMessages(null);
                    break;
            }
        }
    };

    /**
     * Reveals the pager. Only while the fragment is resumed does it also peek the drawer after 150
     * ms or show the first-run guide. It does not start playback.
     */
    private void startPlayIfVisible() {
        viewPager.setVisibility(View.VISIBLE);
        if (isResumed()) {
            if (!NineShowApplication.isShowGuide()) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_DRAWER, 150);
            } else {
                showGuide();
            }
        }
    }

    public String rtmpUrl;

    /**
     * Plays the given address, with the speed-path rewrite when enabled. An empty address or a
     * released video view shows a toast and exits the room.
     */
    public void playRtmp(String rtmpUrl) 
    {
        // sameUrl compares the stored address, before it is overwritten, with the new address, raw
        // or as playRtmp stores it after the speed-path rewrite. A stream that is already playing
        // with the same address is left running.
        boolean sameUrl = TextUtils.equals(this.rtmpUrl, rtmpUrl) || (useSpeedPath && !TextUtils.isEmpty(rtmpUrl)
                && TextUtils.equals(this.rtmpUrl, RtmpUrlUtils.getSpeedPath(rtmpUrl)));
        this.rtmpUrl = rtmpUrl;
        LogUtil.debug("--rtmpUrl---" + this.rtmpUrl);
        if (TextUtils.isEmpty(this.rtmpUrl)) 
        {
            ToastUtil.show(getActivity(), "播放地址数据异常!");
            exitRoom();
        } else if (videoView == null) 
        {
            ToastUtil.show(getActivity(), "直播间状态异常");
            exitRoom();
        } else {
            if (useSpeedPath) 
            {
                this.rtmpUrl = RtmpUrlUtils.getSpeedPath(this.rtmpUrl);
            }
            // In room type 8, an address equal to "0" shows the status overlay; any other address
            // hides it.
            if (roomInfo != null && roomInfo.getRoomType() == 8) 
            {
                if (playStatusLayout != null) 
                {
                    if (this.rtmpUrl.equals("0")) 
                    {
                        playStatusLayout.setVisibility(View.VISIBLE);
                    } else {
                        playStatusLayout.setVisibility(View.GONE);
                    }
                }
            }
            // A stream that is already playing is kept only when sameUrl holds; otherwise it is
            // stopped before the new path is set.
            if (videoView.isPlaying()) {
                if (sameUrl) 
                {
                    LogUtil.debug("--rtmpUrl--- 与上次的流地址相同则不需要重新播放 ");
                    return;
                }
                videoView.stopPlayback();
            }
            videoView.setVideoPath(this.rtmpUrl);
            videoView.start();
        }
    }

    /**
     * Replays the stored rtmpUrl exactly as stored, without the speed-path rewrite. play()
     * delegates here, so retries, chat line changes and resumes all take this path.
     */
    public void playCurrent() 
    {
        if (TextUtils.isEmpty(rtmpUrl)) 
        {
            ToastUtil.show(getActivity(), "播放地址数据异常!");
            exitRoom();
        } else if (videoView == null) 
        {
            ToastUtil.show(getActivity(), "直播间状态异常");
            exitRoom();
        } else {
            // Any playing stream is stopped first, so a call with the same address still restarts
            // playback.
            if (videoView.isPlaying()) 
            {
                videoView.stopPlayback();
            }
            if (roomInfo != null && roomInfo.getRoomType() == 8) 
            {
                if (playStatusLayout != null) 
                {
                    // In room type 8, the status overlay also stays visible in audio-only mode.
                    if (rtmpUrl.equals("0") || audioOnly) 
                    {
                        playStatusLayout.setVisibility(View.VISIBLE);
                    } else {
                        playStatusLayout.setVisibility(View.GONE);
                    }
                }
            }
            LogUtil.debug("--mRtmpUrl---" + rtmpUrl);
            // Audio-only mode adds the only-audio=1 query parameter, joined by & when the address
            // already has a query. An address ending in ?k=1 becomes ?k=1&only-audio=1, and one
            // without ? gets ?only-audio=1.
            if (audioOnly) 
            {
                StringBuffer sb = new StringBuffer(rtmpUrl);
                if (rtmpUrl.contains("?")) 
                {
                    sb.append("&");
                } else {
                    sb.append("?");
                }
                StringBuffer append = sb.append("only-audio=1");
                videoView.setVideoPath(append.toString());
            } else {
                videoView.setVideoPath(rtmpUrl);
            }
            videoView.start();
        }
    }

    public void switchRoomUrl(String url) 
    {
        // Stores the raw address but applies the speed-path rewrite only to the local copy, then
        // plays it on a freshly rebuilt video view.
        this.rtmpUrl = url;
        if (TextUtils.isEmpty(url)) 
        {
            ToastUtil.show(getActivity(), "播放地址数据异常!");
            exitRoom();
        } else if (videoView == null) 
        {
            ToastUtil.show(getActivity(), "直播间状态异常");
            exitRoom();
        } else {
            if (videoView.isPlaying()) 
            {
                videoView.stopPlayback();
            }
            if (useSpeedPath) 
            {
                url = RtmpUrlUtils.getSpeedPath(url);
            }
            if (roomInfo != null && roomInfo.getRoomType() == 8) 
            {
                if (playStatusLayout != null) 
                {
                    playStatusLayout.setVisibility(View.GONE);
                }
            }
            LogUtil.debug("--rtmpUrl---" + url);
            recreateVideoView();
            videoView.setVideoPath(url);
            videoView.start();
        }
    }

    public void pauseVideo() 
    {
        // Pauses and suspends the player, then shows the status overlay over the video area.
        videoView.pause();
        videoView.suspend();
        showPlayStatus();
    }

    public void showPlayStatus() 
    {
        // Sizes the overlay to the video area: the height is screen width times drawerScale and
        // the top is at the video margin. For example, a width of 1080 with 0.5625 gives 607 px,
        // since 607.5 is truncated.
        float yOfVideo = getResources().getDimension(
                R.dimen.mb_live_video_margin_top);
        LayoutParams layoutParams = playStatusLayout.getLayoutParams();
        layoutParams.height = (int) (NineShowApplication
                .getScreenWidth(getActivity()) * this.drawerScale);
        playStatusLayout.setLayoutParams(layoutParams);
        playStatusLayout.setY(yOfVideo);
        playStatusLayout.setVisibility(View.VISIBLE);
    }

    private void recreateVideoView() 
    {
        // Replaces the player view with a new one that keeps the old layout params and the info,
        // error and completion listeners. The new view is inserted at index 0 of videoHolder. When
        // the room fragment is not full screen, the video margin is applied as its Y offset.
        // Callers must have checked that videoView is not null.
        ViewGroup.LayoutParams params = this.videoView.getLayoutParams();
        this.videoHolder.removeView(videoView);
        videoView.stopPlayback();
        videoView = null;
        videoView = new IjkVideoView(getActivity());// 重新创建播放器
        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setLayoutParams(params);
        if (roomFragment != null && !roomFragment.fullScreen) 
        {
            float yOfVideo = getResources().getDimension(R.dimen.mb_live_video_margin_top);
            videoView.setY(yOfVideo);
        }
        this.videoHolder.addView(videoView, 0);
    }

    public void stopVideo() 
    {
        // Exits the room if the video view has been released; otherwise it stops only a stream
        // that is playing.
        if (videoView == null) 
        {
            ToastUtil.show(getActivity(), "直播间状态异常");
            exitRoom();
        } else if (videoView.isPlaying()) 
        {
            videoView.stopPlayback();
        }
    }

    private void playPkUrl(String pkRtmpUrl) 
    {
        // Plays the PK stream in the second view. Unlike the main address, an empty address or a
        // missing view only shows a toast and does not exit.
        if (TextUtils.isEmpty(pkRtmpUrl)) 
        {
            ToastUtil.show(getActivity(), "播放地址数据异常!");
        } else

        if (pkVideoView == null) {
            ToastUtil.show(getActivity(), "直播间状态异常");
        } else {
            if (pkVideoView.isPlaying()) 
            {
                pkVideoView.stopPlayback();
            }
            String tempUrl = pkRtmpUrl;
            if (useSpeedPath) 
            {
                tempUrl = RtmpUrlUtils.getSpeedPath(tempUrl);
            }
            pkVideoView.setVideoPath(tempUrl);
            pkVideoView.start();
        }
    }

    public void closePk() 
    {
        // Stops the PK stream but keeps pkVideoView for the next showPk, then hides the PK layout
        // and resets the room fragment's PK board.
        if (pkVideoView != null) 
        {
            if (pkVideoView.isPlaying()) 
            {
                pkVideoView.stopPlayback();
            }
        }
        if (pkLayout != null) 
        {
            pkLayout.setVisibility(View.GONE);
        }
        if (roomFragment != null) 
        {
            roomFragment.resetPkBoard();
        }
    }

    /**
     * Tracks whether the PK stream is audible; onClick passes it to setPkSound so that each tap
     * flips it.
     */
    private boolean pkSoundOn = true;

    public void setPkSound(boolean isChecked) 
    {
        // Passing true mutes and passing false restores full volume. Nothing changes, not even the
        // icon, unless the PK stream is playing.
        if (pkVideoView != null && pkVideoView.isPlaying()) 
        {
            if (isChecked) 
            {
                pkVideoView.setVolume(0.0f, 0.0f);
                pkSoundOn = false;
                pkVoiceIcon.setImageResource(R.drawable.pkvideo_close);
            } else {
                pkVideoView.setVolume(1, 1);
                pkSoundOn = true;
                pkVoiceIcon.setImageResource(R.drawable.pkvideo_open);
            }
        }
    }



    /**
     * Set when the phone-call action arrives; the next onResume clears it and replays.
     */
    private boolean resumeReplay = false;

    public void onResume() 
    {
        super.onResume();
        if (resumeReplay) 
        {
            LogUtil.logInfo("PhoneStatReceiver", "挂断电话后，重新播放");

            resumeReplay = false;
            // Replays the stored address through playCurrent, which restarts the stream after it
            // was paused for the call.
            play();
        }
    }

    public void onPause() 
    {
        super.onPause();
    }

    public void pauseOnCall() 
    {
        if (videoView != null) 
        {
            LogUtil.logInfo("PhoneStatReceiver", "播放过程来电话，暂停播放");
            videoView.pause();
        }
    }

    public void releaseVideo() 
    {
        // Afterwards videoView is null, so later playCurrent, playRtmp, switchRoomUrl and
        // stopVideo calls exit the room, and setAudioOnly does nothing.
        if (videoView != null) 
        {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    private void releasePkVideo() 
    {
        if (pkVideoView != null) 
        {
            pkVideoView.stopPlayback();
            pkVideoView = null;
        }
    }

    /**
     * Read by playCurrent to request the audio-only stream and to keep the status overlay visible
     * in room type 8; it changes only through setAudioOnly.
     */
    boolean audioOnly;

    private void initPages() 
    {
        // Needs the viewPager and drawerLayout that initViews sets, and the roomId and roomType
        // taken from the arguments. The room fragment receives this fragment as its video manager.
        roomFragment = MBLiveRoomFragment.newInstance(roomId, roomType);
        roomFragment.setVideoManager(this);
        roomFragment.setViewPager(viewPager);
        pages = new Fragment[]
        { new EmptyLiveRoomFragment(), roomFragment };

        FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        viewPager.setPageMargin(0);
        // A limit of 2 keeps both pages alive, so the room fragment survives while the empty page
        // is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new LivePagerAdapter(fragmentManager));
        // Starts on the room page; page 0 can only be reached by swiping back.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new OnPageChangeListener() 
        {
            @Override
            public void onPageSelected(int i) 
            {
                // Page 1 hides the gift button and unlocks the drawer. Page 0 shows the button,
                // and any page other than 1 keeps the drawer locked closed.
                if (i == 1) 
                {
                    // 直播间
                    giftShowButton.setVisibility(View.GONE);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    if (i == 0) 
                    {
                        giftShowButton.setVisibility(View.VISIBLE);
                    }
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            @Override
            public void onPageScrolled(int i, float Offset, int OffsetPixels) 
            {
                // When a callback on page 1 repeats the last pixel offset, the drawer is reopened
                // if it is marked closed. Any other callback records the offset, marks the drawer
                // closed and sends action_mblive_back. Because lastPosition starts at -1, the
                // first callback always takes that second branch.
                if (i == 1 && lastPosition == OffsetPixels) 
                {
                    if (drawerWasClosed) 
                    {
                        drawerLayout.openDrawer(Gravity.END);
                        drawerWasClosed = false;
                    }
                } else {
                    lastPosition = OffsetPixels;
                    drawerWasClosed = true;
                    EventBus.getInstance().send("action_mblive_back", 0, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) 
            {
            }
        });
    }

    public MBLiveRoomFragment getRoomFragment() 
    {
        return this.roomFragment;
    }

    private void prepareEnter() 
    {
        // The speed-path choice is fixed here, before any entry, and every later address change
        // reads it.
        this.useSpeedPath = this.playerConfig.isSpeedPathEnabled();
        // A launch uid that differs from the stored one, or the absence of a logged-in user,
        // triggers a sign login first. Without a launch uid, any logged-in user is logged out and
        // the room is entered as a guest.
        if (!TextUtils.isEmpty(this.uid)) 
        {
            String localUid = UserManager2.getInstance().getUid();
            if ((NineShowApplication.userInfo == null) || (!TextUtils.equals(this.uid, localUid))) 
            {
                loginThenEnter();
            } else {
                enterRoom();
            }
        } else {
            if (NineShowApplication.userInfo != null) 
            {
                CommonUtil2.logoutUser();
            }
            enterRoom();
        }
    }

    /**
     * 初始化view
     */
    private void initViews() 
    {
        // The video and PK views come first. netTipsView is assigned just before checkNetwork
        // because checkNetwork reads it.
        initVideoView();
        initPkViews();
        this.viewPager = ((ViewPager) rootView.findViewById(R.id.vp_live_root));
        this.playStatusLayout = ((LinearLayout) rootView.findViewById(R.id.ll_mblive_play_status));
        this.playStatusIcon = ((ImageView) rootView.findViewById(R.id.mblive_playstatus));
        this.netTipsView = rootView.findViewById(R.id.rl_net_tips_layout);
        rootView.findViewById(R.id.iv_cancel_tips).setOnClickListener(this);
        checkNetwork();
        this.mainFrame = ((FrameLayout) rootView.findViewById(R.id.main_frame));
        this.halfBgImage = ((ImageView) rootView.findViewById(R.id.mb_live_half_bg));
        this.loadingAndEndView = rootView.findViewById(R.id.fl_loadingAndEnd);
        this.loadingLayout = ((RelativeLayout) rootView.findViewById(R.id.rl_play_loading));
        this.loadingIcon = ((ImageView) rootView.findViewById(R.id.loading_icon));
        this.loadingPoster = ((ImageView) rootView.findViewById(R.id.loading_poster));
        this.volumeBar = ((SeekBar) rootView.findViewById(R.id.mb_volume_control));
        this.volumeBar.setOnTouchListener(new OnTouchListener() 
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                // Stops parents such as the pager and the drawer from taking the drag away from
                // the seek bar. Returning false lets the bar still handle the touch itself.
                volumeBar.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        this.volumeIcon = ((ImageView) rootView.findViewById(R.id.mb_volume_switcher));
        this.volumeIcon.setOnClickListener(this);
        this.audioManager = ((AudioManager) getContext().getSystemService("audio"));
        // Stream 3 is AudioManager.STREAM_MUSIC, the stream the mute button sets by name.
        this.volumeBar.setMax(this.audioManager.getStreamMaxVolume(3));
        // defaultVolume is the level restored when unmuting. If the device starts muted, it
        // becomes half the maximum; for example, a maximum of 15 gives 7.
        this.defaultVolume = (this.currentVolume = this.audioManager.getStreamVolume(3));
        if (this.defaultVolume == 0) 
        {
            this.defaultVolume = (this.audioManager.getStreamMaxVolume(3) / 2);
        }
        // The progress is set before the change listener is attached, so this step does not write
        // the volume back.
        this.volumeBar.setProgress(this.currentVolume);
        updateVolumeIcon();
        
        this.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
        {
            @Override
            public void onProgressChanged(SeekBar SeekBar, int progress, boolean fromuser)
            {
                // The bar drives both the music stream (3) and the ring stream (2), as the mute
                // button does. The callback also fires when setProgress changes the value, for
                // example after the volume broadcast.
                audioManager.setStreamVolume(3, progress, 0);
                audioManager.setStreamVolume(2, progress, 0);
                currentVolume = progress;
                updateVolumeIcon();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) 
            {
            }
        });

        initDrawer();
        
        this.closeButton = rootView.findViewById(R.id.iv_mblive_close);
        this.closeButton.setOnClickListener(this);
        // The loading container starts visible and stays visible until hideLoadingState posts
        // MSG_HIDE_LOADING.
        this.loadingAndEndView.setVisibility(View.VISIBLE);
        this.giftShowButton = ((ImageView) rootView.findViewById(R.id.iv_mb_liveroom_gift_show));
        this.giftShowButton.setOnClickListener(this);
        this.giftShowButton.setVisibility(View.GONE);
        showPoster();
    }

    // 初始化侧边栏
    private void initDrawer()  
    {
        drawerLayout = (DrawerLayout)rootView.findViewById(R.id.drawer_mblive_layout);
        // A transparent scrim keeps the video visible behind the open drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // The listener keeps drawerWasClosed in step with the drawer for onPageScrolled.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
        {
            @Override
            public void onDrawerStateChanged(int arg0) 
            {
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) 
            {
            }

            @Override
            public void onDrawerOpened(View arg0) 
            {
                drawerWasClosed = false;
            }

            @Override
            public void onDrawerClosed(View arg0) 
            {
                drawerWasClosed = true;
            }
        });
        View drawerMenuLayount = rootView.findViewById(R.id.rl_drawer_menu_layout);
        LayoutParams params = drawerMenuLayount.getLayoutParams();
        // The drawer width is 752/1336 of the screen width, multiplied before dividing so integer
        // division loses less. For example, 1080 px gives 812160 / 1336 = 607 px.
        params.width = 752 * NineShowApplication.getScreenWidth(getActivity()) / 1336;
        drawerMenuLayount.setLayoutParams(params);
        drawerMenuLayount.setOnClickListener(new OnClickListener()  // 点击 防止穿透
        {
            @Override
            public void onClick(View v) 
            {
            }
        });
        rootView.findViewById(R.id.mb_volume_layout).setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            }
        });
        bottomGrid = (GridView) rootView.findViewById(R.id.gridview_bottom);
        topGrid = (GridView) rootView.findViewById(R.id.gridview_top);
        slideDownBtn = rootView.findViewById(R.id.ll_slidedown_btn);
        slideUpBtn = rootView.findViewById(R.id.ll_slideup_btn);
        topLayer = rootView.findViewById(R.id.top_layer);
        bottomLayer = rootView.findViewById(R.id.bottom_layer);
        // moreIcons and moreTitles are parallel lists of nine entries, so icon i goes with title
        // i. handleMoreItem compares the item type with these drawable ids.
        moreIcons = new ArrayList(Arrays.asList(new Integer[]{
                R.drawable.live_more_charge, 
                R.drawable.live_more_shop,
                R.drawable.live_more_edit,
                R.drawable.live_more_song, 
                R.drawable.live_more_broadcast,
                R.drawable.live_more_switch_audio, 
                R.drawable.live_more_guard,
                R.drawable.live_more_service,
                R.drawable.ns_live_more_netchek }));
        moreTitles = new ArrayList(Arrays.asList(new String[]{
                "兑换中心", 
                "商城", 
                "个人中心",
                "点歌", 
                "广播", 
                "音频", 
                "守护", 
                "客服中心",
                "网络诊断" }));
        liveMoreAdapter = new LiveMoreAdapter2(getActivity(), this.moreIcons, this.moreTitles, 0);
        liveMoreAdapter.setListener(this);
        bottomGrid.setAdapter(liveMoreAdapter);
        // Game entries come from GameCenterHelper, and openGame indexes this same list by
        // position.
        this.roomVersions = GameCenterHelper.getRoomVersionListData();
        gameAdapter = new BottomGameAdapter(getActivity(), roomVersions);
        gameAdapter.setListener(this);
        topGrid.setAdapter(gameAdapter);
        slideDownBtn.setOnClickListener(this);
        slideUpBtn.setOnClickListener(this);
    }

    private List   moreIcons;
    private List   moreTitles;
    FrameLayout    videoContainer;
    LinearLayout   videoHolder;
    LiveMoreAdapter2 liveMoreAdapter;

    public void showLoadingState() {
        // Setting loadingHidden before posting makes MSG_SHOW_LOADING stop the spinner and hide
        // the loading layout instead of showing it.
        loadingHidden = true;
        Message msg = loadingHandler.obtainMessage();
        msg.what = MSG_SHOW_LOADING;
        loadingHandler.sendMessage(msg);
    }

    public void hideLoadingState() {
        // Hides the whole loading-and-end container through loadingHandler. onInfo calls this when
        // video rendering starts.
        Message msg = loadingHandler.obtainMessage();
        msg.what = MSG_HIDE_LOADING;
        loadingHandler.sendMessage(msg);
    }

    public void showPlayEnd() {
        // Hides the loading layout and shows the end dialog, except in room type 8. It then clears
        // the video view's children and swaps in the half-screen background.
        showLoadingState();
        if (this.playEndDialog == null) {
            playEndDialog = new PlayEndDialog();
        }

        if (roomInfo != null && roomInfo.getRoomType() != 8) {
            playEndDialog.show(getActivity(), roomInfo, anchorInfo, this);
        }

        if (videoView != null) {
            videoView.removeAllViews();
        }

        if (halfBgImage != null) {
            halfBgImage.setImageResource(R.drawable.mb_live_half_screen_bg);
        }
    }

    public void updateVideoUrl(String video_domain, String video_flow) {
        // Under the speed path with video line "2", a domain that isWangSuPath rejects is passed
        // to updateWangSuHost.
        if (useSpeedPath) {
            if (roomInfo != null && roomInfo.getVideoline().equals("2")) {
                if (!RtmpUrlUtils.isWangSuPath(video_domain)) {
                    RtmpUrlUtils.updateWangSuHost(video_domain);
                }
            }
        }
        // Rebuilds rtmpUrl without playing it. An empty flow falls back to the room id when
        // roomInfo is known; for example, domain D and rid 1001 give D + "1001". If roomInfo is
        // null, the previous videoFlow is kept.
        if (TextUtils.isEmpty(video_flow)) {
            if (roomInfo != null) {
                this.videoFlow = roomInfo.getRid() + "";
            }
        } else {
            this.videoFlow = video_flow;
        }
        if (playerConfig.getVideoLine() == 1) {
            this.rtmpUrl = RtmpUrlUtils.changeVideoLine(video_domain, RtmpUrlUtils.QNIU_PATH_HOST) + videoFlow;
        } else {
            this.rtmpUrl = video_domain + videoFlow;
        }
    }

    public void initVideoView() {
        // Clears the container and builds videoHolder holding videoView. Both use -1
        // (match_parent), and the player has weight 1 in a horizontal row. recreateVideoView later
        // swaps the player inside this holder.
        videoContainer = (FrameLayout) rootView.findViewById(
                R.id.ijk_videoview);
        videoContainer.removeAllViews();
        videoHolder = new LinearLayout(getActivity());
        videoHolder.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams videoParams = new LayoutParams(
                -1, -1);
        videoHolder.setLayoutParams(videoParams);
        videoView = new IjkVideoView(getActivity());
        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);

        videoView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1));
        videoHolder.addView(videoView);
        videoContainer.addView(videoHolder);
    }

    public void setPlayIcon(int status) {
        // Status 1 shows the not-playing icon and 2 shows the audio icon; any other value keeps
        // the current icon. Whenever the fragment is added, the overlay is shown. While it is not
        // added, nothing happens, so handleEnterResult defers through pendingShowLoading.
        if (this.isAdded()) {
            if (status == 1) {
                this.playStatusIcon
                        .setImageResource(R.drawable.mblive_play_not);
            } else if (status == 2) {
                this.playStatusIcon
                        .setImageResource(R.drawable.mblive_play_audio);
            }
            showPlayStatus();
        }
    }

    public void applyRoomType(int type) {
        // Maps the room type to drawerScale: 0, 7 and 8 give 0.75, 5 gives 0.5625, and every other
        // value gives 1.0. With a width of 1080, these produce 810, 607 and 1080 px.
        roomType = type;
        switch (type) {
        default:
        case 1:
        case 2:
        case 3:
        case 4:
        case 6:
            drawerScale = 1.0F;
            break;
        case 0:
        case 7:
        case 8:
            drawerScale = 0.75F;
            break;
        case 5:
            drawerScale = 0.5625f;
            break;
        }
    }

    @Override
    public boolean needRegisterReceiver() 
    {
        return true;
    }

    public void onActivityCreated(Bundle savedInstanceState) 
    {
        // The order matters here. The views exist before play, playerConfig exists before
        // updateVideoUrl reads it, and initPages runs before prepareEnter, whose delayed entry
        // code uses roomFragment.
        super.onActivityCreated(savedInstanceState);
        // RoomApi.verbose stays true while the room is open; exitRoom sets it back to false.
        RoomApi.verbose = true;
        Bundle bundle = getArguments();
        if (bundle != null) 
        {
            uid = bundle.getString("uid", "");
            sign = bundle.getString("sign", "");
            anchorInfo = (AnchorInfo) bundle.getSerializable("mb_anchor");
            if (anchorInfo != null) 
            {
                roomId = anchorInfo.getRid() + "";
                videoFlow = anchorInfo.getVideo_flow();
                videoDomain = anchorInfo.getVideo_domain();
                // The launch room type sizes the video before entry. handleEnterResult applies the
                // server's room type after connecting.
                applyRoomType(anchorInfo.getRoomType());
                // The mobile live image is preferred as the poster; the hall poster is used only
                // when that image is empty.
                if (TextUtils.isEmpty(anchorInfo.getMobileliveimg())) {
                    posterUrl = anchorInfo.getPhonehallposter(); // 手机直播间海报
                } else {
                    posterUrl = anchorInfo.getMobileliveimg();
                }
                handleNotification(getArguments());
                // A non-empty sn argument sends a push statistic with it.
                String sn = bundle.getString("sn");
                if (!TextUtils.isEmpty(sn)) {
                    StatisticsHelper.getInstance().sendPushStat(1, sn);
                }
            }
        } else {
            exitRoom();
        }
        this.initViews();
        this.playerConfig = new PlayerConfig(getActivity());
        // When the arguments hold both a domain and a flow, playback starts before the room entry
        // request returns.
        if ((!TextUtils.isEmpty(videoDomain)) && (!TextUtils.isEmpty(videoFlow))) 
        {
            this.updateVideoUrl(videoDomain, videoFlow);
            play();
        }

        this.initPages();
        this.prepareEnter();
    }

    /**
     * 注册广播
     */
    @Override
    public void initIntentFilter(IntentFilter filter) 
    {
        // Registers the login, volume, network, close-button, phone-call and close-room actions
        // that onReceive handles.
        super.initIntentFilter(filter);
        filter.addAction("action_login_success");
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("action_switch_network");
        filter.addAction("action_hide_mblive_close_btn");
        filter.addAction("action_show_mblive_close_btn");
        filter.addAction("action_phone_comein");
        filter.addAction("action_gotoclose_liveroom");
    }

    public void onReceive(final String action, int tag, Bundle bundle) 
    {
        super.onReceive(action, tag, bundle);
        if ("action_login_success".equals(action)) {
            // A new login re-enters the room so the entry request carries the user's token.
            refreshRoom();
        } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) 
        {
            // Re-reads the music stream into the bar and the icon after a system volume change.
            this.currentVolume = ((AudioManager) NineShowApplication.appContext.getSystemService("audio")).getStreamVolume(3);
            this.volumeBar.setProgress(this.currentVolume);
            updateVolumeIcon();
        } else if ("action_switch_network".equals(action)) 
        {
            checkNetwork();
        } else if ("action_hide_mblive_close_btn".equals(action)) {
            closeButton.setVisibility(View.GONE);
        } else if ("action_show_mblive_close_btn".equals(action)) 
        {
            closeButton.setVisibility(View.VISIBLE);
        } else if ("action_phone_comein".equals(action)) {
            // A phone call pauses playback and marks resumeReplay, so the next onResume replays.
            resumeReplay = true;
            pauseOnCall();
        } else if ("action_gotoclose_liveroom".equals(action)) {
            exitRoom();
        }
    }

    /**
     * 当来自网络时弹出提示加载网络耗流量
     */
    private void checkNetwork() {
        // Shows the tips view on a mobile network and hides it otherwise; the cancel button hides
        // it until the next network switch.
        NetType network = NineShowApplication.netType;
        if (NetType.MOBILE.equals(network))// 弹窗提示用户当前使用移动流量
        {
            showNetTips();
        } else {
            hideNetTips();
        }
    }

    private void showNetTips() {
        if (netTipsView != null)
            if (!ImageLoadUtils.isVisible(netTipsView)) {
                netTipsView.setVisibility(View.VISIBLE);

            }
    }

    private void hideNetTips() 
    {
        if (netTipsView != null && ImageLoadUtils.isVisible(netTipsView)) 
        {
            netTipsView.setVisibility(View.GONE);
        }
    }

    public void play() 
    {
        // Delegates to playCurrent, so every caller of play() replays the stored rtmpUrl.
        playCurrent();
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater) 
    {
        return inflater.inflate(R.layout.mb_fragment_liveroom, null);
    }
    
    public void enterRoom() 
    {
        LogUtil.debug("---enterRoom--");
        final long time = System.currentTimeMillis();
        NSHttpClient nsHttpClient = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("rid", roomId);
        params.put("imei", NineShowApplication.imei);
        if (NineShowApplication.userInfo != null) {
            params.put("token", NineShowApplication.userInfo.getToken());
        }
        nsHttpClient.get("https://api.liveapp.example/v2/room_live/enterRoom", params,
                new BaseJsonHttpResponseHandler() {

                    @Override
                    protected Object parseResponse(String rawJsonData,
                            boolean arg1) throws Throwable {
                        // Parsing is routed through parseResult, so the success and failure
                        // callbacks receive an EnterRoomResultInfo or null.
                        return parseResult(rawJsonData, arg1);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1,
                            String arg2, Object arg3) {
                        handleSuccess(arg0, arg1, arg2,
                                (EnterRoomResultInfo) arg3);
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                            Throwable arg2, String arg3, Object arg4) {
                        handleFailure(arg0, arg1, arg2, arg3,
                                (EnterRoomResultInfo) arg4);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    protected EnterRoomResultInfo parseResult(
                            String rawJsonData, boolean isFailure)
                            throws Throwable {
                        GsonBuilder gb = new GsonBuilder();
                        Gson g = gb.create();
                        EnterRoomResultInfo enterRoomResultInfo = null;
                        // A JSON syntax error is reported by a toast and yields null, which
                        // handleSuccess treats as failure.
                        try {
                            enterRoomResultInfo = g.fromJson(rawJsonData,
                                    EnterRoomResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            ThrowableExtension.printStackTrace(e);
                            ToastUtil.show(getActivity(), "数据解析异常，请重试");
                        }
                        return enterRoomResultInfo;
                    }

                    public void handleSuccess(int code, Header[] headers,
                            String jsonResult, EnterRoomResultInfo result) 
                    {
                        if (result != null) 
                        {
                            LogUtil.debug(" req consume ＝"
                                            + (System.currentTimeMillis() - time));
                            handleEnterResult(result);
                        } else {
                            // A non-empty body that did not parse is passed to LoginResultHandler
                            // before the room is exited.
                            if (!TextUtils.isEmpty(jsonResult)) {
                                new LoginResultHandler().handleErrorJson(
                                        getActivity(), jsonResult);
                            }
                            exitRoom();
                        }
                    }

                    public void handleFailure(int code, Header[] headers,
                            Throwable error, String jsonResult,
                            EnterRoomResultInfo result) 
                    {
                        // Any HTTP failure, whatever the status code or body, shows a toast and
                        // exits the room.
                        ToastUtil.show(getActivity(), "网络连接超时，请重试");
                        exitRoom();
                    }
                });
    }

    /**
     * 进入直播间的返回结果
     * 
     * @param pRespInfo
     */
    private void handleEnterResult(EnterRoomResultInfo pRespInfo) 
    {
        // Only code 200 proceeds. Codes 4401, 4402 and 4000 each show their own toast and exit.
        // Any other code shows the server message, or a default text, followed by the code, and
        // exits.
        int statusCode = pRespInfo.getCode();
        if (200 == statusCode) 
        {
            final RoomInfo room = pRespInfo.getData();
            if (room == null) 
            {
                ToastUtil.show(getActivity(), "数据异常,初始化房间失败");
                exitRoom();
                return;
            }

            // Returns silently when the fragment has lost its activity or exitRoom has already
            // cleared handler.
            if (getActivity() == null || handler == null) 
            {
                return;
            }

            if (room.isIs_block())// 被封禁
            {
                ToastUtil.show(getActivity(), "你已被封禁，请联系官方人员解禁");
                exitRoom();
                return;
            }

            if (room.isIs_kicked()) // 被踢出房间
            {
                ToastUtil.show(getActivity(), "你已被踢出房间");
                exitRoom();
                return;
            }

            // roomInfo is stored only after the block and kick checks pass, so those exits leave
            // the previous value in place.
            NineShowApplication.isBlack = room.getIsBlack();
            this.roomInfo = room;

            // A status other than 1 shows the end dialog (not in room type 8) and the not-playing
            // icon. Execution then continues to the address setup below.
            if (room.getStatus() != 1) 
            {
                if (playEndDialog == null) 
                {
                    playEndDialog = new PlayEndDialog();
                }
                if (room != null && room.getRoomType() != 8) 
                {
                    playEndDialog.show(getActivity(), room, anchorInfo, this);
                }
                if (this.isAdded()) 
                {
                    setPlayIcon(1);
                } else {
                    // 页面未添加时，等onStart再显示
                    pendingShowLoading = 1;
               }
                hideLoadingState();
            }

            if (videoView == null) 
            {
                ToastUtil.show(getActivity(), "播放器初始化失败");
                exitRoom();
                return;
            }

            if (room != null) {
                // Room type 8 always rebuilds the address from voiceMicInfo, using the mic rid
                // when its flow is empty, and replays.
                if (room.getRoomType() == 8) {
                    if (!TextUtils.isEmpty(room.getVoiceMicInfo()
                            .getVideo_flow())) {
                        updateVideoUrl(room.getVoiceMicInfo()
                                .getMicVideoDomain(), room.getVoiceMicInfo()
                                .getVideo_flow());
                    } else {
                        updateVideoUrl(room.getVoiceMicInfo()
                                .getMicVideoDomain(), room.getVoiceMicInfo()
                                .getMicRid()
                                + "");
                    }
                    play();
                } else {
                    // Other rooms replay only when the server's flow or domain differs from the
                    // launch arguments, so a stream already started in onActivityCreated is not
                    // restarted.
                    if (!TextUtils.equals(videoFlow, room.getVideo_flow())
                            || !TextUtils.equals(videoDomain,
                                    room.getVideo_domain())) {
                        LogUtil.debug("fllow not equls ");
                        updateVideoUrl(room.getVideo_domain(),
                                room.getVideo_flow());
                        play();
                    }
                }
            } else {
                ToastUtil.show(getActivity(), "房间信息初始化失败，请联系客服");
                exitRoom();
            }

            // After 80 ms, and only if the fragment is still added, the chat client is initialised
            // with handler and connected, and the room fragment receives the RoomInfo. From then
            // on, gateway events arrive in handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug("---rtmpUrl  setEnterRoom--");
                    if (!isAdded()) {
                        return;
                    }
                    clientManager = ClientManager.getInstance();
                    clientManager.init(NineShowApplication.userInfo,
                            handler, room);
                    clientManager.connectGateway();
                    applyRoomType(room.getRoomType());
                    roomFragment.setRoomInfo(room);
                    startPlayIfVisible();
                }
            }, 80L);

        } else if (4401 == statusCode) {
            ToastUtil.show(this.getActivity(), "已在黑名单");
            exitRoom();
            return;
        } else if (4402 == statusCode) {
            ToastUtil.show(this.getActivity(), "已在房间中");
            exitRoom();
            return;
        } else if (4000 == statusCode) {
            ToastUtil.show(this.getActivity(), "网络异常，请检查网络连接");
            exitRoom();
            return;
        } else {

            String info = pRespInfo.getMessage();
            if (TextUtils.isEmpty(info)) {
                info = "初始化信息失败，请重试";
            }
            ToastUtil.show(getActivity(), info + " 错误码：" + statusCode);
            exitRoom();
            return;
        }
    }

    // pk开始
    public void showPk(PKAnchorInfo pkRemindInfo, String pkPlayUrl) 
    {
        // Remembers the PK anchor for showPkChangeDialog, reveals the PK layout and plays the
        // partner's stream.
        pkAnchor = pkRemindInfo;
        if (pkLayout != null) 
        {
            pkLayout.setVisibility(View.VISIBLE);
        }
        playPkUrl(pkPlayUrl);
    }

    private void initPkViews() 
    {
        // The PK player comes from the layout, unlike the main player, which is built in code. The
        // PK layout starts hidden.
        this.pkLayout = ((RelativeLayout) rootView.findViewById(R.id.fl_pk_videoview));
        this.pkVideoView = ((IjkVideoView) rootView.findViewById(R.id.ijk_pk_videoview));
        this.pkClickView = rootView.findViewById(R.id.view_video_click);
        this.pkVoiceIcon = ((ImageView) rootView.findViewById(R.id.iv_pk_close_voide));
        this.pkCloseIcon = ((ImageView) rootView.findViewById(R.id.iv_pkvideo_close));
        this.pkVoiceIcon.setOnClickListener(this);
        this.pkCloseIcon.setOnClickListener(this);
        this.pkClickView.setOnClickListener(this);
        this.pkLayout.setVisibility(View.GONE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 20 re-enters the room.
        if ((getActivity() != null) && (resultCode == 20)) 
        {
            refreshRoom();
        }
    }

    private void refreshRoom()
    {
        // The current chat client is closed before re-entering, and handleEnterResult then
        // initialises and connects it again.
        if (clientManager != null) 
        {
            clientManager.exit();
        }
        enterRoom();
    }

    public void onClick(View v) 
    {
        // Dispatches by view id; each id handles exactly one control.
        if (v.getId() == R.id.iv_cancel_tips) {
            hideNetTips();
        } else if (v.getId() == R.id.iv_mblive_close) {
            exitRoom();
        } else if (v.getId() == R.id.iv_mb_liveroom_gift_show) {
            // A guest tapping the gift button gets the login dialog. A logged-in user returns to
            // the room page.
            if (NineShowApplication.userInfo == null)// 游客
            {
                CommonUtil2.showLoginDialog(getActivity(),
                        getResources().getString(R.string.live_login_audience));
            } else if (roomFragment != null) {
                roomFragment.hideLoading();
                viewPager.setCurrentItem(1);
            }
        } else if (v.getId() == R.id.mb_volume_switcher) {
            // Rapid repeat taps are ignored by isFastClick.
            if (!CommonUtil2.isFastClick()) {
                // Muting sets the music and ring streams to 0. defaultVolume is only set in
                // initViews, so unmuting returns to the start-up level, or to half the maximum if
                // the device started muted.
                if (currentVolume > 0) {// 关闭声音
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, 0, 0);
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_RING, 0, 0);
                    currentVolume = 0;
                    updateVolumeIcon();
                } else {// 恢复之前的音量
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, defaultVolume, 0);
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_RING, defaultVolume, 0);
                    currentVolume = defaultVolume;
                    updateVolumeIcon();
                }
            }
        } else if (v.getId() == R.id.iv_pk_close_voide) {
            // Passing pkSoundOn makes each tap mute an audible PK stream or unmute a silent one.
            setPkSound(pkSoundOn);
        } else if (v.getId() == R.id.iv_pkvideo_close) {
            closePk();
        } else if (v.getId() == R.id.view_video_click) {
            showPkChangeDialog();
        } else if (v.getId() == R.id.ll_slidedown_btn) {
            // Sliding down hides the game strip. limitToThree is static, so clearing it as the
            // animation starts affects every BottomGameAdapter, and topLayer is gone when the
            // animation ends.
            slideDownBtn.setVisibility(View.GONE);                
            Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_bottom_out);
            outAnim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {//开始消失前，隐藏显示内容
                    BottomGameAdapter.limitToThree = false;
                    gameAdapter.notifyDataSetChanged();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    slideUpBtn.setVisibility(View.VISIBLE);
                    topLayer.setVisibility(View.GONE);
                }
            });
            topLayer.startAnimation(outAnim);
        } else if (v.getId() == R.id.ll_slideup_btn) {
            // Sliding up shows topLayer at the start of the animation with the limit set again,
            // and the down button reappears when it ends.
            slideUpBtn.setVisibility(View.GONE);
            Animation inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_bottom_in);
            inAnim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    topLayer.setVisibility(View.VISIBLE);
                    BottomGameAdapter.limitToThree = true;
                    gameAdapter.notifyDataSetChanged();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    slideDownBtn.setVisibility(View.VISIBLE);
                }
            });
            topLayer.startAnimation(inAnim);
        }
    }

    public void showPkChangeDialog()
    {
        // Does nothing without a current PK anchor. The leave button exits this room and opens the
        // PK anchor's room with status 1; the wait button only cancels the dialog. Tapping outside
        // also closes it.
        if (pkAnchor != null) 
        {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.CustomBgTransparentDialog).create();
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            View pop = LayoutInflater.from(getActivity()).inflate(R.layout.pk_changevideo_pop, null);
            // The custom content is put on the dialog's window after show().
            window.setContentView(pop);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            TextView titleTextView = (TextView) pop.findViewById(R.id.tv_remind_info);
            Button leaveBtn = (Button) pop.findViewById(R.id.remind_user_bt_01);
            Button waitBtn = (Button) pop.findViewById(R.id.remind_user_bt_02);
            titleTextView.setText(getResources().getString(R.string.pk_changevideo_content, new Object[] { roomInfo.getNickname(),pkAnchor.getNickname() }));
            
            leaveBtn.setOnClickListener(new OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    if (dialog != null) 
                    {
                        dialog.dismiss();
                    }
                    exitRoom();
                    AnchorInfo tmpAnchorInfo = new AnchorInfo();
                    tmpAnchorInfo.setRid(pkAnchor.getRid() + "");
                    tmpAnchorInfo.setStatus(1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mb_anchor", tmpAnchorInfo);
                    CommonUtil2.startLiveRoom(getActivity(), bundle);
                }
            });
            waitBtn.setOnClickListener(new OnClickListener() 
            {
                public void onClick(View v) 
                {
                    dialog.cancel();
                }
            });
        }
    }

    public PlayerConfig getPlayerConfig() 
    {
        return this.playerConfig;
    }

    /**
     * Pixel offset last seen by onPageScrolled, starting at -1.
     */
    int lastPosition = -1;
    /**
     * Set once the drawer peek has run, so the guide dismissal does not peek again.
     */
    boolean drawerOpened = false;

    /**
     * 返回键处理，第一次提示，再按一次退出直播间
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) 
    {
        // The first back press warns, sends action_mblive_back and opens a 2000 ms window; a
        // second press inside the window exits unless exitLocked is set. The method returns true
        // for other keys or when the room fragment consumes back, and false otherwise.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            if ((roomFragment == null) || (!roomFragment.handleKeyBack(keyCode, event))) 
            {
                if (!backPressed) 
                {//第一次
                    backPressed = true;
                    ToastUtil.show(this.getActivity(), "再按一次退出直播间");
                    EventBus.getInstance().send("action_mblive_back", 0, null);
                    handler.sendEmptyMessageDelayed(MSG_RESET_BACK,BACK_WINDOW_MS);
                } else {
                    if (!this.exitLocked) 
                    {
                        this.exitRoom();
                    }
                }
                result = false;
            }
        }
        return result;
    }

    public void exitRoom() 
    {
        // Setting handler to null first drops queued drawer, retry and delayed entry work, and
        // makes later posters skip. Both players are then released and the spinner stopped.
        if (handler != null) 
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        releaseVideo();
        releasePkVideo();
        if ((loadingAnim != null) && (loadingAnim.isRunning())) 
        {
            loadingAnim.stop();
        }
        RoomApi.verbose = false;
        FragmentManager fm = getFragmentManager();
        // The chat client is always shut down. With more than one back-stack entry, this entry is
        // then popped. Otherwise the fragment stays put and only the room timer and the loading
        // spinner are shut down as well.
        if (clientManager != null) {
            clientManager.exit();
            clientManager = null;
        }
        if ((fm != null) && (fm.getBackStackEntryCount() > 1))
        {
            fm.popBackStack();
        } else {
            loadingHidden = true;
            if (roomFragment != null)
                roomFragment.stopTimer();
        }
    }

    /**
     * 处理直播间推送
     * 
     * @param arguments
     */
    private void handleNotification(Bundle arguments) 
    {
        // Acts only for type 0 when the notification's clicked flag is "false". Each cached
        // notification is then marked clicked and its system notification cancelled with the uid
        // as the id, the count is reset, and the message center refreshed.
        int notificationType = arguments.getInt("notificationtype", -1);
        if (notificationType != -1) 
        {
            if (notificationType == 0)
             {// 直播间推送
                AnchorNotification notification = (AnchorNotification) arguments.getSerializable("notification");
                if ((notification != null)
                        && (TextUtils.equals(notification.getClicked(), "false"))) 
                {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (NineShowApplication.notificationList != null) 
                    {
                        for (AnchorNotification cache : NineShowApplication.notificationList) 
                        {
                            cache.setClicked("true");
                            notificationManager.cancel(Integer.valueOf(cache.getUid()));
                        }
                        NineShowApplication.notificationCount = 0;
                    }
                    if (NineShowApplication.userInfo != null) {
                        MessageCenterManager.getInstance(getActivity()).refresh();
                    }
                    EventBus.getInstance().send("action_refersh_message_center",
                            EventBus.DEFAULT_TYPE, null);
                }
            }
        }
    }

    public void startLoadingAnim(ImageView iv) 
    {
        // The drawable is cast to AnimationDrawable and kept in loadingAnim, so the loading
        // handlers and exitRoom can stop it.
        iv.setImageResource(R.drawable.player_loading_anim);
        loadingAnim = (AnimationDrawable) iv.getDrawable();
        loadingAnim.start();
    }

    public void toggleDrawer() {
        // Calls made before initDrawer, or without the drawer in the layout, do nothing.
        if (drawerLayout == null) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    public void closeDrawer() {
        // Closes the end-side drawer only if it is open, so it is safe to call before any drawer
        // action.
        if ((drawerLayout != null)
                && (drawerLayout.isDrawerOpen(Gravity.END))) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }
    
    /**
     * True when the drawer is known to be closed; onPageScrolled reopens the drawer while this is
     * true.
     */
    boolean drawerWasClosed = false;
	/**
	 * Serves the fixed pages array, so the page count is always 2 and the fragment instances never
	 * change.
	 */
	public class LivePagerAdapter extends FragmentPagerAdapter {
		public LivePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return pages[position];
		}
		@Override
		public int getCount() {
			return pages.length;
		}
	}
	
	@Override
	public String getPageName() {
		return "手机直播间MBLive";
	}
	
	@Override
	public void onLayoutClick(View v) 
	{
		// Game tags take precedence over feature tags; a tag value of -1 does nothing.
		if (v.getTag(R.id.tag_live_more_game) != null) 
		{
			int type = (Integer) v.getTag(R.id.tag_live_more_game);
			if (type != -1) 
			{
				openGame(type);
			}
		} else if (v.getTag(R.id.tag_live_more) != null) 
		{
			int type = (Integer) v.getTag(R.id.tag_live_more);
			if (type != -1) 
			{
				handleMoreItem(v, type);
			}
		}
	}
	
	public void setAudioOnly(boolean audioOnly) {
		// Without roomInfo or a video view, nothing changes, including audioOnly. Every toggle
		// rebuilds the video view and replays the current address.
		if (roomInfo == null || videoView == null) {
			return;
		}
		this.audioOnly = audioOnly;
		StatisticsHelper.onPageEnd("97003");
		if (audioOnly) {
			if (roomInfo.getStatus() == 1) {
				setPlayIcon(2);
			}
		} else {
			if (roomInfo.getStatus() == 1) {
				playStatusLayout.setVisibility(View.GONE);
			}
		}
		recreateVideoView();
		playCurrent();
	}
	
	public void animateVideoHeight(final boolean isUp, final View view, final boolean animate) 
	{
		// Moves the video between the small size (screen width times drawerScale, at the video
		// margin) and full height minus the status bar at y 0.
		final int height = NineShowApplication.getScreenHeight(getActivity());
		final int screenWidth = NineShowApplication.getScreenWidth(getActivity());
		final int statusBarHeight = NineShowApplication.getStatusBarHeight(getActivity());
		final float yOfVideo = getResources().getDimension(R.dimen.mb_live_video_margin_top);
		if (animate) 
		{
			view.setClickable(false);
			// Animates a percentage from 1 to 100 over 240 ms, and the trigger view stays
			// unclickable until the animation ends.
			ValueAnimator animator = ValueAnimator.ofInt(1, 100);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(240);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
			{
				public void onAnimationUpdate(ValueAnimator animation) 
				{
					if (videoView != null) 
					{
						ViewGroup.LayoutParams params = videoView.getLayoutParams();
						int percent = ((Integer) animation.getAnimatedValue()).intValue();
						if (isUp) 
						{
							// Example: height 1920, status bar 60, width 1080, scale 0.75, so the
							// full height is 1860 and the small height 810. Going up, percent 1
							// gives 1860 - 1050 * 99 / 100 = 820 and percent 100 gives 1860, while
							// y falls from the margin to 0.
							params.height = ((int) (height - statusBarHeight - (
										height - statusBarHeight- screenWidth * drawerScale)* (100 - percent) / 100.0F));
							videoView.setLayoutParams(params);
							videoView.setY(yOfVideo - percent * yOfVideo / 100.0F);
						} else {
							// Going down reverses this: percent 1 gives 1849 and percent 100 gives
							// 810, while y rises to the full margin.
							params.height = ((int) (height - statusBarHeight - (
										height - statusBarHeight- screenWidth * drawerScale)* percent / 100.0F));
							videoView.setLayoutParams(params);
							videoView.setY(percent * yOfVideo / 100.0F);
						}
					}
				}
			});
			animator.addListener(new Animator.AnimatorListener() 
			{
				public void onAnimationStart(Animator animation) {
				}
				public void onAnimationRepeat(Animator animation) {
				}
				public void onAnimationEnd(Animator animation) {
					view.setClickable(true);
				}
				public void onAnimationCancel(Animator animation) {
				}
			});
			animator.start();
		} else {
			// Without animation, the end sizes are set directly, and the view must not be null.
			ViewGroup.LayoutParams params = videoView.getLayoutParams();
			if (isUp) {
				params.height = (height - statusBarHeight);
				videoView.setLayoutParams(params);
				videoView.setY(0.0F);
			} else {
				params.height = ((int) (screenWidth * drawerScale));
				videoView.setLayoutParams(params);
				videoView.setY(yOfVideo);
			}
		}
	}
	@Override
	public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra)
	{
		// Only the start of video rendering acts, by hiding the loading overlay; the other info
		// codes are only logged.
		switch (what) {
		case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			LogUtil.debug("time ===== "+ (System.currentTimeMillis() - requestStartTime));
			hideLoadingState();
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.e(TAG, "MEDIA_INFO_BUFFERING_START:");
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.e(TAG, "MEDIA_INFO_BUFFERING_END:");
			break;
		case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
			Log.e(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
			break;
		case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
			break;
		case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.e(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
			break;
		case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.e(TAG, "MEDIA_INFO_METADATA_UPDATE:");
			break;
		case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
			Log.e(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
			break;
		case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
			Log.e(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
			break;
		case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.e(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
			break;
		case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
			Log.e(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
			break;
		case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:			
			Log.e(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
			break;
		}
		return false;
	}
	/**
	 * Retries are scheduled 2000 ms later through handler. Once exitRoom has cleared handler, no
	 * retry is scheduled and retryAllowed stays true.
	 */
	@Override
	public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) 
	{
		LogUtil.logDebug(TAG, "onError");
		// 出错后延迟重试播放，重试期间不重复安排
		if (retryAllowed.get()) 
		{
			if (handler != null) 
			{
				handler.sendEmptyMessageDelayed(MSG_RETRY_PLAY, 2000);
				retryAllowed.set(false);
			}
		}
		return false;
	}
	@Override
	public void onPrepared(IMediaPlayer mediaPlayer) 
	{
		LogUtil.logDebug(TAG, "onPrepared");
	}

	@Override
	public void onCompletion(IMediaPlayer mediaPlayer)
	{
		LogUtil.logDebug(TAG, "onCompletion");
	}
	
	private void updateVolumeIcon() {
		// Shows the closed icon only at level 0; any other level shows the open icon.
		if (currentVolume == 0) {
			volumeIcon.setImageResource(R.drawable.ns_mblive_more_volume_close);
		} else {
			volumeIcon.setImageResource(R.drawable.ns_mblive_more_volume_open);
		}
	}

	public void onDestroy()
	{
		// handler is cleared before super.onDestroy, so delayed posts cannot run into a destroyed
		// fragment.
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);		
			handler = null;
		}
		super.onDestroy();
	}
	@Override
	public void onStart() {
		super.onStart();
		// Shows the not-playing icon that handleEnterResult deferred while the fragment was not
		// added.
		if (pendingShowLoading == 1) {
			pendingShowLoading = 0;
			setPlayIcon(1);
		}
	}
	private void handleMoreItem(View view, final int type) 
	{
		// Closes the drawer first. After exitRoom has cleared handler, no item acts.
		closeDrawer();
		if (handler == null) 
		{
			return;
		}
		// The audio and video items flip the view's tag between the two drawable ids and refresh
		// the adapter. setAudioOnly runs 280 ms later and reads switchAudioPending at that moment.
		if (type == R.drawable.live_more_switch_audio) 
		{
			switchAudioPending = true;
			view.setTag(R.id.tag_live_more, R.drawable.live_more_switch_video);
			if (liveMoreAdapter != null) liveMoreAdapter.notifyDataSetChanged();
			handler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					setAudioOnly(switchAudioPending);
				}
			}, SWITCH_DELAY_MS);
		} else if (type == R.drawable.live_more_switch_video) 
		{
			switchAudioPending = false;
			view.setTag(R.id.tag_live_more, R.drawable.live_more_switch_audio);
			if (liveMoreAdapter != null) liveMoreAdapter.notifyDataSetChanged();
			handler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					setAudioOnly(switchAudioPending);
				}
			}, SWITCH_DELAY_MS);
		} else {
			// Every other item is passed to the room fragment 160 ms after the drawer closes.
			if (roomFragment != null) 
			{
				handler.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						roomFragment.onMoreItemClick(type);
					}
				}, 160);
			}
		}
	}
	private void openGame(int position) {
		// Position indexes the roomVersions list that the game grid shows.
		closeDrawer();
		GameCenterHelper.onClick(getActivity(), roomVersions.get(position), roomInfo);
	}
	
	public void loginThenEnter() 
	{
		// Each outcome ends in enterRoom. Success first stores the uid and sign and marks the app
		// as logged in. The network error and the error code only add a toast after entering as
		// the current user.
		LoginRequest.LoginCallback sdkCallback = new LoginRequest.LoginCallback() 
		{
			@Override
			public void success(Object object) 
			{
				UserManager2.getInstance().setUid(uid);
				UserManager2.getInstance().setSign(sign);
				EventBus.getInstance().send("action_hotnew_canclereplace", EventBus.DEFAULT_TYPE, null);
				AppConfig.loggedIn = true;
				NineShowApplication.setLoginFlag(true);
				CommonUtil2.syncLoginState();
				enterRoom();
			}
			@Override
			public void neterror(int code, String str) {
				enterRoom();
				ToastUtil.show(getActivity(), "登陆失败 = " + str);
			}
			@Override
			public void error(int code) 
			{
				enterRoom();
				ToastUtil.show(getActivity(), "登陆失败 = " + code);
			}
		};
		LoginRequest.loginWithSign(uid, sign, "YOUR_CHANNEL_ID", sdkCallback);
	}
}
