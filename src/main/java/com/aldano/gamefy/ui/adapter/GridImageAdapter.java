/*
 * Lays out post images in a RecyclerView grid. Each cell is sized from the screen width when the
 * adapter is built, and every bind applies explicit layout params. With more than one image, cells
 * are square thirds of the available width and margins split the spacing between columns. A single
 * image gets one wide cell, or a fixed 132x200dp cell when the image reports a view width. Each
 * image URL is kept as a view tag, so a rebind with the same URL skips reloading.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 图片网格（单图时显示大图）
 */
public class GridImageAdapter extends BaseRecyclerAdapter {

    private Context context;
    private int spacing;
    private int itemWidth;
    private int itemHeight;

    /**
     * Sizes depend on the list length at construction. Example: if getScreenWidth is 1080 and
     * dip2px(85) gives 255, multi-image cells are (1080-255)/3 = 275 square. For one image, with
     * dip2px(75) giving 225, the cell is 855 wide and (int)(0.5333333333333333*855) = 455 high.
     */
    public GridImageAdapter(Context context, List<ImageInfo> imageList) {
        super(imageList);
        this.context = context;
        this.spacing = DensityUtil.dip2px(5, context);
        if (imageList.size() > 1) {
            itemWidth = (GamefyApp.getScreenWidth() - DensityUtil.dip2px(85, context)) / 3;
            itemHeight = itemWidth;
        } else {
            itemWidth = GamefyApp.getScreenWidth() - DensityUtil.dip2px(75, context);
            itemHeight = (int) (0.5333333333333333 * itemWidth);
        }
    }

    @Override
    public GridImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_community_image, null);
        return new GridImageViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseRecyclerViewHolder, int position, Object item) {
        bindImage((GridImageViewHolder) baseRecyclerViewHolder, position, (ImageInfo) item);
    }

    public void bindImage(GridImageViewHolder holder, int position, ImageInfo info) {
        if (info == null)
            return;
        holder.labelText.setVisibility(View.GONE);
        if (getDataList().size() == 1) {
            // The fixed size is written back into the fields, so later binds of this adapter use
            // it too.
            if (info.getImageViewWidth() > 0) {
                itemWidth = DensityUtil.dip2px(132, context);
                itemHeight = DensityUtil.dip2px(200, context);
            }
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            holder.itemView.setLayoutParams(layoutParams);

            // The URL is stored under the iv_pic tag key. A null tag or a different URL triggers a
            // load, with the cell width and height appended to the URL.
            if (holder.imageView.getTag(R.id.iv_pic) == null || !info.getBigImageUrl().equals(holder.imageView.getTag(R.id.iv_pic))) {
                holder.imageView.setTag(R.id.iv_pic, info.getBigImageUrl());
                ImageLoader.ins().displayImage(context, info.getBigImageUrl() + "?imageView2/1/w/" + (itemWidth) + "/h/" + itemHeight, R.drawable.ic_def_game, holder.imageView);
            }
        } else {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);

            // With exactly four images, even positions sit at the left and odd at the right, each
            // with half the spacing on its inner edge.
            if (getItemCount() == 4) {
                if (position % 2 == 0) {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = spacing / 2;
                } else if (position % 2 == 1) {
                    layoutParams.leftMargin = spacing / 2;
                    layoutParams.rightMargin = 0;
                }
            } else {
                // Otherwise the column is the position modulo 3.
                if (position % 3 == 0) {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = spacing / 2;
                } else if (position % 3 == 1) {
                    layoutParams.leftMargin = spacing / 2;
                    layoutParams.rightMargin = spacing / 2;
                } else {
                    layoutParams.leftMargin = spacing;
                    layoutParams.rightMargin = 0;
                }
            }

            // Half the spacing above and below each cell makes vertically adjacent cells one full
            // spacing apart.
            layoutParams.topMargin = spacing / 2;
            layoutParams.bottomMargin = spacing / 2;
            holder.itemView.setLayoutParams(layoutParams);
            holder.labelText.setVisibility(info.getType() == 2 ? View.VISIBLE : View.GONE);
            if (holder.imageView.getTag(R.id.iv_pic) == null || !info.getBigImageUrl().equals(holder.imageView.getTag(R.id.iv_pic))) {
                holder.imageView.setTag(R.id.iv_pic, info.getBigImageUrl());
                // Type 2 images show the label and load the original URL without size parameters.
                if (info.getType() == 2) {
                    holder.labelText.setVisibility(View.VISIBLE);
                    ImageLoader.ins().displayOriginalImage(context, info.getBigImageUrl(), R.drawable.ic_def_game, holder.imageView);
                } else {
                    holder.labelText.setVisibility(View.GONE);
                    ImageLoader.ins().displayImage(context, info.getBigImageUrl() + "?imageView2/1/w/" + (itemWidth) + "/h/" + itemHeight, R.drawable.ic_def_game, holder.imageView);
                }
            }
        }
    }

    static class GridImageViewHolder extends BaseRecyclerViewHolder {
        ImageView imageView;
        TextView labelText;

        public GridImageViewHolder(View holderView) {
            super(holderView);
            imageView = (ImageView) holderView.findViewById(R.id.iv_pic);
            labelText = (TextView) holderView.findViewById(R.id.tv_label);
        }
    }
}
