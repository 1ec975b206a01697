/*
 * Keeps one shared live-TV player view and the room session behind it. initVideo stores a room's
 * data, joins or leaves rooms, configures the player and starts it. replaceLayout moves the same
 * view between containers and wires the play button. Scroll, pause, resume and destroy calls
 * shrink the player to a floating small window, release it or rebuild it. Room entry and exit each
 * pair an HTTP call with a socket message, tracked through lastRoomId and hasExitRoom. One event
 * listener turns chat and colour messages into danmaku, forwards online counts and reacts to
 * network changes. The flags isVideoList, isSamll, isCloseSmall, scrollPause and isDestory are
 * read by nearly every public method and decide what each one does.
 */
package com.aldano.gamefy.logic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.ChatMessage;
import com.aldano.gamefy.chat.DanmuMessage;
import com.aldano.gamefy.chat.OrdinaryMessage;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.Program;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.MainActivity;
import com.aldano.gamefy.ui.widget.video.EmptyVideoCallBack;
import com.aldano.gamefy.ui.widget.video.LiveTVView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.socketlibrary.SocketUtil;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.List;

import org.json.JSONObject;

public class LiveTVManager {
    public static final String TAG = LiveTVManager.class.getSimpleName();
    private Context mContext;
    /**
     * The single shared manager; destory sets it back to null so the next ins call builds a fresh
     * manager with a fresh view.
     */
    private static LiveTVManager instance;

    private LiveTVView      video_view;//视频播放view
    private ImageButton     ib_play;    //播放按钮
    private ViewGroup       curContainer;

    private int             smallVideoWidth;//小窗口宽度
    private int             smallVideoHeight;//小窗口高度

    private boolean         isVideoInit = false;//视频播放是否初始化

    /**
     * Set by destoryVideo; resumeVideo then rebuilds the player through initVideo, and the play
     * button clears it when it restarts playback.
     */
    private boolean         isDestory = false;//是否销毁
    /**
     * Set when the page scrolls the player away or the small window is closed, and cleared by
     * scrollResumeVideo or when the view moves to another container.
     */
    private boolean         scrollPause = false;//退出时候暂停播放
    private boolean         isSamll = false;//是否正在小窗口播放
    private boolean         isCloseSmall = false;//是否关闭了小窗口
    private boolean         isVideoList = false;//是否显示视频列表

    private boolean         isAdmin = false;//当前是否是管理员
    private boolean         isEndLive = false;

    private OrientationUtils orientationUtils;

    /**
     * Guards exitRoom against sending a second exit; reset to false only after a successful socket
     * enter in innerRoom.
     */
    private boolean         hasExitRoom = false;        //是否已经退出房间
    private String          roomid = "";
    /**
     * Holds the room actually joined over the socket; innerRoom sets it only when the enter
     * message was sent, and exitRoom clears it to "".
     */
    private String          lastRoomId = "";

     private List<Program> programList;
     private int selection;
    private String live_url = "";       //本页面用于播放的地址
    private String title = "";
    private String image_url = "";
    private boolean isTV = false;

    /**
     * Lazily creates the manager with double-checked locking; the Context passed on the first call
     * is kept, and later calls' contexts are ignored until destory clears the instance.
     */
    public static LiveTVManager ins(Context mContext) {
        if (instance == null) {
            synchronized (LiveManager.class) {
                if (instance == null) {
                    instance = new LiveTVManager(mContext);
                }
            }
        }
        return instance;
    }
    /**
     * Stores the list reference and selected index as given; nothing in this class reads them
     * back.
     */
    public void setProgramList(List<Program> list,int selection){
        programList= list;
        this.selection=selection;
     }
    private LiveTVManager(Context mContext) {
        this.mContext = mContext;
        // The small window is half the screen width at a 16:9 ratio, e.g. a 1080 px wide screen
        // gives 540 x 303, since 540*9/16 = 303.75 is truncated by integer division.
        smallVideoWidth = GamefyApp.getScreenWidth() / 2;
        smallVideoHeight = smallVideoWidth * 9 / 16;

        // The view is created once here and reused for every room until destory.
        initTVPlayer();
     }

    private void initTVPlayer() {
        video_view = new LiveTVView(mContext);
     }

    /**
     * Switches the player to a room. Example: lastRoomId "a" and roomid "b" leaves "a", then joins
     * "b". The same id as lastRoomId joins nothing and only rebuilds the player. An empty roomid
     * joins and leaves nothing, but still overwrites the stored title, url and flags.
     */
    public void initVideo(String roomid, String title, String live_url, String image_url,boolean isTV) {
        if(!TextUtils.isEmpty(roomid) && !TextUtils.isEmpty(lastRoomId) && !TextUtils.equals(lastRoomId, roomid)){
            exitRoom();
        }
        this.title = title;
        this.live_url = live_url;
        this.image_url = image_url;
        this.roomid = roomid;
        this.isTV=isTV;
        // Clears any end-of-live mark left by the previous room, so a play error shows the error
        // UI again rather than the completed view.
        this.isEndLive = false;
        if(!TextUtils.isEmpty(roomid) && !TextUtils.equals(lastRoomId, roomid)){
            innerRoom();
        }
         initVideo();
     }

    public String getRoomid(){
        return  roomid;
    }
     public String getLastRoomid(){
         return lastRoomId;
     }

     /**
      * Rebuilds the player options from the stored fields and applies them to the shared view. It
      * casts mContext to MainActivity for OrientationUtils, and does nothing at all when mContext
      * is null. toFullScreen, toEmbedd and backVideo depend on the orientationUtils created here.
      */
     public void initVideo() {
        DLOG.d("initVideo");
        //外部辅助的旋转，帮助全屏
        //初始化不打开外部的旋转
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setEnlargeImageRes(R.drawable.video_tofullscreen_selector);
        gsyVideoOption.setShrinkImageRes(R.drawable.ic_video_toembedd);
        if (mContext != null) {
            orientationUtils = new OrientationUtils((MainActivity)mContext, video_view);
            // Automatic rotation stays off; rotation happens only through resolveByClick in
            // toFullScreen, toEmbedd and backVideo.
            orientationUtils.setEnable(false);
            orientationUtils.setRotateWithSystem(false);

            // Turns a null url into "" so the builder and the later isEmpty checks see a string;
            // playback is still attempted with it.
            if(TextUtils.isEmpty(live_url)) {
                DLOG.e("播放地址为空");
                live_url = "";
            }

            DLOG.d("live_url = " + live_url);
            // Touch gestures are off in the embedded view and on in full screen, and the controls
            // hide after 6000 ms; the TAG play tag with position -1 is what the player library
            // uses to recognise this player.
            gsyVideoOption
                    .setPlayTag(TAG)
                    .setPlayPosition(-1)
                    .setUrl(live_url)
                    .setCacheWithPlay(false)
                    .setIsTouchWiget(false)
                    .setIsTouchWigetFull(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setAutoFullWithSize(false)
                    .setRotateWithSystem(false)
                    .setShowFullAnimation(false)
                    .setReleaseWhenLossAudio(false)
                    .setNeedLockFull(true)
                    .setHideKey(false)
                    .setDismissControlTime(6000)
                    .build(video_view);

            // On a mobile connection playback does not start here; the traffic dialog's play
            // button starts it instead.
            if(NetUtils.isMobile(mContext)){
                showTrafficWarnDialog();
            }else{
                // When a small window is showing, its player is restarted rather than the embedded
                // one.
                if (isSamll) {
                    getCurPlay().startPlayLogic();
                } else {
                    video_view.startPlayLogic();
                }
            }
            video_view.loadCover(image_url);
            isVideoInit = true;
            video_view.getBackButton().setVisibility(View.GONE);
            // These callbacks are replaced every time initVideo runs, so they always see the
            // current roomid and isTV.
            video_view.setVideoAllCallBack(new EmptyVideoCallBack() {
                @Override
                public void onClickBlank(String url, Object... objects) {
                    super.onClickBlank(url, objects);
                    // A tap on the blank area outside full screen leaves the room first, then
                    // opens LiveActivity with a Live carrying only the roomid.
                    if(!video_view.isIfCurrentIsFullscreen()) {
                        exitRoom();
                        changeToLive();
                        EventManager.ins().sendEvent(8199, 0, 0, null);

                        Live live = new Live();
                        live.setRoomid(roomid);
                        LiveActivity.start(mContext, live,isTV);
                    }
                }

                @Override
                public void onClickStartIcon(String url, Object... objects) {
                    super.onClickStartIcon(url, objects);
                    DLOG.d("onClickStartIcon");
                    changeToLive();
                    EventManager.ins().sendEvent(8199, 0, 0, null);
                }

                @Override
                public void onClickResume(String url, Object... objects) {
                    super.onClickResume(url, objects);
                    DLOG.d("onClickResume");
                    changeToLive();
                    EventManager.ins().sendEvent(8199, 0, 0, null);
                }

                @Override
                public void onClickStop(String url, Object... objects) {
                    super.onClickStop(url, objects);
                    DLOG.d("onClickStop");
                    // Stopping posts event 8200, while every start or resume path posts 8199.
                    EventManager.ins().sendEvent(8200, 0, 0, null);
                }



                @Override
                public void onPlayError(String s, Object... objects) {
                    super.onPlayError(s, objects);
                    // isEndLive is set by event 393217, so an error after that point shows the
                    // completed view instead of the error view.
                    if(isEndLive){
                        ((LiveTVView)getCurPlay()).showComplete();
                    }
                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {
                    super.onEnterFullscreen(url, objects);
                    // Status and navigation bar handling follows the player's own full-screen
                    // changes.
                    full(true);
                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url, objects);
                    full(false);
                }

            });
            // The embedded back button is hidden above but still gets a listener, so if it is
            // shown later it leaves full screen.
            video_view.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backVideo();
                }
            });
        }
    }

    /**
     * The full-window player is a separate view, so its back button is made visible and routed to
     * backVideo before the configuration is passed on.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if(video_view.getFullWindowPlayer() != null) {
            video_view.getFullWindowPlayer().getBackButton().setVisibility(View.VISIBLE);
            video_view.getFullWindowPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backVideo();
                }
            });
        }
        video_view.onConfigurationChanged(activity, newConfig, null);

    }

    /**
     * Needs initVideo to have run first, since orientationUtils is only created there; it rotates,
     * then opens the full window without the action bar.
     */
    public void toFullScreen(){
        //直接横屏
        orientationUtils.resolveByClick();
        video_view.startWindowFullscreen(mContext, true, false);
    }

    /**
     * Only flips orientation back; the full window itself is left through backVideo or
     * backFromWindowFull.
     */
    public void toEmbedd(){
        orientationUtils.resolveByClick();
    }

    /**
     * Hands the caller's danmaku toggle button to the view, which handles the switching.
     */
    public void danmakuClick(ImageButton ib_danmaku) {
        video_view.setDanmakuButton(ib_danmaku);
    }

    /**
     * 继续播放视频
     */
    public void resumeVideo() {
        // Skips when the video list is showing, or when the user closed the small window while the
        // page was scrolled away.
        DLOG.d("resumeVideo");
        if(isVideoList || (isCloseSmall && scrollPause)){
            return;
        }
        // Runs after delayTime on the activity's decor view, so mContext must be an Activity here.
        // A destroyed player is rebuilt, and shrunk again if scrollPause is still set; otherwise
        // the current player restarts.
        if(!TextUtils.isEmpty(live_url) && getCurPlay() != null) {
            ((Activity) mContext).getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestory) {
                        isDestory = false;
                        initVideo();
                        if (scrollPause) {
                            scrollPauseVideo();
                        }
                    } else {
                        getCurPlay().startPlayLogic();
                    }
                }
            }, delayTime);
        }
    }

    /**
     * Despite the name, this fully releases the player through releaseVideo rather than pausing
     * it.
     */
    public void pauseVideo() {
        if(isVideoList){
            return;
        }
        if(video_view == null){
            return;
        }
        releaseVideo();
    }

    /**
     * 滚动暂停视频
     */
    public void scrollPauseVideo() {
        if(isVideoList){
            return;
        }
        scrollPause = true;
        if(isCloseSmall || (video_view != null && !video_view.getCurrentPlayer().isInPlayingState())) {
            if(video_view != null) {
                // Playing can only be true here when isCloseSmall is set, so a closed small window
                // pauses, while a stopped player is released.
                if (video_view.getCurrentPlayer().isInPlayingState()) {
                    video_view.onVideoPause();
                } else {
                    video_view.release();
                }
                video_view.resetUi();
            }
        }else {
            if (!isSamll) {
                showSamllVideo();
            }
        }
    }

    /**
     * In list mode only the replay UI is shown. Otherwise scrollPause is cleared, a stopped player
     * is restarted, and an open small window is folded back into the page.
     */
    public void scrollResumeVideo() {
        if(isVideoList){
            video_view.showReplay();
            return;
        }
        DLOG.d("scrollResumeVideo");
        scrollPause = false;
        if(isCloseSmall) {
            // && binds tighter than ||, so this restarts when the view is not in a playing state
            // or the manager reports no playback.
            if (video_view != null && !video_view.getCurrentPlayer().isInPlayingState() ||
                    (video_view != null && video_view.getGSYVideoManager() != null && !video_view.getGSYVideoManager().isPlaying())) {
                if(video_view != null) {
                    video_view.startPlayLogic();
                }
            }
        }else {
            if (video_view != null && video_view.getGSYVideoManager() != null && !video_view.getGSYVideoManager().isPlaying()) {
                if(video_view != null) {
                    video_view.startPlayLogic();
                }
            }
            if (isSamll) {
                hideSmallVideo();
            }
        }
    }

    /**
     * Shrinks to the size computed in the constructor; if the user then closes the small window,
     * isCloseSmall and scrollPause are set, and later scroll and resume calls take their "closed"
     * paths.
     */
    public void showSamllVideo() {
        if(isVideoList){
            return;
        }
        if(video_view == null || TextUtils.isEmpty(live_url)){
            return;
        }
        isSamll = true;
        video_view.showSmallVideo(new Point(smallVideoWidth, smallVideoHeight), false, true);
        ((LiveTVView)getCurPlay()).setOnSmallVideoCloseListener(new LiveTVView.OnSmallVideoCloseListener() {
            @Override
            public void onSmallVideoClose() {
                //停止了播放
                isCloseSmall = true;
                scrollPause = true;
            }
        });
    }

    /**
     * No-op when the user closed the small window or none is showing. The flag is cleared at once
     * and the view change waits 50 ms on the current player's queue.
     */
    public void hideSmallVideo() {
        if(isCloseSmall){
            return;
        }
        if(!isSamll){
            return;
        }

        isSamll = false;
        getCurPlay().postDelayed(new Runnable() {
            @Override
            public void run() {
                video_view.hideSmallVideo();
            }
        }, 50);
    }

    /**
     * Entering the list mode releases the player and resets its UI; while isVideoList is set, most
     * playback methods return early until changeToLive clears it.
     */
    public void changeToVideoList() {
        if(isVideoList) {
            return;
        }
        isVideoList = true;
        hideSmallVideo();
        if(video_view != null){
            video_view.getCurrentPlayer().release();
            video_view.resetUi();
        }
    }

    /**
     * Only clears the flag; every start path in this class calls it before posting event 8199.
     */
    public void changeToLive() {
        isVideoList = false;
    }

    public boolean isVideoList(){
        return isVideoList;
    }

    public boolean isCloseSmall(){
        return isCloseSmall;
    }

    public void setCloseSmall(boolean isCloseSmall){
        this.isCloseSmall = isCloseSmall;
    }

    /**
     * Hides an open small window, clears live danmaku, then releases the current player and clears
     * all players through CustomManager.
     */
    public void releaseVideo(){
        if(!isCloseSmall && isSamll){
            isSamll = false;
            video_view.hideSmallVideo();
        }
        if (video_view != null && video_view.getDanmakuView() != null) {
            video_view.getDanmakuView().removeAllLiveDanmakus();
            video_view.releaseDanmaku(video_view);
        }
        if(getCurPlay() != null) {
            getCurPlay().release();
        }
        CustomManager.clearAllVideo();
    }

    /**
     * Releases every player under this view's key and sets isDestory, so the next resumeVideo
     * rebuilds through initVideo and the play button restarts directly.
     */
    public void destoryVideo(){
        if(video_view != null) {
            video_view.releaseDanmaku(video_view);
            CustomManager.releaseAllVideos(video_view.getKey());
            CustomManager.clearAllVideo();
        }
        isDestory = true;
    }

    /**
     * After this mContext is null and the singleton is gone, so this manager must not be used
     * again; call ins for a new one.
     */
    public void destory(){
        destoryVideo();
        if(video_view != null) {
            video_view.detach();
        }
        mContext = null;
        instance = null;
    }

    /**
     * Delay in milliseconds that resumeVideo waits before restarting or rebuilding the player.
     */
    private int delayTime = 1000;

    /**
     * Returns false when there is no view; otherwise puts the screen back to portrait first, then
     * returns whether CustomManager left a full window for this view's key.
     */
    public boolean backFromWindowFull() {
        boolean result = false;
        if(video_view == null){
            return result;
        }
        if(orientationUtils != null){
            orientationUtils.backToProtVideo();
        }
        result = CustomManager.backFromWindowFull(mContext, video_view.getKey());
        return result;
    }

    /**
     * Back path for both back buttons: flips orientation, then leaves the full window, ignoring
     * the result.
     */
    public void backVideo(){
        if(orientationUtils != null){
            orientationUtils.resolveByClick();
        }
        CustomManager.backFromWindowFull(mContext, video_view.getKey());
    }

    /**
     * Shows the view's network-error UI; used by the network change event when the connection is
     * lost.
     */
    public void changeUiToNetError(){
        if(video_view != null){
            video_view.showNetError();
        }
    }

    /**
     * The floating small-window player takes precedence over the embedded view whenever it exists.
     */
    private GSYVideoPlayer getCurPlay(){
        return video_view.getSmallWindowPlayer() != null? video_view.getSmallWindowPlayer(): video_view;
    }

    /**
     * Moves the shared view into curContainer and makes ib_play its start button. ib_play is
     * stored even when the method returns early because the view or container is null.
     */
    public void replaceLayout(ViewGroup curContainer, ImageButton ib_play){
        this.ib_play = ib_play;
        if(video_view == null || curContainer == null) {
            return;
        }
        if (video_view != null && ib_play != null) {
            video_view.setStartButton(ib_play);
            ib_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing without a url. When playable, the action depends on the player
                    // state: normal or error starts (or warns on mobile), pause resumes, playing
                    // pauses, and any other state starts.
                    if(video_view != null && !TextUtils.isEmpty(live_url)){
                        if(!isDestory && !isVideoList){
                            if(video_view.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_NORMAL
                                    || video_view.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_ERROR){
                                if(NetUtils.isMobile(mContext)){
                                    showTrafficWarnDialog();
                                }else {
                                    video_view.startPlayLogic();
                                    changeToLive();
                                    EventManager.ins().sendEvent(8199, 0, 0, null);
                                }
                            }else if(video_view.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PAUSE){
                                video_view.onVideoResume();
                                changeToLive();
                                EventManager.ins().sendEvent(8199, 0, 0, null);
                            }else if(video_view.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING){
                                video_view.onVideoPause();
                            }else{
                                video_view.startPlayLogic();
                                changeToLive();
                                EventManager.ins().sendEvent(8199, 0, 0, null);
                            }
                        }else{
                            if(NetUtils.isMobile(mContext)){
                                showTrafficWarnDialog();
                            }else {
                                isDestory = false;
                                video_view.startPlayLogic();
                                changeToLive();
                                EventManager.ins().sendEvent(8199, 0, 0, null);
                            }
                        }
                    }
                }
            });
        }
        this.curContainer = curContainer;

        if(video_view.getParent() == null){
            curContainer.addView(video_view);
        }else{
            //先删除再添加
            if(video_view.getParent() != curContainer) {
                scrollPause = false;
                ((ViewGroup) video_view.getParent()).removeAllViews();
                curContainer.addView(video_view);
            }
        }
    }

    /**
     * Returns null when no view exists.
     */
    public DanmakuManager getDanmakuManager(){
        return video_view == null? null : video_view.getDanmakuManager();
    }

    /**
     * Joins roomid over HTTP with flag 1. On status 200 it reads the online count (default 0) and
     * admin status, and posts event 8198 with the count and roomid. The socket enter, and the
     * recording of lastRoomId, happen only while the app is foreground with a token and channel;
     * otherwise a later initVideo for the same room joins again. Status 3004 shows the server's
     * error text.
     */
    public void innerRoom() {
        if(TextUtils.isEmpty(roomid)){
            return;
        }
        API_Live.ins().innerRoom("http", roomid, GamefyApp.getToken(), 1, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject responseJsonObj, int statusCode, String error, int flag, boolean cache) {
                if (statusCode == 200 && responseJsonObj != null) {
                    int onlineNum = responseJsonObj.optInt("onlineNum", 0);
                    isAdmin = responseJsonObj.optBoolean("roomAdminStatus");
                    int anchorid = responseJsonObj.optInt("anchorid");
                    EventManager.ins().sendEvent(8198, 0, onlineNum, roomid);
                    if (GamefyApp.foreground && !TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null) {
                        SocketUtil.getSocketUtil().enterRoomMessage(GamefyApp.getChannel(), roomid, GamefyApp.getToken(), GamefyApp.getToken());
                        lastRoomId = roomid;
                        hasExitRoom = false;
                    }
                } else if (statusCode == 3004) {
                    ToastUtils.showToast(error);
                }
                return false;
            }

        });
    }

    /**
     * The HTTP exit is sent and its response ignored. The socket exit, and the clearing of
     * lastRoomId, happen only with a token, a channel and the app in foreground; otherwise
     * hasExitRoom stays false and the next call sends the exit again.
     */
    public void exitRoom(){
        if(hasExitRoom){
            return;
        }
        API_Live.ins().exitRoom("http", roomid, GamefyApp.getToken(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String string, int statusCode, String error, int flag, boolean cache) {
                return false;
            }
        });

        if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null && GamefyApp.foreground) {
            SocketUtil.getSocketUtil().exitRoomMessage(GamefyApp.getChannel(), roomid, GamefyApp.getToken());
            lastRoomId = "";
            hasExitRoom = true;
        }

    }

    /**
     * All eight ids share one listener; callers must pair this with removeChatEvent, or the
     * listener stays registered with the manager.
     */
    public void registChatEvent() {
        EventManager.ins().registListener(393236, eventListener);
        EventManager.ins().registListener(393248, eventListener);
        EventManager.ins().registListener(393305, eventListener);
        EventManager.ins().registListener(4101, eventListener);
        EventManager.ins().registListener(393280, eventListener);
        EventManager.ins().registListener(393233, eventListener);
        EventManager.ins().registListener(393216, eventListener);
        EventManager.ins().registListener(393217, eventListener);
    }

    public void removeChatEvent() {
        EventManager.ins().removeListener(393236, eventListener);
        EventManager.ins().removeListener(393248, eventListener);
        EventManager.ins().removeListener(393305, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(393280, eventListener);
        EventManager.ins().removeListener(393233, eventListener);
        EventManager.ins().removeListener(393216, eventListener);
        EventManager.ins().removeListener(393217, eventListener);
    }

    /**
     * Handles the ids registered above. Chat and colour messages become danmaku only for the
     * current room and only while a danmaku manager exists. Count updates are forwarded as event
     * 8198, and the other ids re-enter the room, react to network changes or set isEndLive.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int messageId, int param1, int param2, Object data) {
            switch (messageId) {
                case 393236:
                    //收到聊天信息
                    if (data instanceof ChatMessage) {
                        ChatMessage chatMessage = (ChatMessage) data;
                        // Messages from other rooms are dropped, so only the current roomid
                        // produces danmaku.
                        if (chatMessage.getRoomId().equals(roomid)) {
                            if(chatMessage.getBody() != null && !TextUtils.isEmpty(chatMessage.getBody().getChatContent())) {
                                if(video_view.getDanmakuManager() == null){
                                    return;
                                }
                                Danmu danmu = new Danmu();
                                // A non-empty noble value chooses the noble danmaku style,
                                // otherwise plain text.
                                if(TextUtils.isEmpty(chatMessage.getBody().getNoble())){
                                    danmu.setType(Danmu.DANMU_TYPE_TEXT);
                                }else{
                                    danmu.setType(Danmu.DANMU_TYPE_NOBLE);
                                }
                                danmu.setContent(chatMessage.getBody().getChatContent());
                                danmu.setUid(chatMessage.getBody().getUid());
                                danmu.setNickname(chatMessage.getBody().getUname());
                                danmu.setNoble(chatMessage.getBody().getNoble());
                                danmu.setLive(true);
                                video_view.getDanmakuManager().addDanmaku(danmu);
                            }
                        }
                    }
                    break;
                case 393305://彩色弹幕
                    if (data != null && data instanceof DanmuMessage) {
                        if(video_view.getDanmakuManager() == null){
                            return;
                        }
                        DanmuMessage danmuMessage = (DanmuMessage) data;
                        Danmu danmu = new Danmu();
                        danmu.setType(Danmu.DANMU_TYPE_COLOR);
                        danmu.setContent(danmuMessage.getBody().getMsg());
                        danmu.setUid(danmuMessage.getBody().getUid());
                        danmu.setNickname(danmuMessage.getBody().getUname());
                        // The colour choice comes from param1 of the event, not from the message
                        // body.
                        danmu.setColorType(param1);
                        danmu.setLive(true);
                        video_view.getDanmakuManager().addDanmaku(danmu);
                    }
                    break;
                case 393233 ://更新人数
                    // Cast without an instanceof check; a null message or body is skipped.
                    OrdinaryMessage ordinaryMessage = (OrdinaryMessage) data;
                    if(ordinaryMessage != null && ordinaryMessage.getBody() != null) {
                        int onlineNum = (int) ordinaryMessage.getBody().getOnlineNum();
                        EventManager.ins().sendEvent(8198, 0, onlineNum, roomid);
                    }

                    break;
                // Resends the socket enter for the current roomid without touching lastRoomId or
                // hasExitRoom.
                case 393280:
                    if(GamefyApp.foreground && !TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null){
                        SocketUtil.getSocketUtil().enterRoomMessage(GamefyApp.getChannel(), roomid, GamefyApp.getToken(), GamefyApp.getToken());
                    }
                    break;
                case 4101:
                    // Network type 0 releases the player and shows the error UI; a mobile
                    // connection releases and warns; any other type resumes through resumeVideo.
                    if(NetUtils.getNetWorkType(mContext) == 0){
                        pauseVideo();
                        changeUiToNetError();
                    }else{
                        if(video_view != null) {
                            video_view.hideLoadingView();
                        }
                        if(NetUtils.isMobile(mContext)){
                            pauseVideo();
                            showTrafficWarnDialog();
                        }else{
                            resumeVideo();
                        }
                    }
                    break;
                // These two ids only toggle isEndLive, which onPlayError reads.
                case 393216 :
                    isEndLive = false;
                    break ;
                case 393217 :
                    isEndLive = true;
                    break ;
            }
        }
    };


    /**
     * Needs a logged-in user, since user.toSocketJson is called directly; nothing is sent without
     * a token and a channel. The admin flag from innerRoom goes into the sender data.
     */
    public void sendMessage(String msgText){
        User user = UserManager.ins().loginUser;
        if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null) {
            SocketUtil.getSocketUtil().sendChatMessage(GamefyApp.getChannel(), roomid, UserManager.ins().getUid(), getSocketExtra(user.toSocketJson(isAdmin, false)), msgText);
        }
    }


    /**
     * 获取聊天信息
     */
    private String getSocketExtra(JSONObject object) {
        // Wraps the sender JSON as the body of a room_txt envelope with biz_type 10 and cat_type
        // 1; because the return is in finally, whatever was built is returned even if a put
        // throws.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "room_txt");
            jsonObject.put("biz_type", 10);
            jsonObject.put("cat_type", 1);
            jsonObject.put("body", object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return jsonObject.toString();
        }
    }
    /**
     * Remembers the last dialog so a second one is not stacked while it is still showing.
     */
    NormalDialog warnDialog;
    /**
     * Button1 pauses the current player and button2 starts it; both use getCurPlay, so they act on
     * the small window when one exists.
     */
    private void showTrafficWarnDialog(){
        if(warnDialog == null || !warnDialog.isShowing()) {
            final NormalDialog dialog = new NormalDialog(mContext);
            dialog.setPromptTitle(mContext.getString(R.string.dialog_net_traffic_title));
            dialog.setTextDes(mContext.getString(R.string.dialog_net_traffic_desc));
            dialog.setButton1(mContext.getString(R.string.dialog_net_traffic_stop), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    if(getCurPlay() != null){
                        getCurPlay().onVideoPause();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setButton2(mContext.getString(R.string.dialog_net_traffic_play), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    if(getCurPlay() != null){
                        getCurPlay().startPlayLogic();
                    }
                    dialog.dismiss();
                }
            });
            warnDialog = dialog;
            dialog.show();
        }
    }

    /**
     * 是否全屏，对状态栏和虚拟按键处理
     */
    private void full(boolean enable) {

        // Entering full screen lays content under the status and navigation bars and tints the
        // status bar transparent on API 19 and above. On MIUI 6+, Flyme 4+ or API 23+ the dark
        // status-bar mode is switched off first.
        if (enable) {
            (((Activity) mContext).getWindow()).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 19) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(((Activity) mContext), false);
                    SystemBarHelper.tintStatusBar(((Activity) mContext),
                            ContextCompat.getColor(((Activity) mContext), R.color.transparent), 0);
                } else {
                    SystemBarHelper.tintStatusBar(((Activity) mContext),
                            ContextCompat.getColor(((Activity) mContext), R.color.transparent), 0);
                }
            }
        }else{
            // Leaving full screen uses immersive mode from API 19 (low profile below) with a
            // stable layout, then tints the bar blue on MIUI 6+, Flyme 4+ or API 23+ and dark
            // elsewhere.
            int option  = Build.VERSION.SDK_INT >= 19? View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LOW_PROFILE;
            (((Activity) mContext).getWindow()).getDecorView().setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= 19) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                    SystemBarHelper.setStatusBarDarkMode(((Activity) mContext), false);
                    SystemBarHelper.tintStatusBar(((Activity) mContext),
                            ContextCompat.getColor(((Activity) mContext), R.color.status_bar_blue), 0);
                } else {
                    SystemBarHelper.tintStatusBar(((Activity) mContext),
                            ContextCompat.getColor(((Activity) mContext), R.color.status_bar_dark), 0);
                }
            }
        }
    }
}
