/*
 * Lays out recommended videos as 150dp-wide cards, each with a cover image and a title. The first
 * and last cards get wider outer margins than the cards between them. BaseRecyclerAdapter holds
 * the Video list and passes each item to onBindViewHolder, which casts it and hands it to
 * bindItem. Tapping a card opens that video's info detail screen.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.activity.VideoDetailActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class RecommendAdapter extends BaseRecyclerAdapter {


    private Context context;


    public RecommendAdapter(Context context, List<Video> dataList) {
        super(dataList);
        this.context = context;
        // The width is a fixed dp value, not a share of the screen, so cards keep their size on
        // every screen.
        itemWidth = PhoneUtil.dipToPixel(150,context);
    }

    private int itemWidth=0;

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent drops the layout root's params; bindItem sets the card's LayoutParams
        // instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_recommend, null);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object obj) {
        RecommendViewHolder itemHolder = (RecommendViewHolder) holder;
        Video item=(Video)obj;
        bindItem(itemHolder,position,item);
    }

    public void bindItem(RecommendViewHolder holder, final int position, final Video video){
        // A null item leaves the recycled view showing whatever it showed before.
        if(video!=null){
            RecyclerView.LayoutParams lp=new RecyclerView.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Neighbouring cards are 5dp + 5dp = 10dp apart, and the first and last cards get 20dp
            // on their outer side. With a single item the position 0 branch wins, so its right
            // margin is 5dp.
            if(position==0){
                lp.leftMargin=PhoneUtil.dipToPixel(20,context);
                lp.rightMargin=PhoneUtil.dipToPixel(5,context);
            }else if(position==getItemCount()-1){
                lp.leftMargin=PhoneUtil.dipToPixel(5,context);
                lp.rightMargin=PhoneUtil.dipToPixel(20,context);
            }else{
                lp.leftMargin=PhoneUtil.dipToPixel(5,context);
                lp.rightMargin=PhoneUtil.dipToPixel(5,context);
            }

            holder.itemView.setLayoutParams(lp);
            holder.titleView.setText(video.getTitle());
            // Loads the video's getHarPic cover into the rounded image, with ic_def_cover shown as
            // the placeholder.
            ImageLoader.getInstance().displayImage(context, video.getHarPic(), R.drawable.ic_def_cover, holder.coverImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoVideoDetailActivity.start(context,video.getVid());
                    // When the list sits inside a VideoDetailActivity, that screen is finished
                    // after the new one starts. The new detail screen then takes its place rather
                    // than stacking on top of it.
                    if(context instanceof VideoDetailActivity){
                        ((VideoDetailActivity)context).finish();
                    }
                }
            });
        }

    }

    static class RecommendViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        RoundedImageView coverImage;
        TextView titleView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

    }

}
