/*
 * Lays out picked images as a three-column grid of square cells, where an empty string marks a
 * slot that opens the picture picker. bindItem sizes and pads each cell by its column, then shows
 * either the add slot or the image. Tapping an image opens PicPreviewActivity with all non-empty
 * entries. The close icon posts an event carrying the position, so whoever owns the list can
 * remove that entry.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.ui.activity.PicPreviewActivity;
import com.aldano.gamefy.ui.activity.PicSelectActionActivity;
import com.aldano.gamefy.ui.activity.PublishActionActivity;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PublishPicAdapter extends BaseRecyclerAdapter {

    /**
     * Gap in pixels around cells, equal to 3 dp.
     */
    private int padding;
    /**
     * Side length of each square cell: the screen width minus 30 pixels and two paddings, divided
     * by 3 with integer division; e.g. width 1080 and padding 9 give (1080 - 30 - 18) / 3 = 344.
     */
    private int itemSize;
    private Context context;

    public PublishPicAdapter(Context context, List<String> dataList) {
        super(dataList);
        this.context = context;
        padding = DensityUtil.dip2px(3.0F, context);
        //计算每个item的大小
        itemSize = (GamefyApp.getScreenWidth() - 30 - padding*2) / 3;
    }

    @Override
    public PublishPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PublishPicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action_pub_pic, null));
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position, Object object) {
        String info = (String) object;
        PublishPicViewHolder holder1 = (PublishPicViewHolder) holder;
        bindItem(holder1, position, info);
    }

    public void bindItem(final PublishPicViewHolder holder, final int position, final String picInfo){
        if(picInfo == null || picInfo == null){
            return;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemSize, itemSize);
        // The column is position % 3: column 0 drops its left padding and column 2 its right, so
        // the outer edges stay flush; e.g. position 5 falls in column 2.
        if(position%3 == 0){
            //最左侧条目
            holder.itemView.setPadding(0, padding, padding, padding);
        }else if(position%3 == 2){
            //最右侧条目
            holder.itemView.setPadding(padding, padding, 0, padding);
        }else{
            //中间条目
            holder.itemView.setPadding(padding, padding, padding, padding);
        }
        // Fixed width and height replace whatever the inflated view had, which keeps every cell
        // square.
        holder.itemView.setLayoutParams(params);
        // Visibility, background and click listener are set in both branches because a holder can
        // be reused between an add slot and an image.
        if(TextUtils.isEmpty(picInfo)){
            //空条目
            holder.closeIcon.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(Color.parseColor("#fff5f5f5"));
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.picImage.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PicSelectActionActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast requires the adapter's context to be a PublishActionActivity; its
                    // current selection is passed under the key list.
                    bundle.putSerializable("list", ((PublishActionActivity)context).getSelectData());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }else {
            holder.closeIcon.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffffff"));
            holder.addIcon.setVisibility(View.GONE);
            holder.picImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(context, picInfo, R.drawable.ic_def_cover, holder.picImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<ImageInfo> viewInfos = new ArrayList<>();
                            List<String> datas = getDataList();
                            // Only non-empty entries become ImageInfo items, so add slots never
                            // reach the preview.
                            for (String data : datas) {
                                if (!TextUtils.isEmpty(data)) {
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.setBigImageUrl(data);
                                    viewInfos.add(imageInfo);
                                }
                            }

                            // Nothing opens when the list holds no images.
                            if(viewInfos.size() == 0){
                                return;
                            }

                            Intent intent = new Intent(context, PicPreviewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("IMAGE_INFO", viewInfos);
                            // The start index is the adapter position captured at bind time.
                            bundle.putInt("CURRENT_ITEM", position);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
            }

        // Set on every cell, though the icon is only visible on image cells; the position sent is
        // the value from this bind.
        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知移除该位置的图片
                EventManager.ins().sendEvent(36871, 0, 0, position);
            }
        });
    }

    class PublishPicViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView picImage;
        ImageView closeIcon;
        ImageView addIcon;

        public PublishPicViewHolder(View view) {
            super(view);
            picImage = (RoundedImageView) view.findViewById(R.id.ri_pic);
            closeIcon = (ImageView) view.findViewById(R.id.tv_close);
            addIcon = (ImageView) view.findViewById(R.id.img_add);
        }
    }

}
