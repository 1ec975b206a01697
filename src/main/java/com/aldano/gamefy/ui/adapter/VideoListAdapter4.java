/*
 * Drives a feed that mixes three kinds of rows, chosen by each Video's item type: a programme
 * title row with a "more" link, a row of category tags, and video rows whose cover can give way to
 * an inline player. Video rows are registered with a VideoPlayerController that the host passes in
 * through setPlayer. Starting playback records the row's position under TAG and starts the
 * controller. Leaving for another screen clears that position, releases all GSYVideoManager
 * players and rebinds the list. A VideoActionListener is told about each play and each exit.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.ReviewCategoryListActivity;
import com.aldano.gamefy.ui.activity.VideoFinal3Activity;
import com.aldano.gamefy.ui.view.LiveTVTagView;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.List;

public class VideoListAdapter4 extends BaseRecyclerAdapter {

    /**
     * Passed to the controller with every registered row and with the playing position, marking
     * them as this list's.
     */
    public static final String TAG = "VideoListAdapter";

    private Context context;
    /**
     * Shared with the host. It receives every bound video row and holds which position is playing.
     */
    private VideoPlayerController playerController;
    /**
     * Builder whose title and URL are set just before each startPlay.
     */
    private VideoPlayerController.Builder playerConfig;

    /**
     * Null until setListener is called; every call site checks for null, so the adapter runs
     * without one.
     */
    private VideoActionListener listener;

    public VideoListAdapter4(Context context, List<Video> dataList) {
        super(dataList);
        this.context = context;
        screenWidth = GamefyApp.getScreenWidth();
        coverWidth = GamefyApp.getScreenWidth();
        // A 16:9 cover across the full screen width. A 1080px screen gives 1080 * 9 / 16 = 607px
        // after integer division.
        coverHeight = coverWidth * 9 / 16;
    }

    /**
     * Field initializers run before the constructor body, so these zeros do not overwrite the
     * sizes set there.
     */
    private int screenWidth = 0;
    private int coverWidth = 0;
    private int coverHeight = 0;

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Video.ITEM_TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_title, null);
            return new CategoryViewHolder(view);
        } else if (viewType == Video.ITEM_TYPE_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_more, null);
            return new TagViewHolder(view);
        } else if (viewType == Video.ITEM_TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_list_light, null);
            return new VideoViewHolder(view);
        } else {
            // Any other item type falls back to the video layout, so bindItem then treats that row
            // as a video row.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_list_light, null);
            return new VideoViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, which lets one list mix rows. Each type constant
        // above maps to one holder class.
        Video item = (Video) getDataList().get(position);
        return item.getItemType();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object obj) {
        Video item = (Video) obj;
        bindItem(holder, position, item);
    }

    public void bindItem(final BaseRecyclerViewHolder holder, final int position, final Video video) {
        if (video != null) {
            // Branches on the holder class that onCreateViewHolder made for this row's type.
            if (holder instanceof VideoListAdapter4.CategoryViewHolder) {
                CategoryViewHolder itemHolder = (CategoryViewHolder) holder;
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(lp);
                if (video.getProgramme() != null) {
                    ImageLoader.getInstance().displayImage(context, video.getProgramme().getIcon() + "?imageView2/2/w/50", R.drawable.ic_def_game, itemHolder.categoryImage);
                    itemHolder.categoryTitle.setText(video.getProgramme().getName());
                    // Tapping "more" stops inline playback before leaving. The listener gets null
                    // views and -1, the controller's playing position is cleared, all players are
                    // released and every row is rebound. Only then does the programme's category
                    // list open.
                    itemHolder.moreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemPlay(null, null, -1);
                            }
                            playerController.setPlayPositionAndTag(-1, "");
                            GSYVideoManager.releaseAllVideos();
                            notifyDataSetChanged();
                            ReviewCategoryListActivity.start(context, video.getProgramme());
                        }
                    });
                }

            } else if (holder instanceof VideoListAdapter4.TagViewHolder) {
                TagViewHolder itemHolder = (TagViewHolder) holder;
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(lp);
                itemHolder.tagView.setCategoryData(video.getCategoryList(), false);


            } else if (holder instanceof VideoListAdapter4.VideoViewHolder) {

                VideoViewHolder itemHolder = (VideoViewHolder) holder;
                // Visibility is set both ways because holders are recycled.
                if (!video.isHasLine()) {
                    itemHolder.lineLayout.setVisibility(View.GONE);
                } else {
                    itemHolder.lineLayout.setVisibility(View.VISIBLE);
                }
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemHolder.rootView.setLayoutParams(lp);
                // Resizes the frame's existing RelativeLayout params in place to the 16:9 cover
                // size.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.videoFrame.getLayoutParams();
                params.width = coverWidth;
                params.height = coverHeight;

                // bind video data
                itemHolder.bindVideo(context, position, video);

                // bind video cover
                if (!(itemHolder.coverImage.getTag(R.id.iv_video_cover) != null && itemHolder.coverImage.getTag(R.id.iv_video_cover).equals(video.getHarPic()))) {
                    // The cover's URL is remembered as a tag, so the check above skips reloading
                    // when a row is rebound with the same video, for example after
                    // notifyDataSetChanged.
                    itemHolder.coverImage.setTag(R.id.iv_video_cover, video.getHarPic());
                    ImageLoader.getInstance().displayResizedImage(context, video.getHarPic(), R.drawable.ic_def_cover, itemHolder.coverImage, 350, 196);
                }
                // Runs on every bind, so a recycled holder is registered again under its new
                // position.
                playerController.addVideoPlayer(position, itemHolder.coverImage, TAG, itemHolder.videoFrame, itemHolder.coverLayout);
                itemHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or null play URL only shows a toast; nothing else changes.
                        if (TextUtils.isEmpty(video.getPlayUrl())) {
                            ToastUtils.showToast("播放地址为空");
                        } else {
                            if (listener != null) {
                                // The listener gets this row's cover layout and video frame before
                                // playback starts.
                                listener.onItemPlay(((VideoViewHolder) holder).coverLayout, ((VideoViewHolder) holder).videoFrame, position);
                            }
                            notifyDataSetChanged();
                            ((ItemGSYVideoPlayer) playerController.getVideoPlayer()).setVideo(video);
                            // The order is: the player gets the Video, the controller records this
                            // position under TAG, and the Builder takes a title built from the
                            // position ("title 3" for row 3) plus the play URL. Only after that
                            // does startPlay run.
                            playerController.setPlayPositionAndTag(position, TAG);
                            playerConfig.setVideoTitle("title " + position).setUrl(video.getPlayUrl());
                            playerController.startPlay();
                        }
                    }
                });
                // Tapping the bottom area runs the same stop-and-release steps as the title row's
                // "more" link. It then opens VideoFinal3Activity with this video's vid and 4.
                itemHolder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemPlay(null, null, -1);
                        }
                        playerController.setPlayPositionAndTag(-1, "");
                        GSYVideoManager.releaseAllVideos();
                        notifyDataSetChanged();
                        VideoFinal3Activity.start(context, video.getVid(), 4);
                    }
                });

                // The more button only forwards the Video to the listener and leaves playback
                // alone.
                itemHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMoreClick(video);
                        }
                    }
                });
            }
        }

    }

    static class VideoViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        /**
         * The same view as itemView; bindItem sets its width to the screen width.
         */
        View rootView;

        ImageButton playButton;
        FrameLayout videoFrame;
        RelativeLayout coverLayout;
        RelativeLayout bottomLayout;
        ImageView coverImage;

        LinearLayout lineLayout;
        TextView titleView;
        TextView collectCountView;
        TextView danmuCountView;
        TextView playCountView;
        ImageView moreButton;

        Context context;

        public VideoViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            videoFrame = (FrameLayout) itemView.findViewById(R.id.fl_video_item);
            coverLayout = (RelativeLayout) itemView.findViewById(R.id.rl_cover);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            collectCountView = (TextView) itemView.findViewById(R.id.tv_collect_count);
            danmuCountView = (TextView) itemView.findViewById(R.id.tv_danmu_count);
            playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);

            playButton = (ImageButton) itemView.findViewById(R.id.iv_video_start);
            lineLayout = (LinearLayout) itemView.findViewById(R.id.ll_line);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.rl_list_bottom);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_more);

            //cover
            coverImage = new ImageView(itemView.getContext());
            // The cover ImageView is built in code, not found in the layout, and bindItem hands it
            // to the controller. CENTER_CROP fills the view without distortion and crops whatever
            // overflows.
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        /**
         * Collect, comment and play counts go through StringUtil.formatNumber; the context is also
         * kept on the holder.
         */
        public void bindVideo(Context context, int position, Video video) {
            this.context = context;
            titleView.setText(video.getTitle());
            collectCountView.setText(StringUtil.formatNumber(context, video.getCollectNum()));
            danmuCountView.setText(StringUtil.formatNumber(context, video.getCommentNum()));
            playCountView.setText(StringUtil.formatNumber(context, video.getPlayNum()));
        }
    }

    static class CategoryViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        RoundedImageView categoryImage;
        TextView categoryTitle;
        TextView moreText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryImage = (RoundedImageView) itemView.findViewById(R.id.iv_category);
            categoryTitle = (TextView) itemView.findViewById(R.id.tv_category);
            moreText = (TextView) itemView.findViewById(R.id.tv_more);
        }
    }

    static class TagViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        LiveTVTagView tagView;
        LinearLayout topLayout;

        public TagViewHolder(View itemView) {
            super(itemView);
            topLayout = (LinearLayout) itemView.findViewById(R.id.ll_top);
            tagView = (LiveTVTagView) itemView.findViewById(R.id.tag_view);
            // The top part of the tag row's layout is hidden, leaving only the tag view.
            topLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Must be called before any video row is bound, because bindItem registers each one with
     * playerController.
     */
    public void setPlayer(VideoPlayerController playerController, VideoPlayerController.Builder playerConfig) {
        this.playerController = playerController;
        this.playerConfig = playerConfig;
    }


    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    public interface VideoActionListener {
        /**
         * Called with a row's cover layout and frame when that row starts playing, and with nulls
         * and -1 when a title or bottom tap leaves the list.
         */
        void onItemPlay(View coverView, View videoView, int position);

        void onMoreClick(Video video);
    }


}
