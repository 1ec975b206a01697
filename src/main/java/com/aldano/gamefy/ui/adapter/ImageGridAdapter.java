/*
 * Shows a list of ImageInfo entries as a RecyclerView grid of rounded images. Every cell is sized
 * once, in the constructor, and a cell reloads its image only when its URL changes. A single image
 * gets one wide cell, and any other count gets square cells sized for three per row.
 * onBindViewHolder hands off to bindItem, which applies that size and loads the picture through
 * ImageLoader.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ImageGridAdapter extends BaseRecyclerAdapter<ImageInfo, ImageGridAdapter.ImageViewHolder> {

    private Context context;
    private int itemWidth = 0;
    private int itemHeight = 0;

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position, ImageInfo itemData) {
        bindItem(holder, position, itemData);
    }

    public ImageGridAdapter(Context context, List<ImageInfo> data) {
        super(data);
        this.context = context;
        if(data!=null&&data.size()==1){
            // With exactly one image the cell spans the screen width minus dipToPixel(40) and
            // keeps a 335:211 shape. For example, a width of 1080 and a margin of 120 give 960,
            // and 960*211/335 = 604 after integer division. The size is fixed here, so later data
            // changes keep it.
            itemWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, context);


            itemHeight = itemWidth * 211/335;
        }else {

            // Every other case, including null or empty data, gets three square cells per row.
            // With width 1080 and a margin of 150, (1080-150)/3 = 310.
            itemWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(50, context)) / 3;
            itemHeight = itemWidth;
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_community_image, null));
    }

    public void bindItem(ImageViewHolder holder, final int position, final ImageInfo bean) {
        if (bean == null) {
            return;
        }
        // Inflation with a null parent leaves the cell without RecyclerView params, so they are
        // built on every bind along with the top and left margins.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        params.topMargin = PhoneUtil.dipToPixel(5, context);
        params.leftMargin = PhoneUtil.dipToPixel(5, context);
        holder.itemView.setLayoutParams(params);

        // The URL kept as a tag under R.id.iv_pic marks what this recycled view already shows. A
        // rebind with the same URL skips both the load and the label update.
        if (holder.image.getTag(R.id.iv_pic) == null ||
                (!bean.getBigImageUrl().equals(holder.image.getTag(R.id.iv_pic)))) {
            holder.image.setTag(R.id.iv_pic, bean.getBigImageUrl());
            if (bean.getType() == 2) {
                holder.labelText.setVisibility(View.VISIBLE);

                ImageLoader.ins().loadLabeledImage(context, bean.getBigImageUrl(), R.drawable.ic_def_game, holder.image);
            } else {
                holder.labelText.setVisibility(View.GONE);
                ImageLoader.ins().loadImage(context, bean.getBigImageUrl(), R.drawable.ic_def_game, holder.image);
            }

        }
    }

    static class ImageViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        RoundedImageView image;
        TextView labelText;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (RoundedImageView) itemView.findViewById(R.id.iv_pic);
            labelText = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }

}
