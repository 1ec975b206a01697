/*
 * Binds video search results into list cells, each showing a cover sized to half the usable screen
 * width, the uploader's nickname, the title and the formatted duration. onBindViewHolder delegates
 * to bindVideo. Tapping a cell opens the video's detail screen by its vid.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.GamefyApp;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class VideoSearchAdapter extends BaseRecyclerAdapter<Video, VideoSearchAdapter.VideoViewHolder> {

    /**
     * Used for image loading, pixel conversion and starting the detail screen.
     */
    private Context context;

    public VideoSearchAdapter(Context context, List<Video> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoViewHolder viewHolder = new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_video, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position, Video data) {
        bindVideo(holder, position, data);
    }

    /**
     * A null video leaves the holder's views as they were from an earlier bind.
     */
    public void bindVideo(VideoViewHolder holder, int position, final Video video) {
        if (video != null) {
            LinearLayout.LayoutParams showLp = (LinearLayout.LayoutParams) holder.coverLayout.getLayoutParams();
            // Cover width is the screen width minus 50 converted by DensityUtil.toPixels, then
            // halved. For example, if that conversion gives 150 on a 1080 px screen, width is
            // (1080 - 150) / 2 = 465.
            showLp.width = (GamefyApp.getScreenWidth() - (int) DensityUtil.toPixels(context.getResources(), 50)) / 2;
            // Height is 0.6 of the width, truncated: 465 gives 279.
            showLp.height = (int) (showLp.width * 0.6);
            // Loads the cover image, with ic_def_cover as the placeholder.
            ImageLoader.getInstance().loadImage(context, video.getHarPic(), R.drawable.ic_def_cover, holder.coverImage);
            holder.nameText.setText(video.getNickname());
            holder.descText.setText(video.getTitle());
            holder.durationText.setText(TimeUtil.formatVideoTime(video.getDuration()));
            holder.nameText.setText(video.getNickname());
            // The listener captures this bind's video, so a recycled holder opens the newly bound
            // entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoVideoDetailActivity.start(context, video.getVid());
                }
            });

        }
    }

    /**
     * Holds the cover container, the rounded cover image and the three texts looked up from
     * cell_search_video.
     */
    public class VideoViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        RelativeLayout coverLayout;
        RoundedImageView coverImage;
        TextView descText;
        TextView durationText;
        TextView nameText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverLayout = (RelativeLayout) itemView.findViewById(R.id.rl_cover);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.ri_cover);
            descText = (TextView) itemView.findViewById(R.id.txt_des);
            durationText = (TextView) itemView.findViewById(R.id.txt_duration);
            nameText = (TextView) itemView.findViewById(R.id.txt_video_name);
        }
    }

}
