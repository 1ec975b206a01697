/*
 * Binds a list of videos to RecyclerView rows that can host an inline player. setPlayerViews
 * supplies a controller and builder, and each bind hands these to the holder. Each bind also
 * passes the adapter, the highlighted flag (used as the show-post-time setting), the video, a
 * last-row flag, the compact setting and the listener. Tapping a row records the video in the
 * user's history cache and opens the final video screen.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.VideoFinalActivity;
import com.aldano.gamefy.ui.fragment.VideoNormalFragment;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.utils.UserHistoryCache;

import java.util.List;

public class VideoHomeAdapter extends RecyclerView.Adapter {
    private static final String TAG = "RecyclerBaseHomeAdapter";

    //数据集
    private List<Video> videos = null;
    //上下文对象
    private Context context = null;

    private final boolean compact;
    private final VideoNormalFragment.VideoClickListener listener;

    public VideoHomeAdapter(Context context, List<Video> infos, boolean compact,
                            VideoNormalFragment.VideoClickListener listener) {
        this.videos = infos;
        this.context = context;
        this.compact = compact;
        this.listener = listener;
    }

    public VideoHomeAdapter(Context context, List<Video> infos, VideoNormalFragment.VideoClickListener listener) {
        // Defaults compact to false.
        this(context, infos, false, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_video_home_item, parent, false);
        return new VideoItemViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoItemViewHolder itemHolder = (VideoItemViewHolder) holder;
        itemHolder.setPlayerController(playerView, playerCallback);
        itemHolder.setAdapter(this);
        // The highlighted flag decides whether the row shows its post time. A change through
        // setHighlighted takes effect only on the next bind.
        itemHolder.setShowPostTime(highlighted);
        itemHolder.bindItem(position, videos.get(position), position == videos.size() - 1, compact, listener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存视频历史记录
                UserHistoryCache.saveVideoHistory(videos.get(position).getVid() + "", (IVideo) videos.get(position));
                VideoFinalActivity.start(context, videos.get(position).getVid(), 1);
                // Sets the holder's info views back to VISIBLE after the screen is started.
                itemHolder.setInfoVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }


    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    private VideoPlayerController playerView;
    private VideoPlayerController.Builder playerCallback;

    /**
     * Both values stay null until this is called, and each holder gets whatever is stored at the
     * moment it is bound.
     */
    public void setPlayerViews(VideoPlayerController video, VideoPlayerController.Builder callback) {
        this.playerView = video;
        this.playerCallback = callback;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    private boolean highlighted;
}
