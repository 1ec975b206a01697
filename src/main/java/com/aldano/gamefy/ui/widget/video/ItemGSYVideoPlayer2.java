/*
 * Extends the detail video player for list items. It picks a landscape layout for the full-screen
 * copy and a list layout otherwise. On each bindVideo it binds the play count, title, cover and a
 * voice toggle. It keeps an extra top bar and a second danmaku icon in step with the player's
 * UI-state hooks. The UI-state overrides call the base method first and then adjust topLayout, the
 * start button or the back button, while refreshDanmakuVisibility replaces the base version.
 * Muting goes through the shared GSYVideoManager instance, and the small floating copy gets a
 * draggable touch listener through reflection.
 */
package com.aldano.gamefy.ui.widget.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ItemGSYVideoPlayer2 extends VideoDetailVideoView {
    
    /**
     * Extra top bar shown with the controls; hideAllWidget hides it only in portrait.
     */
    private RelativeLayout topLayout;
    /**
     * Voice toggle, wired up again on each bindVideo.
     */
    private ImageView voiceButton2;
    private AudioManager audioManager;
    private TextView playNumView;
    private TextView titleView2;
    /**
     * Danmaku toggle from this layout; refreshDanmakuVisibility keeps it in step with the
     * inherited danmakuButton.
     */
    private ImageView danmuButton;

    public ItemGSYVideoPlayer2(Context context) {
        super(context);
    }

    public ItemGSYVideoPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemGSYVideoPlayer2(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * Read at inflation, so the full-screen copy gets the landscape layout. Any view not in the
     * chosen layout comes back null from findViewById, which the null checks below allow for.
     */
    @Override
    public int getLayoutId() {
        if (mIfCurrentIsFullscreen)
            return R.layout.view_video_detail_land;
        return R.layout.video_layout_item2;
    }


    /**
     * This flag follows the voice button. Each bind sets it from the stream volume and the shared
     * mute state.
     */
    private boolean voiceEnabled=true;

    /**
     * Returns the current voice flag without touching the icon.
     */
    public boolean refreshCollectIcon(){
        return voiceEnabled;
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        topLayout=(RelativeLayout) findViewById(R.id.layout_top2);
        voiceButton2 = (ImageView) findViewById(R.id.iv_voice);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        playNumView = (TextView) findViewById(R.id.tv_video_detail_play_num);
        titleView2 = (TextView) findViewById(R.id.tv_video_detail_play_title);
        danmuButton = (ImageView) findViewById(R.id.iv_video_detail_danmu);
        // danmuButton is wired only when the chosen layout contains it.
        if(danmuButton!=null){
            danmuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the inherited flag and lets refreshDanmakuVisibility apply it to the
                    // view and both icons.
                    danmakuShown=!danmakuShown;
                    refreshDanmakuVisibility();
                }
            });
        }
    }

    @Override
    public void bindVideo(IVideo video,ArrayList<DanMuEntry> mDanmuList) {
        // Base binding runs first; for a null video nothing more is done.
        super.bindVideo(video,mDanmuList);
        if (video != null) {
            if(playNumView!=null){
                // Prefixes the play count with a fixed label.
                playNumView.setText("播放："+video.getPlayN());
            }
            // An empty title leaves the previous text in place.
            if(titleView2!=null && !TextUtils.isEmpty(video.getVideoTitle()))
                titleView2.setText(video.getVideoTitle());
            // A new cover view is built on each bind. ImageLoader fills it, with ic_def_cover
            // passed as the default, and it becomes the thumbnail.
            ImageView thumbImg=new ImageView(getContext());
            ImageLoader.getInstance().displayImage(getContext(),video.getCoverPic(),R.drawable.ic_def_cover,thumbImg);
            setThumbImageView(thumbImg);
            if(voiceButton2!=null){
                // The first icon and voiceEnabled both reflect the music stream volume and the
                // shared mute state, and clicks toggle voiceEnabled from there.
                voiceEnabled=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)>0
                        && !GSYVideoManager.instance().isNeedMute();
                if(voiceEnabled){
                    voiceButton2.setImageResource(R.drawable.img_voice_dakai);
                }else{
                    voiceButton2.setImageResource(R.drawable.img_voice_guanbi);
                }
                // The listener is replaced on each bind and toggles whatever voiceEnabled holds at
                // the time of the click.
                voiceButton2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        voiceEnabled=!voiceEnabled;
                        voiceButton2.setImageResource(voiceEnabled?R.drawable.img_voice_dakai:R.drawable.img_voice_guanbi);
                        // Mute is stored on the shared GSYVideoManager instance, so the next bind
                        // of any ItemGSYVideoPlayer2 reads it back through isNeedMute.
                        GSYVideoManager.instance().setNeedMute(!voiceEnabled);
                    }
                });

            }

        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Keeps the start button hidden while preparing, whatever the base showed.
        setViewShowState(mStartButton, GONE);
    }
    
    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        DLOG.e("onClickUiToggle");
        // Only in landscape is topLayout made to follow mTopContainer. It is shown when the toggle
        // left that container visible and is never hidden here.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            if (mTopContainer.getVisibility() == VISIBLE) {
                if(topLayout!=null){
                    setViewShowState(topLayout, VISIBLE);
                }
            }
        }
        
    }

    @Override
    protected void hideAllWidget() {
        DLOG.e("hideAllWidget");
        super.hideAllWidget();
        // While the danmaku input is open, the handling below is skipped and topLayout keeps its
        // current state.
        if(danmakuInputLayout!=null && danmakuInputLayout.getVisibility()==VISIBLE) return;
        if (this.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE) {
            if(topLayout!=null){
                setViewShowState(topLayout, GONE);
            }
        }else{
            // In landscape while preparing, the top container is shown again without the back
            // button.
            if(mCurrentState ==CURRENT_STATE_PREPAREING) {
                setViewShowState(mTopContainer, VISIBLE);
                setViewShowState(mBackButton, GONE);
            }
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        DLOG.e("changeUiToPlayingShow");
        super.changeUiToPlayingShow();
        // Shows the top bar whenever the playing UI is applied.
        if(topLayout!=null){
            setViewShowState(topLayout, VISIBLE);
        }
    }

    

    @Override
    protected void changeUiToPlayingBufferingShow() {
        DLOG.e("changeUiToPlayingBufferingShow");
        super.changeUiToPlayingBufferingShow();
        // Buffering keeps the start button hidden and the top bar visible.
        mStartButton.setVisibility(GONE);
        setViewShowState(topLayout, VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // The error state shows the start button and top bar and hides back.
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(topLayout, VISIBLE);
        setViewShowState(mBackButton, GONE);
    }
    /**
     * Optional listener, notified from updateStartImage.
     */
    private UpdateStartListener updateStartListener;

    public void setUpdateStartListener(UpdateStartListener updateStartListener) {
        this.updateStartListener = updateStartListener;
    }

    public interface UpdateStartListener {
        void onPlayStarted();
    }
    @Override
    protected void updateStartImage() {
        // Runs after the base sets the icon. Playing shows the pause icon and, outside full
        // screen, notifies the listener every time this runs in that state. Auto-complete shows
        // the replay icon and top bar, and other states show the start icon.
        super.updateStartImage();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (isIfCurrentIsFullscreen()) {
                ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_pause);
            } else {
                ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_pause);
                if (updateStartListener != null) {
                    updateStartListener.onPlayStarted();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            setViewShowState(topLayout, VISIBLE);
            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_replay_list);
        } else {
            if (isIfCurrentIsFullscreen()) {
                ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_start);
            } else {
                ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_start);
            }
        }
    }

    @Override
    protected void refreshDanmakuVisibility() {
        // Posted so the view and icons change on the UI thread after the current call. show or
        // hide is called only when isShown differs from danmakuShown.
        post(new Runnable() {
            @Override
            public void run() {
                if (danmakuShown) {
                    if (!getDanmakuView().isShown()) getDanmakuView().show();
                    if(danmakuButton!=null){
                        danmakuButton.setImageResource(R.drawable.img_danmu_dakai);
                    }
                    if(danmuButton!=null){
                        danmuButton.setImageResource(R.drawable.img_danmu_dakai);
                    }
                } else {
                    if (getDanmakuView().isShown()) getDanmakuView().hide();
                    if(danmakuButton!=null){
                        danmakuButton.setImageResource(R.drawable.img_danmu_guanbi);
                    }
                    if(danmuButton!=null){
                        danmuButton.setImageResource(R.drawable.img_danmu_guanbi);
                    }
                }
            }
        });
    }


    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The base builds the small copy; touch is enabled on it and it is moved up.
        GSYBaseVideoPlayer sampleVideo = super.showSmallVideo(size, actionBar, statusBar);
        sampleVideo.setIsTouchWiget(true);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sampleVideo.getLayoutParams();
        // Moves it up by dip2px(50) pixels; the raised margins are passed to the drag listener.
        lp.topMargin -= DensityUtil.dip2px(50, getContext());

        DraggablePlayerTouchListener smallVideoTouch =
                new DraggablePlayerTouchListener(sampleVideo, lp.leftMargin,
                        lp.topMargin, mVideoAllCallBack);
        // setSmallVideoTextureView is protected in GSYVideoControlView, and Java lets this
        // subclass call it only on references of its own type. It is therefore called on the small
        // copy by reflection, and Method.invoke still dispatches to an override such as the one
        // below.
        Method m1 = null;
        try {
            m1 = GSYVideoControlView.class.getDeclaredMethod("setSmallVideoTextureView", View.OnTouchListener.class);
            m1.setAccessible(true);
            try {
                m1.invoke(sampleVideo, smallVideoTouch);
            } catch (IllegalAccessException e) {
                // Any reflection failure is only printed, and the small copy is returned without
                // the drag listener.
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return sampleVideo;
    }

    @Override
    protected void setSmallVideoTextureView(View.OnTouchListener onTouchListener) {
        // After the base sets the touch listener, a click on the texture area reports onClickBlank
        // with the original URL, and the play count is hidden.
        super.setSmallVideoTextureView(onTouchListener);
        if(mTextureViewContainer!=null){
            mTextureViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mVideoAllCallBack!=null){
                        mVideoAllCallBack.onClickBlank(mOriginUrl);
                    }
                }
            });
        }
        if(playNumView!=null) {
            playNumView.setVisibility(GONE);
        }
    }
}
