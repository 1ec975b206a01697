/*
 * Holds the views of one short video cell and fills them from a Video. setShowType stores a flag
 * in the holder, and that flag then colours the title on each later bindItem call. bindItem sets
 * the title, the play count, the cover image and a click handler on the cover that reports the
 * video to the given listener.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.fragment.VideoSmallNormalFragment;
import com.aldano.gamefy.utils.ImageLoader;

/**
 * Cell of the short video grid: cover, title and play count. In the highlighted show type the
 * title is drawn in the highlight colour; the compact form hides the play count.
 */
public class VideoItemSmallNormalViewHolder extends AdapterViewHolder {

    private final Context context;
    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView playCountText;
    /**
     * The flag defaults to false, so the title is black until setShowType(true) is called. It is
     * never reset, so a recycled holder keeps its last setting.
     */
    private boolean highlighted;

    public VideoItemSmallNormalViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        playCountText = (TextView) itemView.findViewById(R.id.tv_play_count);
    }

    /**
     * Only later bindItem calls use this value. Call it before bindItem for the colour to show.
     */
    public void setShowType(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void bindItem(int position, final Video video, boolean last, boolean compact, final VideoSmallNormalFragment.VideoClickListener listener) {
        titleText.setText(video.getTitle());
        // The title colour is set on every bind, so a recycled cell never keeps the colour of its
        // previous use.
        titleText.setTextColor(context.getResources().getColor(highlighted ? R.color.def_purple_color : R.color.black));
        playCountText.setText(String.valueOf(video.getPlayNum()));
        // GONE also removes the play count's space in the layout, which makes the compact cell
        // shorter.
        playCountText.setVisibility(compact ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().loadImage(context, video.getCoverImg(), R.drawable.ic_def_cover, coverImage);
        // Only the cover image reacts to taps, not the title or the rest of the cell. A null
        // listener makes the tap do nothing.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(video);
                }
            }
        });
    }
}
