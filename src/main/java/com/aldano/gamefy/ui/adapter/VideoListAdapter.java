/*
 * Binds Video rows in a RecyclerView through BaseRecyclerAdapter; each row shows a title, three
 * counts and a cover sized to a full-width 16:9 area. bind sizes the row and the cover frame,
 * fills the text through the holder's bindData, and reloads the cover only when its URL differs
 * from the one tagged on the image view. It also wires the start button and the bottom bar to open
 * VideoFinal3Activity for that video.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.aldano.gamefy.ui.activity.VideoFinal3Activity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class VideoListAdapter extends BaseRecyclerAdapter {
    private Context context;
    private int itemWidth = 0;
    private int screenWidth = 0;
    private int itemHeight = 0;

    public VideoListAdapter(Context context, List<Video> videos) {
        super(videos);
        this.context = context;
        // The row width and the cover width both equal the screen width; the cover height below
        // multiplies first, so a 1080 px screen gives 9720 / 16 = 607 px.
        itemWidth = GamefyApp.getScreenWidth();
        screenWidth = GamefyApp.getScreenWidth();
        //16:9 视频区域
        itemHeight = screenWidth * 9 / 16;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so bind sets its RecyclerView layout params
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_list_light, null);
        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        bind((VideoViewHolder) holder, position, (Video) object);
    }

    public void bind(VideoViewHolder holder, int position, final Video video) {
        if (video != null) {
            // The divider is toggled on every bind, because a recycled row may still carry the
            // previous video's setting.
            if (video.isHasLine()) {
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
            }
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.rootView.setLayoutParams(params);
            // The cover frame's existing params object is edited in place to the 16:9 size.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.videoItem.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = itemHeight;

            holder.bindData(context, position, video);
            //封面地址变化时才重新加载
            if (holder.coverImage.getTag(R.id.iv_video_cover) == null
                    || !holder.coverImage.getTag(R.id.iv_video_cover).equals(video.getHarPic())) {
                holder.coverImage.setTag(R.id.iv_video_cover, video.getHarPic());
                ImageLoader.getInstance().load(context, video.getHarPic(), R.drawable.ic_def_cover, holder.coverImage);
            }
            // Both the start button and the bottom bar open the same detail screen for this
            // video's id.
            holder.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoFinal3Activity.start(context, video.getVid(), 4);
                }
            });
            holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoFinal3Activity.start(context, video.getVid(), 4);
                }
            });
        }
    }

    /**
     * Holds the row's child views; context is stored only when bindData runs.
     */
    static class VideoViewHolder extends BaseRecyclerViewHolder {
        Context context;
        View rootView;
        RelativeLayout coverContainer;
        FrameLayout videoItem;
        TextView titleText;
        ImageView coverImage;
        RelativeLayout bottomLayout;
        TextView collectCountText;
        TextView danmuCountText;
        TextView playCountText;
        ImageButton startButton;
        LinearLayout lineView;

        public VideoViewHolder(View view) {
            super(view);
            rootView = view;
            videoItem = (FrameLayout) view.findViewById(R.id.fl_video_item);
            coverContainer = (RelativeLayout) view.findViewById(R.id.rl_cover);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            collectCountText = (TextView) view.findViewById(R.id.tv_collect_count);
            danmuCountText = (TextView) view.findViewById(R.id.tv_danmu_count);
            playCountText = (TextView) view.findViewById(R.id.tv_play_count);
            coverImage = (ImageView) view.findViewById(R.id.iv_video_cover);
            startButton = (ImageButton) view.findViewById(R.id.iv_video_start);
            lineView = (LinearLayout) view.findViewById(R.id.ll_line);
            bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_list_bottom);
            // The cover is made visible once at creation, and binds never hide it.
            coverImage.setVisibility(View.VISIBLE);
        }

        public void bindData(Context context, int position, Video video) {
            this.context = context;
            titleText.setText(video.getTitle());
            // The collect, comment and play counts all go through StringUtil.formatNumber with the
            // context passed to this bind.
            collectCountText.setText(StringUtil.formatNumber(context, video.getCollectNum()));
            danmuCountText.setText(StringUtil.formatNumber(context, video.getCommentNum()));
            playCountText.setText(StringUtil.formatNumber(context, video.getPlayNum()));
        }
    }
}
