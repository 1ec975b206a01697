/*
 * A plain cover-and-start-button player on StandardGSYVideoPlayer, with double-tap fullscreen
 * turned off and its own start icons per state. The cover layout is supplied from outside through
 * setCoverView. When set, it is shown in the normal and completed states and hidden while
 * preparing.
 */
package com.aldano.gamefy.ui.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.ImageLoader;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class NoneVideoView extends StandardGSYVideoPlayer {
    private ImageView coverImage;
    private RelativeLayout coverLayout;
    private Context context;
    public NoneVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }
    public NoneVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public NoneVideoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_none;
    }

    @Override
    protected void init(Context context) {
        this.context = context;
        super.init(context);
        // The cover image comes from the layout returned by getLayoutId. It is looked up after
        // super.init, which inflates that layout.
        coverImage = (ImageView) findViewById(R.id.iv_cover);
    }

    @Override
    protected void touchDoubleUp() {
        // 不需要双击全屏
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        updateUi();
        if (coverLayout != null) {
            coverLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Forces the thumbnail layer visible during preparation, so the cover stays up until
        // playback begins.
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        updateUi();
        if (coverLayout != null) {
            coverLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mStartButton, INVISIBLE);
        updateUi();
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        updateUi();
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
        updateUi();
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        updateUi();
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // Chooses the icon by state: pause while playing, replay after completion, and play for
        // every other state.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_pause_list);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_replay_list);
        } else {
            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_play_list);
        }
    }

    public void loadCover(String url) {
        // Passes the application context to ImageLoader rather than the view's own context, and
        // falls back to ic_def_cover as the placeholder.
        ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), url, R.drawable.ic_def_cover, coverImage);
    }
    /**
     * Until this is called, coverLayout stays null and every null-checked visibility change on it
     * is skipped.
     */
    public void setCoverView(RelativeLayout cover) {
        this.coverLayout = cover;
    }
    private void updateUi()
    {

    }

    public ImageView getCoverImageView() {
        return coverImage;
    }

}
