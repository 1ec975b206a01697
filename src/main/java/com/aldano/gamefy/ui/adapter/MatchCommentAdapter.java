/*
 * Shows video comments as rows of avatar, coloured "nickname:content" text and a formatted time.
 * onBindViewHolder casts the holder and the DataEntity and passes them to bindView. bindView loads
 * the avatar through ImageLoadHelper, with ic_def_avatar as the default, then builds the combined
 * text and hands it to setColoredText. The context kept by the constructor is what the image
 * loader receives.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MatchVideoComment;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoadHelper;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class MatchCommentAdapter extends BaseRecyclerAdapter {

    private Context context;

    /**
     * Screen width, captured once; each row container is set to it on bind.
     */
    private final int itemWidth;

    public MatchCommentAdapter(Context context, List<MatchVideoComment.DataEntity> datas) {
        super(datas);
        this.context = context;
        itemWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_match_comment, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object data) {
        bindView((CommentViewHolder) holder, position, (MatchVideoComment.DataEntity) data);
    }

    class CommentViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        private final CircularImageView avatar;
        private final TextView contentText;
        private final TextView timeText;
        private final RelativeLayout container;


        public CommentViewHolder(View view) {
            super(view);

            avatar = (CircularImageView) view.findViewById(R.id.comment_icon);
            contentText = (TextView) view.findViewById(R.id.comment_content);
            timeText = (TextView) view.findViewById(R.id.comment_time);

            container = (RelativeLayout) view.findViewById(R.id.comment_ll);

        }
    }

    /**
     * A null entry skips binding, so a recycled row keeps the previous comment's content. The time
     * value goes through TimeUtil.formatMatchTimer and is turned into a string by the empty-string
     * concatenation.
     */
    public void bindView(CommentViewHolder holder, final int position, final MatchVideoComment.DataEntity data) {
        if (data != null) {
            holder.container.getLayoutParams().width = itemWidth;
            ImageLoadHelper.getInstance().loadImage(context, data.getHeadpic(), R.drawable.ic_def_avatar, holder.avatar);
            setColoredText(data.getNickName()+":"+data.getContent(),holder.contentText);
            holder.timeText.setText(TimeUtil.formatMatchTimer(data.getCtime())+"");

        }
    }

    /**
     * Splits at the first colon: for "Ann:hi", indexOf gives 3, so "Ann:" (0 to 4) gets the first
     * colour and "hi" (4 to 6) the second. A colon inside the nickname moves the split to that
     * earlier colon. Any exception while building the spans falls back to the plain, uncoloured
     * text.
     */
    private void setColoredText(String o,TextView textView) {
        try {

            SpannableString ss = new SpannableString(o);      //o为String 类型
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#A4A4A4")), 0, o.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF000000")), o.indexOf(":") + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        } catch (Exception e) {
            textView.setText(o);
        }
    }
}
