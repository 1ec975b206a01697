/*
 * Shows a game's preview media, videos and pictures, as cover cards and opens a player or picture
 * viewer on tap. The constructor sets the card width from mode and builds images, one ImageInfo
 * per item in the same order, so images.get(position) describes the bound item. bindVideo sizes
 * the card and cover, shows the play icon for videos, and on tap either starts
 * GamePreVideoActivity with that entry or starts PicPreviewActivity with the picture entries only
 * and the on-screen bounds of the tapped card.
 */
package com.aldano.gamefy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.ui.activity.GamePreVideoActivity;
import com.aldano.gamefy.ui.activity.PicPreviewActivity;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoPreviewAdapter extends BaseRecyclerAdapter {

    private Context context;

    private int itemWidth = 0;

    /**
     * Subtracted from the window Y position so coordinates passed to the picture viewer start
     * below the status bar.
     */
    private int statusBarHeight = 0;

    /**
     * Built once in the constructor from the list passed in, so it mirrors that list only while
     * the list keeps its contents and order.
     */
    private List<ImageInfo> images = new ArrayList<>();

    /**
     * Mode 1 gives wide cards whose height is 0.56 of the width; any other value gives tall cards
     * twice as high as wide.
     */
    private int mode = 1;

    static class VideoPreviewViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView cover;
        ImageView playIcon;

        public VideoPreviewViewHolder(View itemView) {
            super(itemView);
            cover = (RoundedImageView) itemView.findViewById(R.id.iv_cover);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_player);
        }
    }

    public VideoPreviewAdapter(Context con, List<Game.VideoInfor> datas, int mode) {
        super(datas);
        this.mode = mode;
        this.context = con;
        this.statusBarHeight = PhoneUtil.getStatusHeight(con);
        if(this.mode == 1){
            // A 1080 px screen gives 756 px, and bindVideo then makes the card 423 px high (756
            // times 0.56 is 423.36).
            itemWidth = (int) (DensityUtil.getScreenWidth(con) * 0.7);
        }else{
            // 150dp converted to pixels; in this mode the height is twice this value.
            itemWidth = PhoneUtil.dipToPixel(150, con);
        }
        // datas must be non-null here, since it is iterated directly.
        for(Game.VideoInfor videoInfor : datas){
            ImageInfo imageInfo = new ImageInfo();
            // Type 2 becomes an ImageInfo of type 3 with the play URL and its head picture as the
            // big image; every other type becomes type 1 with the URL as the big image.
            if(videoInfor.getType() == 2){// video
                imageInfo.setPlayUrl(videoInfor.getUrl());
                imageInfo.setType(3);
                imageInfo.setBigImageUrl(videoInfor.getHeadpic());
            }else{// picture
                imageInfo.setBigImageUrl(videoInfor.getUrl());
                imageInfo.setType(1);
            }
            images.add(imageInfo);
        }
    }

    @Override
    public VideoPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_game_pre, null);

        return new VideoPreviewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object bean) {
        // The base adapter passes each bean as Object; the list must hold Game.VideoInfor items or
        // this cast fails.
        bindVideo((VideoPreviewViewHolder) holder, position, (Game.VideoInfor) bean);
    }

    public void bindVideo(VideoPreviewViewHolder holder, final int position, final Game.VideoInfor videoInfor) {
        if(videoInfor != null){
            RecyclerView.LayoutParams layoutParams;
            if(mode == 1){
                layoutParams = new RecyclerView.LayoutParams(itemWidth, (int) (itemWidth * 0.56));
            }else{
                layoutParams = new RecyclerView.LayoutParams(itemWidth, itemWidth * 2);
            }
            // Outer edges get 14dp and inner edges 5dp, so adjacent cards sit 10dp apart.
            if (position == 0) {
                layoutParams.leftMargin = PhoneUtil.dipToPixel(14, context);
                layoutParams.rightMargin = PhoneUtil.dipToPixel(5, context);
            } else if (position == getItemCount() - 1) {
                layoutParams.leftMargin = PhoneUtil.dipToPixel(5, context);
                layoutParams.rightMargin = PhoneUtil.dipToPixel(14, context);
            } else {
                layoutParams.leftMargin = PhoneUtil.dipToPixel(5, context);
                layoutParams.rightMargin = PhoneUtil.dipToPixel(5, context);
            }
            holder.itemView.setLayoutParams(layoutParams);

            if(mode == 1){
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(itemWidth, (int)(itemWidth * 0.56));
                holder.cover.setLayoutParams(layoutParams1);
            }else{
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(itemWidth, itemWidth * 2);
                holder.cover.setLayoutParams(layoutParams1);
            }

            // Videos show their head picture as the cover; pictures show the picture itself.
            ImageLoader.getInstance().display(context, videoInfor.getType() == 2 ? videoInfor.getHeadpic() : videoInfor.getUrl(), R.drawable.ic_def_cover, holder.cover);

            if(videoInfor.getType() == 2){
                holder.playIcon.setVisibility(View.VISIBLE);
            }else{
                holder.playIcon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the converted entry at the same position, captured at bind time.
                    if(images.get(position).getType() == 3){
                        GamePreVideoActivity.start(context, images.get(position));
                    }else if(images.get(position).getType() == 1){
                        Intent intent = new Intent(context, PicPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        List<ImageInfo> tempImages = new ArrayList<>();
                        // Only pictures are sent, so CURRENT_ITEM is an index into that filtered
                        // list; for items video, picture, picture, tapping position 2 gives
                        // CURRENT_ITEM 1.
                        for(int i = 0; i < images.size(); i++){
                            if(images.get(i).getType() == 1){
                                ImageInfo imageInfo = images.get(i);
                                // Every picture entry gets the tapped card's width, height and
                                // window position, and the shared ImageInfo objects are changed in
                                // place, so these values stay in images.
                                imageInfo.imageViewWidth = view.getWidth();
                                imageInfo.imageViewHeight = view.getHeight();
                                int[] location = new int[2];
                                view.getLocationInWindow(location);
                                imageInfo.imageViewX = location[0];
                                imageInfo.imageViewY = location[1] - statusBarHeight;
                                if(i == position){
                                    bundle.putInt("CURRENT_ITEM",tempImages.size());
                                }
                                tempImages.add(imageInfo);
                            }
                        }
                        // Stored as Serializable, which holds because the list is an ArrayList.
                        bundle.putSerializable("IMAGE_INFO", (Serializable) tempImages);
                        intent.putExtras(bundle);
                        // context must be an Activity, since the next line casts it to turn off
                        // the transition with overridePendingTransition(0, 0).
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(0,0);
                    }
                }
            });
        }
    }
}
