/*
 * Lays out game news items as fixed-width cards with a cover, title, description, optional post
 * time and comment count, and routes a tap to a matching detail screen. Card width is computed
 * once in the constructor from the screen width, and bindInformation sizes the card and cover from
 * it on each bind. The click handler chooses the target activity from the item's type, and for
 * type 6 from btype and bvalue. updateData replaces the list through the base adapter's setter.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.activity.SpecailTopicActivity;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class InformationAdapter extends BaseRecyclerAdapter {

    private Context context;

    private int itemWidth = 0;
    private int itemHeight = 0;

    static class InformationViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView cover;
        TextView title;
        TextView description;
        TextView time;
        TextView commentCount;

        public InformationViewHolder(View itemView) {
            super(itemView);
            cover = (RoundedImageView) itemView.findViewById(R.id.iv_cover);
            title = (TextView) itemView.findViewById(R.id.tv_name);
            description = (TextView) itemView.findViewById(R.id.tv_des);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            commentCount = (TextView) itemView.findViewById(R.id.tv_comment);
        }
    }

    public InformationAdapter(Context con, List<Information> datas) {
        super(datas);
        this.context = con;
        // Card width is 36% of the screen width; a 1080 px screen gives 388 px, since 388.8 is
        // truncated.
        itemWidth = (int)(DensityUtil.getScreenWidth(con) * 0.36);
        // Height is 1.2 times the width, so 388 px gives 465 px.
        itemHeight = (int)(itemWidth * 1.2);
    }

    public void updateData(List<Information> datas) {
        setmDataList(datas);
    }

    @Override
    public InformationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_game_info, null);
        return new InformationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object bean) {
        // The base adapter passes each bean as Object; the list must hold Information items or
        // this cast fails.
        bindInformation((InformationViewHolder) holder, position, (Information) bean);
    }

    public void bindInformation(InformationViewHolder holder, int position, final Information information) {
        if (information != null) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first card gets a 9dp left margin and the last a 9dp right margin, while inner
            // cards get none; with a single item only the first-card branch runs, so it has no
            // right margin.
            if (position == 0) {
                layoutParams.leftMargin = PhoneUtil.dipToPixel(9, context);
                layoutParams.rightMargin = PhoneUtil.dipToPixel(0, context);
            } else if (position == getItemCount() - 1) {
                layoutParams.leftMargin = PhoneUtil.dipToPixel(0, context);
                layoutParams.rightMargin = PhoneUtil.dipToPixel(9, context);
            } else {
                layoutParams.leftMargin = PhoneUtil.dipToPixel(0, context);
                layoutParams.rightMargin = PhoneUtil.dipToPixel(0, context);
            }
            holder.itemView.setLayoutParams(layoutParams);

            // Cover height is 58% of the card width, so a 388 px card gets a 225 px cover.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(itemWidth, (int) (itemWidth * 0.58));
            holder.cover.setLayoutParams(layoutParams1);
            ImageLoader.getInstance().display(context, information.getHeadpic1(), R.drawable.ic_def_cover, holder.cover);

            holder.title.setText(information.getTitle());

            holder.description.setText(information.getVdesc());
            // A ctime of 0 hides the time; otherwise the value is taken as seconds and multiplied
            // by a long literal, so the milliseconds are computed in long arithmetic.
            if (information.getCtime() == 0) {
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(TimeUtil.formatGameInforPostTime(context, information.getCtime() * 1000L));
            }

            holder.commentCount.setText(String.valueOf(information.getCommentNum()));

            // The listener captures the bound item, so a recycled card opens whatever it currently
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 5 and any type other than 1 or 6 open the article detail by aid; type 1
                    // opens the video detail.
                    if(information.getType() == 5){
                        GameInformationDetailActivity.start(context, information.getAid());
                    }else if(information.getType() == 1){
                        InfoVideoDetailActivity.start(context, information.getAid());
                    }else if(information.getType() == 6){
                        // btype: 1 URL, 2 article id, 3 and 4 game id, 5 topic id
                        if(information.getBtype() == 1){
                            GeneralWebActivity.start(context,information.getBvalue(),false);
                        }else if(information.getBtype() == 2){
                            GameInformationDetailActivity.start(context, Integer.valueOf(information.getBvalue()));
                        }else if(information.getBtype() == 3){
                            GameDetailActivity2.start(context, Integer.valueOf(information.getBvalue()),0);
                        }else if(information.getBtype() == 4){
                            GameDetailActivity2.start(context, Integer.valueOf(information.getBvalue()),0);
                        }else if(information.getBtype() == 5){
                            SpecailTopicActivity.start(context, Integer.valueOf(information.getBvalue()));
                        }
                    }else{
                        GameInformationDetailActivity.start(context, information.getAid());
                    }
                }
            });
        }
    }
}
