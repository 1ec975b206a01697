/*
 * Shows badges as fixed-size cells, sized so two fit across the screen with a 1dp gap between
 * them. Each cell has a LevelBadgeSpan built from the badge's name and level, an "LV" level label,
 * and a check mark when the badge is checked. The constructor computes the cell size once;
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindBadge. Taps go to a
 * BadgeClickListener, which is read when the tap happens.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Badge;
import com.aldano.gamefy.ui.widget.video.LevelBadgeSpan;
import com.aldano.library.util.PhoneUtil;

import java.util.List;

public class BadgeAdapter extends RecyclerView.Adapter {

    private List<Badge> badges;
    private Context context;

    public BadgeAdapter(Context context, List<Badge> badges) {
        this.context = context;
        this.badges = badges;
        // Half the screen width, minus a 1dp gap, so two cells and the gap fill a row. On a 1080px
        // screen where 1dp is 3px this gives (1080 - 3) / 2 = 538px, because integer division
        // drops the half pixel.
        itemWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dip2px(context, 1)) / 2;
        itemHeight = PhoneUtil.dip2px(context, 82);
    }

    /**
     * Field initializers run before the constructor body, so these zeros never overwrite the sizes
     * computed in the constructor.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so this cast always gets a BadgeViewHolder.
        BadgeViewHolder itemHolder = (BadgeViewHolder) holder;
        bindBadge(itemHolder, position);
    }


    public BadgeViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops any layout params on the layout's root. That is why
        // bindBadge sets explicit LayoutParams on every bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_badge, null);
        return new BadgeViewHolder(view);
    }

    public void bindBadge(final BadgeViewHolder holder, final int position) {
        final Badge badge = badges.get(position);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        holder.itemView.setLayoutParams(lp);
        // The two-character text only gives the span a range to cover. The span spans the whole
        // string and is built from the badge's name and level.
        SpannableString sp = new SpannableString("徽章");
        sp.setSpan(new LevelBadgeSpan(context, badge.getName(), badge.getLevel(), false), 0, "徽章".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.iconText.setText(sp, TextView.BufferType.SPANNABLE);
        holder.levelText.setText("LV" + badge.getLevel());
        // Both branches set visibility because holders are recycled and could still show an
        // earlier badge's check mark.
        if (badge.isChecked()) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets taps,
                // and with none set the tap is ignored. The position passed on is the one captured
                // when the row was bound.
                if (listener != null) {
                    listener.onBadgeClick(BadgeAdapter.this, badge, holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return badges != null ? badges.size() : 0;
    }

    private BadgeClickListener listener;

    public void setListener(BadgeClickListener listener) {
        this.listener = listener;
    }


    public interface BadgeClickListener {
        void onBadgeClick(BadgeAdapter adapter, Badge badge, View view, int position);
    }


    public static class BadgeViewHolder extends RecyclerView.ViewHolder {

        ImageView checkImage;

        TextView iconText;
        TextView growCountText;
        TextView growTotalText;
        TextView levelText;
        TextView expText;

        public BadgeViewHolder(View itemView) {
            super(itemView);
            checkImage = (ImageView) itemView.findViewById(R.id.iv_badge_check);
            iconText = (TextView) itemView.findViewById(R.id.tv_badge_icon);
            growCountText = (TextView) itemView.findViewById(R.id.tv_grow_count);
            growTotalText = (TextView) itemView.findViewById(R.id.tv_grow_total);
            levelText = (TextView) itemView.findViewById(R.id.tv_badge_level);
            expText = (TextView) itemView.findViewById(R.id.tv_exp);

        }

    }




}
