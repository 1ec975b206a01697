/*
 * Supplies one row per team video, each a MatchItemViewHolder that binds its own content. On each
 * bind the adapter pushes the current video controller and its builder, itself, a shared
 * RecycledViewPool, the match list and the VideoDetailMatchVideoView into the holder, so every row
 * works with the same objects. A controller set through setController reaches a row only when that
 * row is next bound.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MatchLiveInfo;
import com.aldano.gamefy.server.entry.TeamVideo;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.video.VideoDetailMatchVideoView;

import java.util.ArrayList;
import java.util.List;

public class MatchVideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private VideoPlayerController controller;
    private VideoPlayerController.Builder listener;
    private List<TeamVideo.CReviewListEntity> videos = null;
    private ArrayList<MatchLiveInfo.MSCountEntity> matches;
    VideoDetailMatchVideoView videoView;
    /**
     * Created once and passed to every row, so all rows share one pool.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool;

    public MatchVideoAdapter(Context context, List<TeamVideo.CReviewListEntity> videos,
                             ArrayList<MatchLiveInfo.MSCountEntity> matches, VideoDetailMatchVideoView
                                     videoView) {
        this.videos = videos;
        this.matches = matches;
        this.context = context;
        this.videoView = videoView;
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 1, so any recycled row can be reused for any position.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MatchItemViewHolder itemViewHolder = (MatchItemViewHolder) holder;
        itemViewHolder.setVideoControllers(controller, listener);
        itemViewHolder.setAdapter(this);
        // The third argument is true only for the last video, for example position 4 of 5.
        itemViewHolder.bindItem(position, videos.get(position), position == videos.size() - 1, this,
                recycledViewPool, matches, videoView);

    }

    @Override
    public int getItemCount() {
        // The row count follows the video list, so videos must be non-null whenever the list is
        // laid out.
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and attachToRoot false, so the RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_match_info_item,
                parent, false);

        return new MatchItemViewHolder(context, view);

    }

    public VideoPlayerController getController() {
        return controller;
    }

    /**
     * Only stores the pair; rows already on screen keep the previous controller until they are
     * bound again.
     */
    public void setController(VideoPlayerController controller, VideoPlayerController.Builder
            listener) {
        this.controller = controller;
        this.listener = listener;
    }
}
