package com.aldano.gamefy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Plays a list's videos in one shared player. Each row registers its container, cover and play
 * button for its position and tag with addVideoPlayer on every bind; the row whose position and tag
 * were set with setPlayPositionAndTag gets the player put into its container and its cover and
 * button hidden, and startPlay starts it with the options of the Builder. The player can leave the
 * list for a small window in the corner of the activity (showSmallVideo) and come back
 * (smallVideoToNormal).
 */
public class VideoPlayerController {

    /**
     * Player options for the list, on top of GSYVideoOptionBuilder: whether the action bar and the
     * status bar are hidden while the player is in full screen.
     */
    public static class Builder extends GSYVideoOptionBuilder {

        private boolean hideActionBar;
        private boolean hideStatusBar;

        public Builder setHideActionBar(boolean hideActionBar) {
            this.hideActionBar = hideActionBar;
            return this;
        }

        public Builder setHideStatusBar(boolean hideStatusBar) {
            this.hideStatusBar = hideStatusBar;
            return this;
        }

        public boolean isHideActionBar() {
            return hideActionBar;
        }

        public boolean isHideStatusBar() {
            return hideStatusBar;
        }
    }

    private final Context context;
    private final StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    private Builder optionBuilder;

    private int playPosition = -1;
    private String playTag = "";
    private ViewGroup currentContainer;
    private View currentCover;
    private View currentPlayButton;
    private boolean small;

    public VideoPlayerController(Context context, StandardGSYVideoPlayer videoPlayer) {
        this.context = context;
        this.videoPlayer = videoPlayer;
        if (context instanceof Activity) {
            orientationUtils = new OrientationUtils((Activity) context, videoPlayer);
            orientationUtils.setEnable(false);
        }
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean actionBar = optionBuilder != null && optionBuilder.isHideActionBar();
                boolean statusBar = optionBuilder != null && optionBuilder.isHideStatusBar();
                VideoPlayerController.this.videoPlayer.startWindowFullscreen(VideoPlayerController.this.context, actionBar, statusBar);
            }
        });
    }

    public void setOptionBuilder(Builder optionBuilder) {
        this.optionBuilder = optionBuilder;
    }

    public StandardGSYVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * The player shown in full screen; while not in full screen, the list's player (callers pause
     * it on a tab switch without asking whether the list is in full screen).
     */
    public StandardGSYVideoPlayer getFullWindowPlayer() {
        return (StandardGSYVideoPlayer) videoPlayer.getCurrentPlayer();
    }

    /** The player on screen: the full-screen one while in full screen, else the list's player. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return (StandardGSYVideoPlayer) videoPlayer.getCurrentPlayer();
    }

    public OrientationUtils getOrientationUtils() {
        return orientationUtils;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayPositionAndTag(int position, String tag) {
        this.playPosition = position;
        this.playTag = tag;
    }

    public boolean isSmall() {
        return small;
    }

    public boolean isFull() {
        return videoPlayer.getFullWindowPlayer() != null;
    }

    /**
     * Registers the row at position: puts the player into its container when it is the playing
     * row, or takes the player out of it and puts the row's cover there when it is not.
     */
    public void addVideoPlayer(int position, View cover, String tag, ViewGroup container, View playButton) {
        boolean playing = position == playPosition && tag != null && tag.equals(playTag);
        if (playing) {
            currentContainer = container;
            currentCover = cover;
            currentPlayButton = playButton;
            if (!small && !isFull()) {
                attach(container);
            }
            if (cover != null) cover.setVisibility(View.GONE);
            if (playButton != null) playButton.setVisibility(View.GONE);
        } else {
            if (container != null && videoPlayer.getParent() == container) {
                container.removeView(videoPlayer);
            }
            if (container != null && cover != null && cover.getParent() != container) {
                if (cover.getParent() instanceof ViewGroup) ((ViewGroup) cover.getParent()).removeView(cover);
                container.addView(cover);
            }
            if (cover != null) cover.setVisibility(View.VISIBLE);
            if (playButton != null) playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the playing row's video with the builder's options. On a row's first tap its container
     * is not known yet: the rebind that follows setPlayPositionAndTag puts the player into it.
     */
    public void startPlay() {
        if (playPosition < 0) {
            return;
        }
        GSYVideoManager.releaseAllVideos();
        attach(currentContainer);
        if (currentCover != null) currentCover.setVisibility(View.GONE);
        if (currentPlayButton != null) currentPlayButton.setVisibility(View.GONE);
        if (optionBuilder != null) {
            optionBuilder.build(videoPlayer);
        }
        videoPlayer.startPlayLogic();
    }

    /** Stops playing and takes the player out of the list. */
    public void releaseVideoPlayer() {
        if (small) {
            smallVideoToNormal();
        }
        detach();
        GSYVideoManager.releaseAllVideos();
        if (currentCover != null) currentCover.setVisibility(View.VISIBLE);
        if (currentPlayButton != null) currentPlayButton.setVisibility(View.VISIBLE);
        playPosition = -1;
        playTag = "";
        currentContainer = null;
        currentCover = null;
        currentPlayButton = null;
    }

    /** Moves the player into a window of the given size at the bottom right of the activity. */
    public void showSmallVideo(Point size, boolean hideActionBar, boolean hideStatusBar) {
        if (small || !(context instanceof Activity)) {
            return;
        }
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        detach();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, size.y);
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        content.addView(videoPlayer, lp);
        small = true;
    }

    /** Brings the player back from the small window into the playing row. */
    public void smallVideoToNormal() {
        if (!small) {
            return;
        }
        small = false;
        detach();
        if (currentContainer != null) {
            attach(currentContainer);
        }
    }

    private void attach(ViewGroup container) {
        if (container == null || videoPlayer.getParent() == container) {
            return;
        }
        detach();
        container.addView(videoPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void detach() {
        if (videoPlayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        }
    }
}
