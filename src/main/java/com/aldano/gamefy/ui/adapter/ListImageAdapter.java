/*
 * Sizes image cells for a post with one, two or three images, using fixed width-to-height ratios
 * derived from the screen width. Each image is loaded at a reduced size chosen by network type.
 * Each bind applies layout params with 2dp side margins and skips reloading when the view already
 * holds the same URL.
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
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 大图列表（4个以内图片）
 */
public class ListImageAdapter extends BaseRecyclerAdapter {

    private Context context;
    private int itemWidth, itemHeight;

    public ListImageAdapter(Context context, List<ImageInfo> imageList) {
        super(imageList);
        this.context = context;
        // A null list, or one with none or four and more images, leaves itemWidth and itemHeight
        // at 0. For one image, if getScreenWidth is 1080 and dipToPixel(30) gives 90, the width is
        // 990 and the height is 990*211/335 = 623 by integer division.
        if (imageList != null) {
            if (imageList.size() == 1) {// 宽：高=335：211
                itemWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(30, context);
                itemHeight = itemWidth * 211 / 335;
            } else if (imageList.size() == 2) {// 宽：高=1：1
                itemWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(24, context)) / 2;
                itemHeight = itemWidth;
            } else if (imageList.size() == 3) {// 宽：高=116：83
                // For three images, with dipToPixel(28) giving 84, the width is (1080-84)/3 = 332
                // and the height is 332*83/116 = 237.
                itemWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(28, context)) / 3;
                itemHeight = itemWidth * 83 / 116;
            }
        }
    }

    @Override
    public ListImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_community_image, null);
        return new ListImageViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseRecyclerViewHolder, int position, Object item) {
        bindImage((ListImageViewHolder) baseRecyclerViewHolder, position, (ImageInfo) item);
    }

    public void bindImage(ListImageViewHolder holder, int position, ImageInfo info) {
        if (info == null) return;
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        layoutParams.leftMargin = DensityUtil.dip2px(2, context);
        layoutParams.rightMargin = DensityUtil.dip2px(2, context);
        holder.itemView.setLayoutParams(layoutParams);
        // A null tag or a changed URL starts a load; otherwise the view already shows this URL.
        if (holder.imageView.getTag(R.id.iv_pic) == null || !info.getBigImageUrl().equals(holder.imageView.getTag(R.id.iv_pic))) {
            holder.imageView.setTag(R.id.iv_pic, info.getBigImageUrl());
            // Type 2 images load from their original URL and show the label.
            if (info.getType() == 2) {
                holder.labelText.setVisibility(View.VISIBLE);
                ImageLoader.ins().displayOriginalImage(context, info.getBigImageUrl(), R.drawable.ic_def_game, holder.imageView);
            } else {
                holder.labelText.setVisibility(View.GONE);
                int itemScaleW, itemScaleH;
                // On a connection NetUtils.isMobile reports as mobile, the requested size is 40%
                // of the cell, otherwise two-thirds. For example, a 990x623 cell asks for 396x249
                // on mobile, and a height of 623 becomes 415 otherwise.
                if (NetUtils.isMobile(context)) {
                    itemScaleW = (int) (itemWidth * 0.4);
                    itemScaleH = (int) (itemHeight * 0.4);
                } else {
                    itemScaleW = (int) (itemWidth * 0.6666666666666666);
                    itemScaleH = (int) (itemHeight * 0.6666666666666666);
                }
                ImageLoader.ins().displayImage(context, info.getBigImageUrl() + "?imageView2/1/w/" + itemScaleW + "/h/" + itemScaleH, R.drawable.ic_def_game, holder.imageView);
            }
        }
    }

    static class ListImageViewHolder extends BaseRecyclerViewHolder {
        ImageView imageView;
        TextView labelText;

        public ListImageViewHolder(View holderView) {
            super(holderView);
            imageView = (ImageView) holderView.findViewById(R.id.iv_pic);
            labelText = (TextView) holderView.findViewById(R.id.tv_label);
        }
    }
}
