/*
 * Binds VideoLabel names to item_video_label rows and marks at most one of them through the
 * selected state of its TextView. The adapter holds selectedPosition; setSelectedPosition stores
 * it and rebinds every row. Taps are forwarded to the registered listener with the adapter, the
 * label, the tapped view and its position. A tap does not move the selection by itself, so the
 * listener must call setSelectedPosition for the mark to change.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.VideoLabel;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Tag labels of a video area; the selected one is marked.
 */
public class VideoLabelAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public interface VideoLabelAdapterListener {
        void onLabelClick(VideoLabelAdapter adapter, VideoLabel label, View view, int position);
    }

    private VideoLabelAdapterListener onLabelClickListener;
    /**
     * -1 matches no row position, so no label is marked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public void setOnLabelClickListener(VideoLabelAdapterListener listener) {
        this.onLabelClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public VideoLabelAdapter(Context context, List<VideoLabel> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_label, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        VideoLabel item = (VideoLabel) data;
        h.tv_label.setText(item.getName());
        // Every row other than the one at selectedPosition is explicitly unselected, which clears
        // a mark a recycled view may still carry.
        h.tv_label.setSelected(position == selectedPosition);
        // A new listener is attached on each bind so that it captures this row's item and
        // position. While no listener is registered, taps do nothing.
        h.tv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onLabelClick(VideoLabelAdapter.this, item, v, position);
                }
            }
        });
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_label;

        ViewHolder(View itemView) {
            super(itemView);
            tv_label = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
}
