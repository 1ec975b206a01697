/*
 * Lists watched videos. Each row shows a cover, a minutes:seconds duration, a title, a fixed
 * author label, tags and the time the video was watched, read from UserHistoryCache. Tapping the
 * row container opens InfoVideoDetailActivity for that video. The base adapter's three-argument
 * onBindViewHolder passes each Video to bindVideo, which sets every text field on each bind so
 * recycled rows show no stale values, apart from when the video is null.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class VideoHistoryAdapter extends BaseRecyclerAdapter {

    private Context context;

    public VideoHistoryAdapter(Context context, List<Video> list) {
        super(list);
        this.context = context;
    }

    @Override
    public VideoHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_live_video, null);
        return new VideoHistoryViewHolder(view);
    }

    /**
     * Keeps the row's container, cover, duration badge and text fields, looked up once per
     * inflated row.
     */
    class VideoHistoryViewHolder extends BaseRecyclerViewHolder {

        private final RelativeLayout container;
        private final RelativeLayout imageTab;
        private final ImageView cover;
        private final TextView durationText;
        private final TextView categoryText;
        private final TextView timeText;
        private final TextView titleText;
        private final TextView authorText;

        public VideoHistoryViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.adapter_his_rel);
            cover = (ImageView) view.findViewById(R.id.adapter_his_image);
            imageTab = (RelativeLayout) view.findViewById(R.id.adapter_his_image_tab);
            durationText = (TextView) view.findViewById(R.id.adapter_his_image_tx);
            titleText = (TextView) view.findViewById(R.id.adapter_his_text);
            authorText = (TextView) view.findViewById(R.id.adapter_his_name);
            categoryText = (TextView) view.findViewById(R.id.adapter_his_class);
            timeText = (TextView) view.findViewById(R.id.adapter_his_time);
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object o) {
        // Casting assumes only this adapter's holders and Video items are used; anything else
        // throws ClassCastException.
        bindVideo((VideoHistoryViewHolder) holder, position, (Video) o);
    }

    public void bindVideo(VideoHistoryViewHolder holder, int position, final Video video) {
        // A null video leaves the recycled row showing its previous content.
        if (video != null) {
            // The duration badge background is set again on each bind.
            holder.imageTab.setBackgroundResource(R.drawable.bg_his_time);

            // Minutes and seconds come from integer division and remainder with no padding; for
            // example, 125 gives "2:5" and 600 gives "10:0".
            holder.durationText.setText(video.getDuration()/60 + ":" + video.getDuration()%60);

            // An empty title is written as "" so a recycled row does not keep the previous title.
            if (!TextUtils.isEmpty(video.getTitle())) {
                holder.titleText.setText("" + video.getTitle());
            } else {
                holder.titleText.setText("");
            }

            holder.authorText.setText("视频博主");

            if (!TextUtils.isEmpty(video.getTags())) {
                // Tags are shown after a fixed category prefix; when there are no tags, the field
                // is cleared.
                holder.categoryText.setText("分类：" + video.getTags());
            } else {
                holder.categoryText.setText("");
            }

            // The watch time is read from UserHistoryCache, keyed by the vid as text, in seconds and
            // handed on in milliseconds. Long.parseLong throws if the cached value is not a decimal number.
            holder.timeText.setText("" + TimeUtil.formatInformationPostTime(context, Long.parseLong(UserHistoryCache.getVideoTime(video.getVid() + "")) * 1000));

            // The click listener is on the inner container rather than itemView. It captures this
            // bind's video, so a rebind replaces it.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoVideoDetailActivity.start(context, video.getVid());
                }
            });

            // The cover loads with the default game drawable as placeholder, and the last
            // argument, 5, is passed through unchanged.
            ImageLoader.getInstance().loadImage(context, video.getCoverPic(), R.drawable.ic_def_game, holder.cover, 5);
        }
    }

}
