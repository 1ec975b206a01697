/*
 * A video player view, built on StandardGSYVideoPlayer, that starts muted and offers a voice
 * toggle, a bottom play/pause button and a cover image. The voice toggle reads and writes the mute
 * flag held by GSYVideoManager, so every player that uses that manager shares it. The local muted
 * field only mirrors it for the icon and for isMuted. Each UI state hook first runs the base
 * version and then slides the thin bottom progress bar out of view. On completion, the playback
 * position is copied into whichever Game or Information entry is attached.
 */
package com.aldano.gamefy.ui.widget.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.TopicEntry;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.SimpleAnimationListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class NoAudioNoneVideoView extends StandardGSYVideoPlayer {

    private Context context;

    private ImageView voiceToggleView;
    private ImageButton bottomStartButton;
    private ImageView coverImage;
    private RelativeLayout coverLayout;

    /**
     * Starts true to match the muted icon set in init. The toggle click and setMute keep it in
     * step with the icon shown.
     */
    private boolean muted = true;

    private Information information;
    private Game game;
    private TopicEntry.Topic topic;

    public NoAudioNoneVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NoAudioNoneVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAudioNoneVideoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_item;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    protected void init(Context context) {
        // Stored before the base setup so that hideBottomBar and loadCover, which read this field
        // rather than getContext, can use it.
        this.context = context;
        super.init(context);
        coverImage = (ImageView) findViewById(R.id.iv_cover);

        voiceToggleView = (ImageView) this.findViewById(R.id.img_close_voice);
        voiceToggleView.setImageResource(R.drawable.img_voice_guanbi);
        muted = true;
        voiceToggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the mute flag held by GSYVideoManager, not the local field.
                // If setMute has drifted from the manager, one click realigns icon and field with
                // the manager's new value.
                if (GSYVideoManager.instance().isNeedMute()) {
                    voiceToggleView.setImageResource(R.drawable.img_voice_dakai);
                    muted = false;
                    GSYVideoManager.instance().setNeedMute(false);
                }
                else {
                    voiceToggleView.setImageResource(R.drawable.img_voice_guanbi);
                    muted = true;
                    GSYVideoManager.instance().setNeedMute(true);
                }
            }
        });

        bottomStartButton = (ImageButton) findViewById(R.id.start_bottom);
        bottomStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the playing state pauses. Completed, paused and every other state call
                // onVideoResume, so the completed branch does the same thing as the fallback.
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                    onVideoResume();
                } else {
                    onVideoResume();
                }
            }
        });
    }

    /**
     * Changes only the icon and the local flag. GSYVideoManager's mute setting is left as it is,
     * so a caller that wants sound to change must also set it there.
     */
    public void setMute(boolean isMute) {
        if (isMute) {
            muted = true;
            voiceToggleView.setImageResource(R.drawable.img_voice_guanbi);
        }
        else {
            muted = false;
            voiceToggleView.setImageResource(R.drawable.img_voice_dakai);
        }
    }
    public void hideVoiceButton() {
        voiceToggleView.setVisibility(View.GONE);
    }

    @Override
    protected void touchDoubleUp() {
        // 不需要双击全屏
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // The progress bar is pushed down after every normal, preparing, playing and toggle
        // transition, so this view never leaves it in place after those hooks.
        hideBottomBar();
        if (coverLayout != null) {
            coverLayout.setVisibility(VISIBLE);
        }
    }

    public void setInformation(Information info) {
        this.information = info;
    }

    public TopicEntry.Topic getTopic() {
        return topic;
    }

    public void setTopic(TopicEntry.Topic topic) {
        this.topic = topic;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public Game getGame() {
        return game;
    }

    public Information getInformation() {
        return information;
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Keeps the thumbnail layer visible while the stream prepares, so the cover stays on
        // screen until frames arrive.
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        hideBottomBar();
        if (coverLayout != null) {
            coverLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mStartButton, INVISIBLE);
        hideBottomBar();
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        hideBottomBar();
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (coverLayout != null) {
            coverLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        if (coverLayout != null) {
            coverLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
        hideBottomBar();
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        hideBottomBar();
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // The voice toggle is made visible only when playing or completed. In other states its
        // visibility is left as it was, for example after hideVoiceButton.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            voiceToggleView.setVisibility(VISIBLE);
            ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_pause);
            bottomStartButton.setImageResource(R.drawable.video_pause_land_selector);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            voiceToggleView.setVisibility(VISIBLE);
            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_replay_list);
            bottomStartButton.setImageResource(R.drawable.video_play_selector);
        } else {
            ((ImageView) mStartButton).setImageResource(R.drawable.icon_video_start);
            bottomStartButton.setImageResource(R.drawable.video_play_selector);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (information != null) {
            // getCurrentPositionWhenPlaying is read after super.onCompletion has run. Both entries
            // are updated when both are attached, and a null entry is skipped.
            information.setPosition(getCurrentPositionWhenPlaying());
        }
        if (game != null) {
            game.setPosition(getCurrentPositionWhenPlaying());
        }
    }

    public void loadCover(String url) {
        int screenWidth = GamefyApp.getScreenWidth();
        // Height follows width at 211:375. For example, a screen width of 1080 gives 1080*211/375
        // = 607 after integer division. On a mobile network that becomes 432x242 (0.4). Otherwise
        // it becomes 720x404 (two thirds), with each cast truncating.
        int coverHeight = screenWidth * 211 / 375;

        int width, height;
        if (NetUtils.isMobile(context)) {
            width = (int)(screenWidth * 0.4);
            height = (int)(coverHeight * 0.4);
        }
        else {
            width = (int)(screenWidth * 0.6666666666666666);
            height = (int)(coverHeight * 0.6666666666666666);
        }

        // strip the query part of the url, if any
        int queryIndex = url.lastIndexOf("?");
        // lastIndexOf cuts at the last '?', so "a.jpg?x=1" becomes "a.jpg". A URL without '?'
        // passes through unchanged, and a null url throws NullPointerException here.
        String coverUrl = queryIndex >= 0 ? url.substring(0, queryIndex) : url;
        ImageLoader.getInstance().displayImageWithSize(getContext(), coverUrl, R.drawable.ic_def_cover, coverImage, width, height);
    }

    private void hideBottomBar() {
        // Animates mBottomProgressBar from translationY 0 to +40dp. Because the animation always
        // starts at 0, each call snaps the bar back to its place before sliding it down again. The
        // listener adds nothing beyond the base listener.
        slideOut(context, mBottomProgressBar, new SimpleAnimationListener() {

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    public ImageView getCoverImageView() {
        return coverImage;
    }

    public void slideIn(Context context, View view, SimpleAnimationListener listener) {
        float dpDistance = 40f;
        // Runs the reverse of slideOut: from +40dp below its place back to 0 over 200 ms,
        // accelerating, with the caller's listener attached.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) PhoneUtil.dipToPixel(dpDistance, context), 0.0F});

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(new Animator[]{slideAnimator});

        animationSet.setDuration(200L);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.addListener(listener);
        animationSet.start();
    }

    public void slideOut(Context context, View view, SimpleAnimationListener listener) {
        float dpDistance = 40f;
        // Uses the same 40dp distance, 200 ms duration and accelerating curve as slideIn, so
        // calling the two in turn returns the view to where it started.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, (float)PhoneUtil.dipToPixel(dpDistance, context)});

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(new Animator[]{slideAnimator});
        animationSet.setDuration(200L);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.addListener(listener);
        animationSet.start();
    }
}
