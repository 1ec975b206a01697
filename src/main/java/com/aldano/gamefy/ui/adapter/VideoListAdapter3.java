/*
 * Adapts a List<Video> to a RecyclerView. Each row inflates list_video_item_normal, and the row's
 * VideoViewHolder gets this adapter before bindVideo fills it with the video at that position.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Video;

import java.util.List;

public class VideoListAdapter3 extends RecyclerView.Adapter {


    private static final String TAG = "RecyclerBaseAdapter";

    private List<Video> videos = null;
    private Context context = null;

    /**
     * The list is kept by reference, so size and items are read from the caller's list on each
     * call.
     */
    public VideoListAdapter3(Context ctx, List<Video> videos) {
        this.videos = videos;
        this.context = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        itemView = LayoutInflater.from(context).inflate(R.layout.list_video_item_normal, parent, false);
        return new VideoViewHolder(context, itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder vholder = (VideoViewHolder) holder;
        vholder.setAdapter(this);
        vholder.bindVideo(position, videos.get(position));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }



    @Override
    public int getItemViewType(int position) {
        // Every row reports view type 1, so any holder can be recycled for any position.
        return 1;
    }

}
