/*
 * Turns a video-detail player into a match video row that draws a scrolling-comment (danmaku)
 * overlay, fills in the title, tag badge, logo and thumbnail from a Video, and shows or hides a
 * top bar together with the bottom controls. init creates a DanmakuManager over the inflated
 * danmaku view and registers this view as its callback. onPrepared prepares that view with the
 * manager's parser and context. danmakuPrepared then applies any seek position saved while the
 * overlay was still unprepared, and syncs the overlay with the danmakuShown flag. Pause and resume
 * are forwarded to the manager, completion releases the overlay, and entering fullscreen builds a
 * new manager.
 */
package com.aldano.gamefy.ui.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.DanmakuManager;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.popup.DanmuColorPopup;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class ItemGSYVideoPlayer3 extends VideoDetailVideoView implements DanmakuManager.DanmakuCallback,DanmuColorPopup.ColorSelectListener {
    private TextView playTitle;
    private TextView  matchType;
    private ImageView danmuButton;
    private ImageView matchIcon;
    private SeekBar seekProgress;
    private TextView currentTime;
    private TextView totalTime;
    private DanmakuView danmakuView2;
    private DanmakuManager danmakuManager2;
    private RelativeLayout topLayout;
    private TextView playCountText;
    /**
     * Pending overlay seek in milliseconds, or -1 when none is pending; onSeekComplete stores it
     * while the overlay is unprepared, and danmakuPrepared consumes it and resets it to -1.
     */
    private long danmakuSeekPosition2 = -1;

    public ItemGSYVideoPlayer3(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ItemGSYVideoPlayer3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemGSYVideoPlayer3(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // The landscape match layout is used in fullscreen and the item layout otherwise;
        // topLayout, playTitle, matchType and danmuButton are null-checked later, but the progress
        // and time views are used unchecked in bindVideo, so both layouts need them.
        return mIfCurrentIsFullscreen ? R.layout.view_video_detail_land_match : R.layout.video_layout_item_match;
    }

    @Override
    protected boolean getSkip() {
        return true;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        seekProgress = (SeekBar) findViewById(R.id.progress);
        currentTime = (TextView) findViewById(R.id.current);
        totalTime = (TextView) findViewById(R.id.total);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top2);
        playTitle = (TextView) findViewById(R.id.tv_video_detail_play_title);
        matchIcon = (ImageView) findViewById(R.id.match_icon);
        matchType = (TextView) findViewById(R.id.match_type);
        danmuButton = (ImageView) findViewById(R.id.iv_video_detail_danmu);
        danmakuView2 = (DanmakuView) findViewById(R.id.danmaku_view);
        // Built only after super.init has inflated the layout, so the manager wraps the
        // danmaku_view that was just found; registering this view as the callback lets
        // danmakuPrepared run once the overlay is ready.
        danmakuManager2 = new DanmakuManager(context, danmakuView2);
        danmakuManager2.setDanmakuCallback(this);
    }


    @Override
    public void onPrepared() {
        super.onPrepared();
        DLOG.e("onPreparedonPrepared");
        // Overlay preparation waits for the video itself to be prepared, so the parser and context
        // come from the manager created in init or in startWindowFullscreen.
        prepareDanmaku(this);
    }

    @Override
    public BaseDanmakuParser getParser() {
        return danmakuManager2.getParser();
    }

    @Override
    public DanmakuContext getDanmakuContext() {
        return danmakuManager2.getDanmakuContext();
    }


    private void prepareDanmaku(ItemGSYVideoPlayer3 danmakuVideoPlayer) {
        // Runs only when the overlay is not yet prepared, so a repeated onPrepared does nothing
        // until the view has been released.
        if (danmakuVideoPlayer.getDanmakuView() != null && !danmakuVideoPlayer.getDanmakuView().isPrepared() && danmakuManager2 != null) {
            danmakuVideoPlayer.getDanmakuView().prepare(danmakuVideoPlayer.getParser(),
                    danmakuVideoPlayer.getDanmakuContext());
        }
    }

    @Override
    public void bindVideo(IVideo video, ArrayList<DanMuEntry> danMuEntries) {
        // The video must be a Video, because every field read below casts it and any other IVideo
        // would throw ClassCastException.
        super.bindVideo(video, danMuEntries);
        if (playCountText != null) {
            playCountText.setText("播放：" + "1" + "次");

        }

        if (playTitle != null && !TextUtils.isEmpty(((Video) video).getTitle())) {
            playTitle.setText(((Video) video).getTitle());
        }
        if (matchType != null) {

            // A tag of exactly "回看" (replay) gets grey text and the _h background; every other
            // tag, including null, gets the red style.
            if(TextUtils.equals("回看",((Video) video).getTags())) {
                matchType.setTextColor(Color.parseColor("#999999"));
                matchType.setBackgroundResource(R.drawable.shape_match_type_h);
            } else {
                matchType.setTextColor(Color.parseColor("#F8676B"));
                matchType.setBackgroundResource(R.drawable.shape_match_type);
            }

            // Concatenating with an empty string turns a null tag into the text "null" rather than
            // throwing.
            matchType.setText(""+((Video) video).getTags());
        }
        ImageLoader.getInstance().loadImage(getContext(), ((Video) video).getSmallLogo(), R.drawable.ic_def_cover, matchIcon);

        // A new ImageView is built on each bind and loaded with the wide picture, then handed to
        // the base player as its thumbnail.
        ImageView videoThumb = new ImageView(getContext());
        ImageLoader.getInstance().loadImage(getContext(), ((Video) video).getHarPic(), R.drawable.ic_def_cover, videoThumb);

        setThumbImageView(videoThumb);

        // 直播时隐藏进度条和时间
        if(TextUtils.equals(((Video)video).getTags(),"直播")) {
            // INVISIBLE, unlike GONE, keeps the space of these views, so the bottom bar keeps its
            // layout for live streams.
            seekProgress.setVisibility(INVISIBLE);
            currentTime.setVisibility(INVISIBLE);
            totalTime.setVisibility(INVISIBLE);
        } else {
            seekProgress.setVisibility(VISIBLE);
            currentTime.setVisibility(VISIBLE);
            totalTime.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
        if (topLayout != null) {
            // Checked after super has toggled the controls, so the top bar ends up in the same
            // visibility as the bottom container.
            if (getBottomContainer().getVisibility() == VISIBLE) {
                topLayout.setVisibility(VISIBLE);
            } else {
                topLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        if (topLayout != null) {
            setViewShowState(topLayout, GONE);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (topLayout != null) {
            setViewShowState(topLayout, VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        DLOG.e("changeUiToPlayingBufferingShow");
        super.changeUiToPlayingBufferingShow();
        setViewShowState(topLayout, VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        setViewShowState(topLayout, VISIBLE);
    }

    @Override
    protected void refreshDanmakuVisibility() {
        // The change is posted to the view's message queue, so the overlay and button are updated
        // on the UI thread whichever thread calls this, for example from danmakuPrepared.
        post(new Runnable() {
            @Override
            public void run() {
                if (danmakuShown) {
                    if (!danmakuView2.isShown()) danmakuView2.show();
                    if (danmuButton != null) {
                        danmuButton.setImageResource(R.drawable.img_video_detail_danmu_open);
                    }
                } else {
                    if (danmakuView2.isShown()) danmakuView2.hide();
                    if (danmuButton != null) {
                        danmuButton.setImageResource(R.drawable.img_video_detail_danmu_close);
                    }
                }
            }
        });
    }

    @Override
    public IDanmakuView getDanmakuView() {
        return danmakuView2;
    }

    public DanmakuManager getDanmakuManger() {
        return danmakuManager2;
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        DLOG.d("onVideoPause");
        if (danmakuManager2 != null)
            danmakuManager2.pause();
    }

    @Override
    public void onVideoReset() {
        super.onVideoReset();
        DLOG.d("onVideoReset");
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        DLOG.d("onVideoResume");
        if (danmakuManager2 != null)
            danmakuManager2.resume();
    }

    @Override
    public void onCompletion() {

        // super.onCompletion is not called; completion only releases the overlay, and isPrepared
        // becomes false until onPrepared prepares it again.
        releaseDanmaku(this);
    }

    public void releaseDanmaku(ItemGSYVideoPlayer3 danmakuVideoPlayer) {
        if (danmakuVideoPlayer != null) {
            if (danmakuVideoPlayer.getDanmakuView() != null) {
                danmakuVideoPlayer.getDanmakuView().release();
            }
        }
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        if (mProgressBar != null) {
            // Progress is a percentage of the duration, and multiplying before dividing keeps
            // integer precision: progress 25 with duration 200000 ms gives 25 * 200000 / 100 =
            // 50000 ms.
            int time = mProgressBar.getProgress() * getDuration() / 100;
            // After playback has started, a prepared overlay seeks at once, while an unprepared
            // one keeps the time for danmakuPrepared to apply.
            if (mHadPlay && danmakuView2 != null && danmakuView2.isPrepared()) {
                seekDanmaku(this, time);
            } else if (mHadPlay && danmakuView2 != null && !danmakuView2.isPrepared()) {
                setDanmakuStartSeekPosition(time);
            }
        }
    }

    @Override
    public void setDanmakuStartSeekPosition(long position) {
        danmakuSeekPosition2 = position;
    }

    private void seekDanmaku(ItemGSYVideoPlayer3 danmakuVideoPlayer, long time) {
        if (mHadPlay && danmakuVideoPlayer.getDanmakuView() != null && danmakuVideoPlayer.getDanmakuView().isPrepared()) {
            danmakuVideoPlayer.getDanmakuView().seekTo(time);

        }
    }

    @Override
    public void danmakuPrepared() {
        // The saved seek is applied once and then cleared to -1, so a later prepare does not jump
        // back to it.
        if (getDanmakuStartSeekPosition() != -1) {
            seekDanmaku(this, getDanmakuStartSeekPosition());
            setDanmakuStartSeekPosition(-1);
        }
        refreshDanmakuVisibility();
    }


    @Override
    public long getDanmakuStartSeekPosition() {
        return danmakuSeekPosition2;
    }



    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        DLOG.d("startWindowFullscreen");

        // The hide-key flag is cleared before the base class builds the fullscreen player.
        super.setHideKey(false);
        GSYBaseVideoPlayer ftp = super.startWindowFullscreen(context, actionBar, statusBar);
        // danmakuView2 and the manager rebuilt here belong to this instance, not to the fullscreen
        // player ftp that is returned.
        if(danmakuView2 != null) {
            danmakuManager2 = new DanmakuManager(context, danmakuView2);
            danmakuManager2.setDanmakuCallback(this);
        }

        return ftp;
    }



}
