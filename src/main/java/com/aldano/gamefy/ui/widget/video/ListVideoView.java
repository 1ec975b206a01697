/*
 * Adapts the standard GSY player for list rows: it uses its own layout, purple-and-white gesture
 * dialogs and per-state start icons, and hides the top bar outside fullscreen in each UI state
 * change. An optional cover view, set from outside, is made visible again in the normal state and
 * hidden while preparing, playing or complete. The progress, volume and brightness gesture dialogs
 * set the static GamefyApp.connected flag to true, and setShowDialog and isDialogShown write and
 * read that same flag, so its value is shared by every instance.
 */
package com.aldano.gamefy.ui.widget.video;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class ListVideoView extends StandardGSYVideoPlayer {

    private ImageView coverImage;
    private RelativeLayout coverView;


    public ListVideoView(Context context) {
        super(context);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_list;
    }

    private Context appContext;

    @Override
    protected void init(Context context) {
        appContext = context;
        super.init(context);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        setDialogVolumeProgressBar(ContextCompat.getDrawable(context, R.drawable.video_volume_progress));
        setDialogProgressBar(ContextCompat.getDrawable(context, R.drawable.video_dialog_progress));
        // The highlight and normal colours are written to the protected fields and also passed to
        // setDialogProgressColor, so both paths the base class may read hold purple and white.
        mDialogProgressHighLightColor = ContextCompat.getColor(context, R.color.def_purple_color);
        mDialogProgressNormalColor = ContextCompat.getColor(context, R.color.white);
        setDialogProgressColor(ContextCompat.getColor(context, R.color.def_purple_color), ContextCompat.getColor(context, R.color.white));

    }

    @Override
    protected void touchDoubleUp() {
        // 屏蔽双击
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        hideTopContainer();
        // coverView stays null until setCoverView is called, so every cover toggle is skipped for
        // rows that never set one.
        if (coverView != null)
            coverView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // The thumbnail layout is forced visible while preparing, so the row keeps its picture
        // until the first frame appears.
        setViewShowState(mThumbImageViewLayout, VISIBLE);

        if (coverView != null)
            coverView.setVisibility(View.GONE);
        hideTopContainer();

    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        hideTopContainer();
        if (coverView != null)
            coverView.setVisibility(View.GONE);
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        hideTopContainer();
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        hideTopContainer();
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        hideTopContainer();
        if (coverView != null)
            coverView.setVisibility(View.GONE);
        // Any gesture dialog still open is dismissed on completion, so no seek, volume or
        // brightness popup stays over the finished video.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (mVolumeDialog != null && mVolumeDialog.isShowing())
            mVolumeDialog.dismiss();
        if (mBrightnessDialog != null && mBrightnessDialog.isShowing())
            mBrightnessDialog.dismiss();
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        if (coverView != null)
            coverView.setVisibility(View.GONE);
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // Runs after the base icon update: playing shows the pause icon, auto-complete shows
        // replay, and every other state shows play.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_pause_list);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_replay_list);
        } else {
            ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_play_list);
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen button is hidden on this small player before it opens fullscreen, and
        // resolveNormalVideoShow shows it again on return.
        getFullscreenButton().setVisibility(GONE);
        return super.startWindowFullscreen(context, actionBar, statusBar);
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer
            gsyVideoPlayer) {
        getFullscreenButton().setVisibility(VISIBLE);
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

    public void loadCover(String url) {
        ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), url, R.drawable.ic_def_cover, coverImage);
    }

    public void setCoverView(RelativeLayout coverView) {
        this.coverView = coverView;
    }

    private void hideTopContainer() {
        // In fullscreen the top container is left as the base class set it; only the small list
        // view hides it.
        if (!isIfCurrentIsFullscreen()) {
            setViewShowState(mTopContainer, GONE);
        }
    }

    public ViewGroup getTopContainer() {
        return mTopContainer;
    }

    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        DLOG.d("showProgressDialog");
        // This flag is set to true by each gesture dialog, and in this class only setShowDialog
        // can set it back to false.
        GamefyApp.connected = true;
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
        GamefyApp.connected = true;
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        super.showBrightnessDialog(percent);
        GamefyApp.connected = true;
    }

    /**
     * This writes the app-wide static flag, so the value is seen by every player and by any other
     * code that reads GamefyApp.connected.
     */
    public void setShowDialog(boolean showDialog) {
        GamefyApp.connected = showDialog;
    }

    public boolean isDialogShown() {
        return GamefyApp.connected;
    }


}
