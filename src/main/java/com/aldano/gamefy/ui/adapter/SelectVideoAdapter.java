/*
 * Shows local videos as a grid of square thumbnails, four across, each with its duration, and
 * reports taps to an ItemClickListener. The constructor computes cell size and padding once.
 * bindItem works out each cell's column from its position, picks the padding for that column, and
 * sets the cell's layout params. It then loads the thumbnail, falling back to the video file
 * itself when there is no thumbnail path. updateData swaps in a new list through the base adapter.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.EntityVideo;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class SelectVideoAdapter extends BaseRecyclerAdapter {


    private Context context;

    public SelectVideoAdapter(Context context, List<EntityVideo> itemList) {
        super(itemList);
        this.context = context;

        // Square cells a quarter of the screen width wide. A 1080px screen gives 270px per side;
        // integer division drops any remainder.
        itemSize = GamefyApp.getScreenWidth() / 4;
        // The base 3dp gap; it is doubled on the grid's outer edges.
        itemPadding = DensityUtil.dip2px(3, context);
    }

    private int itemSize;
    private int itemPadding;


    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_select, null);
        // The null parent drops the layout root's params; the square size is applied on every bind
        // in bindItem.
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object obj) {
        SelectViewHolder itemHolder = (SelectViewHolder) holder;
        EntityVideo item = (EntityVideo) obj;
        bindItem(itemHolder, position, item);
    }

    public void bindItem(SelectViewHolder holder, final int position, final EntityVideo video) {
        if (video != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemSize, itemSize);
            // first and last of the four columns get double outer padding
            if (position % 4 == 0) {
                // Position 8 gives 8 % 4 = 0, the left column. Between two cells the padding adds
                // up to 3dp + 3dp, which matches the 6dp at the outer edges.
                holder.itemView.setPadding(itemPadding * 2, itemPadding, itemPadding, itemPadding);
            } else if (position % 4 == 3) {
                holder.itemView.setPadding(itemPadding, itemPadding, itemPadding * 2, itemPadding);
            } else {
                holder.itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            }
            holder.itemView.setLayoutParams(lp);
            // With an empty or null thumbnail path, the loader is given the video file's own path.
            // Both calls use ic_def_cover as the placeholder.
            if (TextUtils.isEmpty(video.getThumbPath())) {
                ImageLoader.getInstance().displayLocalImage(context, video.getPath(), R.drawable.ic_def_cover, holder.coverImage, 0, 0);
            } else {
                ImageLoader.getInstance().displayLocalImage(context, video.getThumbPath(), R.drawable.ic_def_cover, holder.coverImage, 0, 0);
            }
            holder.durationText.setText(TimeUtil.formatTime(video.getDuration()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time and gets the position and video captured
                    // when this cell was bound.
                    if (listener != null) {
                        listener.onItemClick(position, video);
                    }
                }
            });
        }

    }


    public class SelectViewHolder extends BaseRecyclerViewHolder {

        RoundedImageView coverImage;
        TextView durationText;

        public SelectViewHolder(View itemView) {
            super(itemView);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.ri_cover);
            durationText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Null until setListener is called; taps are ignored while it is null.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position, EntityVideo video);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows another list of videos, e.g. those of the folder just picked. */
    public void updateData(List<EntityVideo> videos) {
        setmDataList(videos);
    }
}
