/*
 * Lays out a list of image entries either as one wide picture or as a grid of square thumbnails,
 * picking the mode from how many entries the list holds. The constructor works out the cell size
 * once, and bindItem applies it with per-column margins and loads each image through ImageLoader
 * with the cell's pixel size appended to the URL. A tag on the ImageView keeps the URL last
 * loaded, so rebinding the same entry skips the reload.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Items;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class ImageGridAdapter2 extends BaseRecyclerAdapter {
    private Context context;

    private int itemWidth;
    private int itemHeight;

    private int margin;

    public ImageGridAdapter2(Context context, List<Items.Pentry> dataList) {
        super(dataList);
        this.context = context;
        // 5 dp gap unit in pixels, e.g. 15 px at density 3.
        margin = DensityUtil.dip2px(5f, context);

        if (dataList.size() > 1) {
            // Three columns of square cells: a 1080-pixel screen at density 3 loses 255 px,
            // leaving 825 / 3 = 275 px per side.
            itemWidth = (GamefyApp.getScreenWidth() - DensityUtil.dip2px(85, context)) / 3;
            itemHeight = itemWidth;
        } else {
            // One picture at 15:8: 1080 - 225 = 855 px wide and 8/15 of that, 456 px high.
            itemWidth = GamefyApp.getScreenWidth() - DensityUtil.dip2px(75, context);
            itemHeight = (int) (8.0 / 15 * itemWidth);
        }
    }

    @Override
    public ImageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_community_image, null);
        return new ImageGridViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, final int position, Object data) {
        final Items.Pentry entry = (Items.Pentry) data;
        ImageGridViewHolder holder = (ImageGridViewHolder) viewHolder;
        bindItem(holder, position, entry);
    }

    static class ImageGridViewHolder extends BaseRecyclerViewHolder {
        ImageView image;
        TextView label;

        public ImageGridViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_pic);
            label = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }

    public void bindItem(final ImageGridViewHolder holder, final int position, final Items.Pentry entry) {
        if (entry != null) {
            holder.label.setVisibility(View.GONE);

            // The current list size picks the branch, while the sizes still come from what the
            // constructor saw.
            if (getDataList().size() == 1) {
                // size is ONE, use 15:8
                if (TextUtils.equals(entry.getRemark(), "1")) {
                    // An entry with remark "1" switches to a fixed 132 x 200 dp cell; this writes
                    // the shared fields, so later binds on this adapter keep that size.
                    itemWidth = DensityUtil.dip2px(132f, context);
                    itemHeight = DensityUtil.dip2px(200f, context);
                }


                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
                holder.itemView.setLayoutParams(layoutParams);
                // Loads only when the view shows no URL yet or a different one, so rebinding the
                // same entry keeps its image.
                if (holder.image.getTag(R.id.iv_pic) == null || !entry.getContent().equals(holder.image.getTag(R.id.iv_pic))) {
                    holder.image.setTag(R.id.iv_pic, entry.getContent());
                    holder.label.setVisibility(View.GONE);
                    // The query carries the cell's pixel size, e.g. "?imageView2/1/w/855/h/456"
                    // for the single wide cell.
                    ImageLoader.getInstance().loadImage(context, entry.getContent() + "?imageView2/1/w/" + itemWidth + "/h/" + itemHeight, R.drawable.ic_def_game, holder.image);
                }
            } else {
                // Size is MORE
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);

                // Four images go two per row: even positions take half a margin on the right and
                // odd ones on the left, one full margin between the pair.
                if (getItemCount() == 4) {
                    if (position % 2 == 0) {
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = margin / 2;
                    } else if (position % 2 == 1) {
                        layoutParams.leftMargin = margin / 2;
                        layoutParams.rightMargin = 0;
                    }
                } else {
                    // Otherwise three per row: the left column takes half a margin on its right,
                    // the middle half on both sides, the right column a full margin on its left.
                    if (position % 3 == 0) {
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = margin / 2;
                    } else if (position % 3 == 1) {
                        layoutParams.leftMargin = margin / 2;
                        layoutParams.rightMargin = margin / 2;
                    } else {
                        layoutParams.leftMargin = margin;
                        layoutParams.rightMargin = 0;
                    }
                }

                // Half a margin above and below gives one full margin between rows.
                layoutParams.topMargin = margin / 2;
                layoutParams.bottomMargin = margin / 2;
                holder.itemView.setLayoutParams(layoutParams);
                if (holder.image.getTag(R.id.iv_pic) == null || !entry.getContent().equals(holder.image.getTag(R.id.iv_pic))) {
                    holder.image.setTag(R.id.iv_pic, entry.getContent());
                    holder.label.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(context, entry.getContent() + "?imageView2/1/w/" + itemWidth + "/h/" + itemHeight, R.drawable.ic_def_game, holder.image);
                }
            }
        }
    }
}
