/*
 * Feeds a RecyclerView with recorded live-stream entries and inflates one row layout for every
 * position. Each bind gives the holder the shared player controller and builder, the adapter
 * itself, the entry, a last-row flag and the item listener. These come from setPlayerViews and
 * setItemListener, so they should be set before rows are bound. Tapping a row opens the
 * recording's detail screen by its video id.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.LiveRecordEntry;
import com.aldano.gamefy.ui.activity.VideoFinal2Activity;
import com.aldano.gamefy.ui.view.VideoPlayerController;

import java.util.List;

public class LiveVideoListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "RecyclerBasePersonAdapter";

    //数据集
    private List<LiveRecordEntry> entries = null;
    //上下文对象
    private Context context = null;

    public LiveVideoListAdapter(Context context, List<LiveRecordEntry> infos) {
        this.entries = infos;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_live_video_home_item, parent, false);
        return new PersonVideoViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PersonVideoViewHolder itemHolder = (PersonVideoViewHolder) holder;
        itemHolder.setPlayerControls(playerView, playerCallback);
        itemHolder.setAdapter(this);
        // The last-row flag is true only for the final row, e.g. position 4 when the list holds 5
        // entries.
        itemHolder.bindLiveRecord(position, entries.get(position), position == entries.size() - 1, itemListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到录像视频详情页
                VideoFinal2Activity.start(context, entries.get(position).getVideoId(), 3);
                // Sets the holder's item views back to VISIBLE after the detail screen is started.
                itemHolder.setItemsVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every position reports the same view type, so all rows share the one layout from
        // onCreateViewHolder.
        return 1;
    }

    private VideoPlayerController playerView;
    private VideoPlayerController.Builder playerCallback;

    /**
     * Both values are read at bind time, so rows already bound keep the controller and builder
     * they received then.
     */
    public void setPlayerViews(VideoPlayerController video, VideoPlayerController.Builder callback) {
        this.playerView = video;
        this.playerCallback = callback;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    private ItemClickListener itemListener;

    public interface ItemClickListener {
        /**
         * 通过listener回调的方式传递点击
         *
         * @param entry 被点击的录像条目
         */
        void onEntryClick(LiveRecordEntry entry);
    }
}
