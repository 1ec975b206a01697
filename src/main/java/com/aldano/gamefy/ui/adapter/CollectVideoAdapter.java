/*
 * Shows saved video entries as fixed-height rows: each row has a cover, a minutes:seconds
 * duration, a title, a fixed author label, tags and a post time, and tapping it opens
 * VideoFinalActivity. The base adapter's three-argument onBindViewHolder receives each list item
 * and passes it to bindVideo. bindVideo does all per-row work, including resetting the row's
 * layout params, because rows are inflated without a parent.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.HistoryVideo;
import com.aldano.gamefy.ui.activity.VideoFinalActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.shape.RoundTextView;

import java.util.List;

public class CollectVideoAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Row height in pixels, worked out once in the constructor from 98 dp so each bind reuses it.
     */
    private int itemHeight = 0;

    public CollectVideoAdapter(Context context, List<HistoryVideo.MapEntity> list) {
        super(list);
        this.context = context;
        itemHeight = PhoneUtil.dip2px(context, 98);
    }

    @Override
    public CollectVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_collect_video, null);
        return new CollectVideoViewHolder(view);
    }

    class CollectVideoViewHolder extends BaseRecyclerViewHolder {

        RoundedImageView cover;
        RoundTextView timeLabel;
        TextView titleText;
        TextView nickText;
        TextView gameText;
        TextView postTimeText;

        public CollectVideoViewHolder(View view) {
            super(view);
            cover = (RoundedImageView) view.findViewById(R.id.iv_pic);
            timeLabel = (RoundTextView) view.findViewById(R.id.tv_time);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            nickText = (TextView) view.findViewById(R.id.tv_nick);
            gameText = (TextView) view.findViewById(R.id.tv_game);
            postTimeText = (TextView) view.findViewById(R.id.tv_post_time);
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object o) {
        // Both casts assume only this adapter's holders and HistoryVideo.MapEntity items are used;
        // anything else throws ClassCastException.
        bindVideo((CollectVideoViewHolder) holder, position, (HistoryVideo.MapEntity) o);
    }

    public void bindVideo(CollectVideoViewHolder holder, int position, final HistoryVideo.MapEntity entity) {
        // Entries with no entity or no video info are skipped entirely, so a recycled row keeps
        // whatever its previous bind showed.
        if (entity != null && entity.getVideoInfo() != null) {

            RecyclerView.LayoutParams layoutParams =new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            holder.itemView.setLayoutParams(layoutParams);

            holder.postTimeText.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().loadPlainImage(context, entity.getVideoInfo().getHar_pic(), R.drawable.ic_def_game, holder.cover);
            // The duration is treated as seconds and the seconds part is zero-padded below ten.
            // For example, 125 gives "2:05" and 190 gives "3:10"; minutes are not capped, so 3700
            // gives "61:40".
            if (entity.getVideoInfo().getDuration() % 60 < 10) {
                holder.timeLabel.setText( entity.getVideoInfo().getDuration()/60 + ":0" + entity.getVideoInfo().getDuration()%60);
            } else {
                holder.timeLabel.setText( entity.getVideoInfo().getDuration()/60 + ":" + entity.getVideoInfo().getDuration()%60);
            }

            // An empty title leaves the view's existing text unchanged.
            if (!TextUtils.isEmpty(entity.getVideoInfo().getTitle())) {
                holder.titleText.setText(entity.getVideoInfo().getTitle());
            }

            // Every row gets the same fixed author label, regardless of the entity.
            holder.nickText.setText("视频博主");

            if (!TextUtils.isEmpty(entity.getVideoInfo().getTags())) {
                holder.gameText.setText(entity.getVideoInfo().getTags());
            }

            // The listener captures this bind's entity, and each rebind replaces it, so a recycled
            // row opens the video it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoFinalActivity.start(context, entity.getVideoInfo().getVid(), 1);
                }
            });

            // Prefixing "" turns the formatter's result into a String before it is set.
            holder.postTimeText.setText("" + TimeUtil.formatInformationPostTime(context, entity.getVideoInfo().getUtime()));
        }
    }

}
