/*
 * Renders a ranking list in which each row shows a user's avatar, nickname, coin count and rank
 * position, and the top three rows are drawn differently from the rest. bindItem does all the
 * work. It fixes the row size, then switches between normal mode (grade, noble icon, trend arrow,
 * coins) and fans mode (a badge span instead). Next it applies the position styling, then fills
 * the text and the trend icon. Holders are recycled, so visibility is set explicitly in each
 * branch. The fans-mode and dark-theme flags are read on every bind.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Rank;
import com.aldano.gamefy.ui.widget.CustomGradeNumView;
import com.aldano.gamefy.ui.widget.video.LevelBadgeSpan;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.NobleResUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Random;

public class RankListAdapter extends BaseRecyclerAdapter<Rank, RankListAdapter.RankViewHolder> {
    private Context context;
    /**
     * Row size in pixels is the full screen width by 95dp, computed once in the constructor and
     * applied to every bound row.
     */
    private int itemWidth;
    private int itemHeight;

    private boolean fansMode = false;
    private boolean darkTheme = false;

    public RankListAdapter(Context context, List<Rank> data, boolean darkTheme) {
        super(data);
        this.context = context;
        this.darkTheme = darkTheme;

        itemWidth = GamefyApp.getScreenWidth();
        itemHeight = PhoneUtil.dipToPixel(95f, context);
    }

    /**
     * Takes effect only when rows are next bound, because this method does not notify the adapter.
     */
    public void setFansMode(boolean fansMode) {
        this.fansMode = fansMode;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root gets no layout params from the RecyclerView;
        // bindItem sets them explicitly instead.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_rank, null);
        return new RankViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position, Rank item) {
        bindItem(holder, position, item);
    }

    public void bindItem(final RankViewHolder holder, final int position, final Rank rank) {
        // A null entry leaves the holder exactly as its previous binding left it.
        if (rank == null) return;
        // 整个Item容器
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        holder.itemView.setLayoutParams(params);

        // Fans mode hides the state arrow (INVISIBLE, so it still takes space), the coins, grade
        // and noble icon, and shows only the badge.
        if (fansMode) {
            // 设置显隐
            holder.stateView.setVisibility(View.INVISIBLE);
            holder.coinsView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.gradeView.setVisibility(View.GONE);
            holder.nobleView.setVisibility(View.GONE);

            // 设置粉丝勋章内容
            String fansMadel = "徽章";
            SpannableString spanText = new SpannableString(fansMadel);
            // The badge level comes from new Random().nextInt(30), so it falls between 0 and 29
            // and is drawn afresh on each bind. The span covers the whole badge string.
            LevelBadgeSpan levelBadgeSpan = new LevelBadgeSpan(context, "粉丝", new Random().nextInt(30), false);
            spanText.setSpan(levelBadgeSpan, 0, fansMadel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.badgeView.setText(spanText, TextView.BufferType.SPANNABLE);
        } else {
            // 设置显隐
            holder.stateView.setVisibility(View.VISIBLE);
            holder.coinsView.setVisibility(View.VISIBLE);
            holder.badgeView.setVisibility(View.GONE);
            holder.gradeView.setVisibility(View.VISIBLE);
        }

        // 排行用户信息和排名序号部分
        if (position >= 3) { // 第4名及以后
            holder.numView.setVisibility(View.VISIBLE);
            holder.rankNumView.setVisibility(View.GONE);
            holder.crownView.setVisibility(View.GONE);

            holder.avatarBigView.setVisibility(View.GONE);
            holder.avatarSmallView.setVisibility(View.VISIBLE);

            // 设置排名序号
            holder.numView.setText("No." + (position + 1));

            ImageLoader.getInstance().displayImage(context, rank.getHeadpic(),
                    R.drawable.ic_def_avatar, holder.avatarSmallView);
        } else { // 1，2，3名
            holder.crownView.setVisibility(View.VISIBLE);
            // 设置排名序号
            holder.rankNumView.setVisibility(View.VISIBLE);
            holder.avatarBigView.setVisibility(View.VISIBLE);
            holder.avatarSmallView.setVisibility(View.GONE);
            holder.numView.setVisibility(View.GONE);

            // For the top three, each position picks its own rank image, crown image and avatar
            // border color.
            if (position == 0) { // No.1
                holder.rankNumView.setImageResource(R.drawable.ic_rank_num1);
                holder.crownView.setImageResource(R.drawable.ic_crown1);
                holder.avatarBigView.setBorderColor(ContextCompat.getColor(context, R.color.live_rank_border_1_color));
            } else if (position == 1) { // No.2
                holder.rankNumView.setImageResource(R.drawable.ic_rank_num2);
                holder.crownView.setImageResource(R.drawable.ic_crown2);
                holder.avatarBigView.setBorderColor(ContextCompat.getColor(context, R.color.live_rank_border_2_color));
            } else if (position == 2) { // No.3
                holder.rankNumView.setImageResource(R.drawable.ic_rank_num3);
                holder.crownView.setImageResource(R.drawable.ic_crown3);
                holder.avatarBigView.setBorderColor(ContextCompat.getColor(context, R.color.live_rank_border_3_color));
            }

            // 设置头像
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.avatarBigView.getLayoutParams();
            layoutParams.width = PhoneUtil.dip2px(context, 50);
            layoutParams.height = PhoneUtil.dip2px(context, 50);

            ImageLoader.getInstance().displayImage(context, rank.getHeadpic(),
                    R.drawable.ic_def_avatar, holder.avatarBigView);
        }

        holder.nameView.setText(rank.getNickname());
        // Coins text is formatted through the live_rank_coins string resource, with the coin count
        // as its argument.
        holder.coinsView.setText(context.getString(R.string.live_rank_coins,
                rank.getCoins()));
        // Dark theme draws the nickname in white; otherwise the dark nickname color is used.
        if (darkTheme) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.live_rank_nickname_dark_color));
        }

        // Grade and noble are filled in only in normal mode, because fans mode hid both views
        // above. An empty or null noble string hides the noble icon; otherwise its small icon
        // resource is looked up from the noble value.
        if (!fansMode) {

            holder.gradeView.setLevel(rank.getUserGrade(), 0); // 设置用户等级
            if (TextUtils.isEmpty(rank.getNoble())) {
                holder.nobleView.setVisibility(View.GONE);
            } else {
                holder.nobleView.setVisibility(View.VISIBLE);
                holder.nobleView.setImageResource(NobleResUtil.getNobleSmallIconRes(rank.getNoble()));
            }
        }

        // 排行榜上升下降
        if (rank.getUpStatus() == 1) {
            holder.stateView.setImageResource(R.drawable.ic_rank_state_up);
        } else if (rank.getUpStatus() == -1) {
            holder.stateView.setImageResource(R.drawable.ic_rank_state_down);
        } else if (rank.getUpStatus() == 0) {
            holder.stateView.setImageResource(R.drawable.ic_rank_state_nor);
        }
    }

    /**
     * Looks up every child view once, when the holder is created, so bindItem only has to set
     * properties.
     */
    public class RankViewHolder extends BaseRecyclerViewHolder {
        ImageView rankNumView;
        ImageView crownView;
        ImageView stateView;

        ImageView nobleView;
        RoundedImageView avatarBigView;
        RoundedImageView avatarSmallView;

        TextView badgeView;
        TextView numView;
        TextView nameView;
        TextView coinsView;

        CustomGradeNumView gradeView;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankNumView = (ImageView) itemView.findViewById(R.id.iv_rank);
            crownView = (ImageView) itemView.findViewById(R.id.iv_crown);
            stateView = (ImageView) itemView.findViewById(R.id.iv_state);

            nobleView = (ImageView) itemView.findViewById(R.id.iv_noble);
            avatarBigView = (RoundedImageView) itemView.findViewById(R.id.iv_avatar_big);
            avatarSmallView = (RoundedImageView) itemView.findViewById(R.id.iv_avatar_small);

            badgeView = (TextView) itemView.findViewById(R.id.tv_badge);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            coinsView = (TextView) itemView.findViewById(R.id.tv_coins);
            gradeView = (CustomGradeNumView) itemView.findViewById(R.id.tv_level);
        }
    }
}
