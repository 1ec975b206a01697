/*
 * Binds Information items to the related-info rows under an info detail page, showing title,
 * nickname, like state, comment and like counts, post time and cover. Type 6 rows are drawn as
 * ads, and a tap routes to a screen chosen by type, or for ads by btype with bvalue as the target.
 * setData swaps the list through the base adapter's setmDataList.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.activity.SpecailTopicActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 资讯详情里的关联资讯列表的adapter
 */
public class InformationAdapter3 extends BaseRecyclerAdapter {
    /**
     * Used for colors, strings and time formatting, for image loading and as the context when
     * starting activities on a tap.
     */
    private Context context;
    public InformationAdapter3(Context context, List<Information> mData) {
        super(mData);
        this.context = context;
    }

    public void setData(List<Information> list) {
        setmDataList(list);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object o) {
        InformationViewHolder viewHolder = (InformationViewHolder) holder;
        Information information = (Information) o;
        bindView(viewHolder, position, information);
    }

    @Override
    public InformationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        InformationViewHolder holder = new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_infor_detail_relation, null));
        return holder;
    }

    /**
     * Looks up each row's views once per inflated row; bindView null-checks commentView,
     * secondCommentView and likeView before setting their text.
     */
    static class InformationViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        RoundedImageView picView;
        TextView topTextView;
        TextView adView;
        TextView secondCommentView;
        TextView leftTextView;

        TextView timeView;
        TextView commentView;
        ImageView closeIcon;
        TextView likeView;
        ImageView praiseIcon;

        public InformationViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_pic);
            topTextView = itemView.findViewById(R.id.txt_top);
            leftTextView = itemView.findViewById(R.id.txt_left);
            timeView = itemView.findViewById(R.id.txt_time);
            likeView = itemView.findViewById(R.id.txt_like);
            commentView = itemView.findViewById(R.id.txt_comment);
            closeIcon = itemView.findViewById(R.id.txt_x);
            praiseIcon = itemView.findViewById(R.id.img_praise);
            adView = itemView.findViewById(R.id.txt_ad);
            secondCommentView=itemView.findViewById(R.id.txt_comment2);
        }

    }

    /**
     * Binds one related-info row; a null item leaves the row as it was. Type 6 rows are drawn as
     * ads, and any other type shows the second comment count view and, when ctime is set, the time.
     */
    public void bindView(InformationViewHolder holder, int position, final Information item) {
        if (item != null) {
            holder.topTextView.setText(item.getTitle());
            holder.topTextView.setTextColor(context.getResources().getColor(R.color.black));
            holder.leftTextView.setText(item.getNickname());
            // Only goodStatus 1 shows the liked icon; any other value shows the not-liked one.
            if (item.getGoodStatus() == 1) {
                holder.praiseIcon.setImageResource(R.drawable.img_dianzan_ok);
            } else {
                holder.praiseIcon.setImageResource(R.drawable.img_dianzan_no);
            }
            holder.closeIcon.setVisibility(View.GONE);
            // ctime is in seconds and is multiplied by 1000L into long milliseconds before
            // formatting; a value of 0 hides the time.
            if (item.getCtime() == 0l) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(TimeUtil.formatInformationPostTime(context, item.getCtime() * 1000L));
            }
            if (holder.commentView != null)
                holder.commentView.setText(String.valueOf(item.getCommentNum() < 0 ? 0 : item.getCommentNum()));

            if (holder.secondCommentView != null)
                holder.secondCommentView.setText(String.valueOf(item.getCommentNum() < 0 ? 0 : item.getCommentNum())+"评论");

            if (holder.likeView != null)
                holder.likeView.setText(String.valueOf(item.getGoodNum() < 0 ? 0 : item.getGoodNum()));
            // Ad rows hide the time and the second comment count; the other branch sets both
            // again, because a recycled row may still carry the ad state from an earlier bind.
            if (item.getType() == 6) {
                holder.adView.setVisibility(View.VISIBLE);
                holder.adView.setBackgroundResource(R.drawable.bg_ad);
                holder.adView.setTextColor(context.getResources().getColor(R.color.c0091f9));
                holder.adView.setText("广告");
                holder.timeView.setVisibility(View.GONE);
                holder.secondCommentView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(item.getCtime() == 0l ? View.GONE : View.VISIBLE);
                holder.secondCommentView.setVisibility(View.VISIBLE);
                holder.adView.setVisibility(View.GONE);
            }
            // ic_def_cover is passed as the default image for this cover load.
            ImageLoader.getInstance().displayImage(context, item.getHeadpic1(), R.drawable.ic_def_cover, holder.picView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 5, and any type not matched below, opens the info detail screen and
                    // records objId through addClickedId; type 1 opens the video detail screen
                    // without recording it.
                    if (item.getType() == 5) {
                        GameInformationDetailActivity.start(context, (int) item.getObjId());
                        GameVideoApplication.instance.addClickedId((int) item.getObjId());
                    } else if (item.getType() == 1) {
                        InfoVideoDetailActivity.start(context, (int) item.getObjId());
                    } else if (item.getType() == 6) {
                        // For ads, btype 1 passes bvalue as a string to the web screen; btypes 2
                        // to 5 parse it with Integer.valueOf, which throws NumberFormatException
                        // if it is not a decimal integer. Btypes 3 and 4 open the same game detail
                        // screen with 0 as the second argument, and any other btype does nothing.
                        if (item.getBtype() == 1) {
                            GeneralWebActivity.start(context, item.getBvalue(), false);
                        } else if (item.getBtype() == 2) {
                            GameInformationDetailActivity.start(context, Integer.valueOf(item.getBvalue()));
                            GameVideoApplication.instance.addClickedId(Integer.valueOf(item.getBvalue()));
                        } else if (item.getBtype() == 3) {
                            GameDetailActivity2.start(context, Integer.valueOf(item.getBvalue()), 0);
                        } else if (item.getBtype() == 4) {
                            GameDetailActivity2.start(context, Integer.valueOf(item.getBvalue()), 0);
                        } else if (item.getBtype() == 5) {
                            SpecailTopicActivity.start(context, Integer.valueOf(item.getBvalue()));
                        }
                    } else {
                        GameInformationDetailActivity.start(context, (int) item.getObjId());
                        GameVideoApplication.instance.addClickedId((int) item.getObjId());
                    }
                }
            });
        }
    }

}
