/*
 * Lists IVideo items in RecyclerView rows that share a player controller set through
 * setPlayerViews. Every bind uses the non-compact setting and no click listener. A tap saves the
 * video to the history cache under its id, opens the info video detail screen, then rebinds the
 * whole list.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.utils.UserHistoryCache;

import java.util.List;

public class VideoListAdapter2 extends RecyclerView.Adapter {
    private static final String TAG = "RecyclerBaseAdapter";

    //数据集
    private List<IVideo> videos = null;
    //上下文对象
    private Context context = null;

    /**
     * 构造函数,初始化数据集和上下文对象
     */
    public VideoListAdapter2(Context context, List<IVideo> infos) {
        this.videos = infos;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_video_item, parent, false);
        return new VideoItemViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoItemViewHolder itemHolder = (VideoItemViewHolder) holder;
        itemHolder.setPlayerController(playerView, playerCallback);
        itemHolder.setAdapter(this);
        // compact is false and the listener is null for every row, unlike the home adapters, which
        // take both from their constructors.
        itemHolder.bindItem(position, videos.get(position), position == videos.size() - 1, false, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is converted to its string form for the history key.
                UserHistoryCache.saveVideoHistory(videos.get(position).getVideoId() + "", videos.get(position));
                InfoVideoDetailActivity.start(context, videos.get(position).getVideoId());
                // Rebinds every row after the launch, so each holder is bound again with the
                // current player controller.
                notifyDataSetChanged();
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
     * Read at bind time, so rows already bound are updated only when they are rebound, for example
     * after a tap.
     */
    public void setPlayerViews(VideoPlayerController video, VideoPlayerController.Builder callback) {
        this.playerView = video;
        this.playerCallback = callback;
    }
}
