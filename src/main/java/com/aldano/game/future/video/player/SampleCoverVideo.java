package com.aldano.game.future.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldano.game.R;
import com.aldano.game.future.video.entry.VideoModel;
import com.aldano.game.utils.BitmapLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Player of the video and match detail pages: a cover image until playback starts, the title of
 * the video it is bound to, and the tip shown before playing over mobile data.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private ImageView coverImage;
    private String newsId;
    /** "VIDEO_DETAIL" or "VIDEO_COMPETITION", the kind of page the player sits on. */
    private String videoType;
    private VideoModel videoModel;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(coverImage);
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Shows the video's title, and its first picture as the cover.
     */
    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
        if (videoModel == null) {
            return;
        }
        if (getTitleTextView() != null) {
            getTitleTextView().setText(videoModel.getTitle());
        }
        if (videoModel.getPic() != null && videoModel.getPic().size() > 0) {
            setVideoCover(videoModel.getPic().get(0));
        }
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public void setVideoCover(String url) {
        BitmapLoader.ins().loadImage(getContext(), url, R.drawable.ic_def_game, coverImage);
    }

    /**
     * Lays the controls out again for the current state; the pages call it once their views are
     * measured.
     */
    public void initPlayerUi() {
        setStateAndUi(mCurrentState);
    }

    public void showMobileNetworkTip() {
        ToastUtil.showToast(getContext().getString(R.string.video_mobile_network_tip));
    }
}
