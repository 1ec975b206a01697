/*
 * Binds collected videos into fixed-height RecyclerView rows, all using one layout. Each row shows
 * a cover, a minutes:seconds duration, a title, a nickname and a plate name. Tapping a row opens
 * one of three video screens, chosen by the video's type.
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
import com.aldano.gamefy.server.entry.CollectVideo;
import com.aldano.gamefy.ui.activity.VideoFinal2Activity;
import com.aldano.gamefy.ui.activity.VideoFinal3Activity;
import com.aldano.gamefy.ui.activity.VideoFinalActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.shape.RoundTextView;

import java.util.List;

public class CollectVideoAdapter2 extends BaseRecyclerAdapter {

    private Context context;

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position, Object data) {
        // This cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        bindItem((VideoViewHolder) holder, position, (CollectVideo) data);
    }

    public CollectVideoAdapter2(Context context, List<CollectVideo> data) {
        super(data);
        this.context = context;
        // 98 dp is converted to pixels here. The `= 0` initializer below runs before this
        // constructor body, so this value stands.
        itemHeight = PhoneUtil.dip2px(context, 98);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // A null parent drops the layout's root size, so bindItem applies MATCH_PARENT width and
        // itemHeight itself.
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_collect_video, null));
    }

    private int itemHeight = 0;

    public void bindItem(VideoViewHolder holder, int position, final CollectVideo item) {
        if (item != null) {

            RecyclerView.LayoutParams rp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight);
            holder.itemView.setLayoutParams(rp);

            ImageLoader.getInstance().displayImage(context, item.getCoverImage(), R.drawable.ic_def_game, holder.coverView);

            // The duration is treated as seconds and the seconds part is zero-padded. For example,
            // 125 gives "2:05" and 130 gives "2:10". Minutes are not capped, so 3725 gives
            // "62:05".
            if (item.getDuration() % 60 < 10) {
                holder.durationView.setText(item.getDuration() / 60 + ":0" + item.getDuration() % 60);
            } else {
                holder.durationView.setText(item.getDuration() / 60 + ":" + item.getDuration() % 60);
            }

            // An empty title, nickname or plate name leaves that view's existing text unchanged.
            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.titleView.setText(item.getTitle());
            }

            if (!TextUtils.isEmpty(item.getNickName())) {
                holder.nickView.setText(item.getNickName());
            }

            if (!TextUtils.isEmpty(item.getPlateName())) {
                holder.gameView.setText(item.getPlateName());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 opens VideoFinalActivity with mode 1, type 2 opens
                    // VideoFinal3Activity with 4, and type 3 opens VideoFinal2Activity with 3. Any
                    // other type does nothing on tap.
                    if (item.getVideoType() == 1) {
                        VideoFinalActivity.start(context, item.getVid(), 1);
                    } else if (item.getVideoType() == 2) {
                        VideoFinal3Activity.start(context, item.getVid(), 4);
                    } else if (item.getVideoType() == 3) {
                        VideoFinal2Activity.start(context, item.getVid(), 3);
                    }
                }
            });

        }
    }

    /**
     * Child views are looked up once per holder, and bindItem reuses them on every bind.
     */
    class VideoViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView coverView;
        RoundTextView durationView;
        TextView titleView;
        TextView nickView;
        TextView gameView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverView = (RoundedImageView) itemView.findViewById(R.id.iv_pic);
            durationView = (RoundTextView) itemView.findViewById(R.id.tv_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            gameView = (TextView) itemView.findViewById(R.id.tv_game);
        }
    }
}
