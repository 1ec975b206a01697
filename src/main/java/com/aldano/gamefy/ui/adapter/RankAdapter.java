/*
 * Shows a ranking list as fixed-size rows with the rank number, nickname, avatar, an amount text
 * that depends on the rank type, and a follow button. The follow button tags itself with the bound
 * Rank; on click it sends a login prompt for guests, or a follow or unfollow request chosen by the
 * rank's current focus flag. After a 200 response the Rank's flag is updated, and the button is
 * restyled only if its tag still holds that same Rank, so a recycled button is not changed for an
 * item it no longer shows.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Rank;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 直播间排行榜适配器
 */
public class RankAdapter extends BaseRecyclerAdapter<Rank, BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    private Context context;
    /**
     * Row size set explicitly on every bind: the full screen width and 60dp in pixels, both
     * computed once in the constructor.
     */
    private int itemWidth;
    private int itemHeight;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Rank item) {
        bindItem((RankViewHolder) holder, position, item);
    }

    public RankAdapter(Context context, List<Rank> list) {
        super(list);
        this.context = context;
        itemWidth = GamefyApp.getScreenWidth();
        itemHeight = PhoneUtil.dipToPixel(60f, context);
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the size in its XML root is not applied here;
        // bindItem sets explicit layout params on each bind instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_rank_info, null);
        return new RankViewHolder(view);
    }

    public void bindItem(final RankViewHolder holder, int position, final Rank rank) {
        if (rank != null) {
            // A new params object is made for each bind and attached to the row, so every row gets
            // the same full width by 60dp size.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            holder.itemView.setLayoutParams(params);

            // Appending "" passes a string to setText; passing the int directly would make
            // TextView look it up as a string resource id.
            holder.rankNumber.setText(rank.getNum() + "");
            holder.nameText.setText(rank.getNickname());
            ImageLoader.getInstance().displayImage(context, rank.getHeadpic(), R.drawable.ic_def_avatar, holder.avatar);
            // Each of rank types 2 to 5 picks its own format string for the formatted amount; any
            // other type leaves the amount text as it was.
            if (rank.getRankType() == 2) {
                holder.coinsText.setText(context.getString(R.string.live_rank_coins_2
                        , StringUtil.formatNumber(context, rank.getCoins())));
            } else if (rank.getRankType() == 3) {
                holder.coinsText.setText(context.getString(R.string.live_rank_coins_3
                        , StringUtil.formatNumber(context, rank.getCoins())));
            } else if (rank.getRankType() == 4) {
                holder.coinsText.setText(context.getString(R.string.live_rank_coins_4
                        , StringUtil.formatNumber(context, rank.getCoins())));
            } else if (rank.getRankType() == 5) {
                holder.coinsText.setText(context.getString(R.string.live_rank_coins_5
                        , StringUtil.formatNumber(context, rank.getCoins())));
            }
            // Followed and not-followed states differ in text, background and text color, and both
            // branches set all three so a recycled button never mixes styles.
            if (rank.isFocus()) {
                holder.followButton.setText(context.getString(R.string.follow_ok));
                holder.followButton.setBackgroundResource(R.drawable.bg_btn_rank_follow_yes);
                holder.followButton.setTextColor(ContextCompat.getColor(context, R.color.live_rank_follow_yes_text_color));
            } else {
                holder.followButton.setText(context.getString(R.string.follow_no));
                holder.followButton.setBackgroundResource(R.drawable.bg_btn_rank_follow);
                holder.followButton.setTextColor(ContextCompat.getColor(context, R.color.live_rank_follow_text_color));
            }

            // Stores the bound Rank on the button under the btn_follow id; the follow and unfollow
            // callbacks compare against this tag before touching the button.
            holder.followButton.setTag(R.id.btn_follow, rank);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A guest is sent to login without any request. A logged-in user's tap reads
                    // isFocus at click time, so a followed rank gets an unfollow request and any
                    // other gets a follow request.
                    if (UserManager.ins().isLogin()) {
                        if (rank.isFocus()) {
                            unfollow(rank, (Button) v);
                        } else {
                            follow(rank, (Button) v);
                        }
                    } else {
                        LoginActivity.start(context);
                    }
                }
            });
        }
    }

    /**
     * The local flag and button style change only after a 200 response, the style only while the
     * button still shows that rank. On failure the message is shown and the state stays as it was.
     */
    private void unfollow(final Rank rank, final Button button) {
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), rank.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                if (error_code == 200) {
                    rank.setFocus(false);
                    if (button.getTag(R.id.btn_follow) == rank) {
                        button.setText(context.getString(R.string.follow_no));
                        button.setBackgroundResource(R.drawable.bg_btn_rank_follow);
                        button.setTextColor(ContextCompat.getColor(context, R.color.live_rank_follow_text_color));
                    }
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    /**
     * Mirrors unfollow: after a 200 response the Rank is marked followed and the button gets the
     * followed style only while its tag is still this Rank; other codes show the server message
     * and leave both the flag and the button unchanged.
     */
    private void follow(final Rank rank, final Button button) {
        API_User.ins().followUser("http", UserManager.ins().getUid(), rank.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject result, int error_code, String msg, int totalcount, boolean isCache) {
                if (error_code == 200) {
                    rank.setFocus(true);
                    // Identity comparison: if the button was rebound to another Rank while the
                    // request was in flight, only the data flag changes, and the new row's own
                    // bind sets the style.
                    if (button.getTag(R.id.btn_follow) == rank) {
                        button.setText(context.getString(R.string.follow_ok));
                        button.setBackgroundResource(R.drawable.bg_btn_rank_follow_yes);
                        button.setTextColor(ContextCompat.getColor(context, R.color.live_rank_follow_yes_text_color));
                    }
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    /**
     * Finds the avatar, number, name, amount, follow button and divider views once from
     * cell_rank_info.
     */
    public class RankViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView avatar;
        TextView rankNumber;
        TextView nameText;
        TextView coinsText;
        Button followButton;
        View divider;

        public RankViewHolder(View view) {
            super(view);
            avatar = (RoundedImageView) view.findViewById(R.id.iv_avatar);
            rankNumber = (TextView) view.findViewById(R.id.tv_num);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            coinsText = (TextView) view.findViewById(R.id.tv_coins);
            followButton = (Button) view.findViewById(R.id.btn_follow);
            divider = view.findViewById(R.id.line_view);
        }
    }
}
