/*
 * Binds a list of short videos to RecyclerView rows that all use one layout. Each bind gives the
 * holder the adapter, the highlighted flag, the video, a last-row flag, the compact setting and
 * the click listener passed to the constructor. Tapping a row opens the short-video screen with
 * the whole current list and the tapped position.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.SmallVideoBean;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.SmallVideoActivity;
import com.aldano.gamefy.ui.fragment.VideoSmallNormalFragment;

import java.util.ArrayList;

public class SmallVideoHomeAdapter extends RecyclerView.Adapter {
    private static final String TAG = "RecyclerBaseHomeAdapter";

    //数据集
    private ArrayList<Video> videos = null;
    //上下文对象
    private Context context = null;

    private final boolean compact;
    private final VideoSmallNormalFragment.VideoClickListener listener;

    public SmallVideoHomeAdapter(Context context, ArrayList<Video> infos, boolean compact,
                                 VideoSmallNormalFragment.VideoClickListener listener) {
        this.videos = infos;
        this.context = context;
        this.compact = compact;
        this.listener = listener;
    }

    public SmallVideoHomeAdapter(Context context, ArrayList<Video> infos, VideoSmallNormalFragment.VideoClickListener listener) {
        // Shorthand for the non-compact layout.
        this(context, infos, false, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_video_home_small_item, parent, false);
        return new VideoItemSmallNormalViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoItemSmallNormalViewHolder itemHolder = (VideoItemSmallNormalViewHolder) holder;
        itemHolder.setAdapter(this);
        // highlighted is read on every bind, and setHighlighted does not notify, so a change
        // reaches rows only as they are rebound.
        itemHolder.setShowType(highlighted);

        // The last-row flag is true when position equals videos.size() - 1.
        itemHolder.bindItem(position, videos.get(position), position == videos.size() - 1, compact, listener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开小视频详情，带上整个列表和当前位置
                SmallVideoBean smallVideoBean = new SmallVideoBean();
                smallVideoBean.setList(videos);
                smallVideoBean.setPosition(position);
                SmallVideoActivity.startActivity(context, smallVideoBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires videos to be non-null; the constructor and setVideos store the list as given.
        return videos.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every position uses the same view type.
        return 1;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    private boolean highlighted;

    /**
     * Replaces the list reference and rebinds every row with notifyDataSetChanged.
     */
    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

}
