/*
 * Shows one top-three leaderboard entry and lets the user open that person's details or follow
 * them. setData binds a Rank to the avatar, badge, nickname, coin line and follow button, and
 * keeps the Rank for onClick. onFinishInflate must run first, because it looks up the child views
 * that setData writes to. A follow tap from a logged-in user sends either the follow or the
 * unfollow request, chosen by the stored Rank's focus flag. On a 200 state the callback flips that
 * flag and restyles the button, so the next tap takes the other branch.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Rank;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

public class RankInfoHeadItemView extends LinearLayout implements View.OnClickListener
{

    private RoundedImageView    avatarView;
    private ImageView           rankMaskView;
    private TextView            nickView;
    private TextView            actionView;
    private TextView            coinView;
    private Button              followButton;

    /**
     * Holds the Rank last passed to setData, which onClick reads. Before any setData, or after
     * setData(null), avatar taps do nothing and follow taps only run the login check.
     */
    private Rank rank;

    public RankInfoHeadItemView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // These ids must exist in the inflated layout: findViewById returns null for a missing
        // one, and the setOnClickListener calls below would then throw.
        avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
        rankMaskView = (ImageView) findViewById(R.id.iv_rank_mask);
        nickView = (TextView) findViewById(R.id.tv_nick);
        actionView = (TextView) findViewById(R.id.tv_action);
        coinView = (TextView) findViewById(R.id.tv_coin);
        followButton = (Button) findViewById(R.id.btn_follow);
        // Both clickable children share this view's onClick, which tells them apart by view id.
        followButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        if(isInEditMode())
        {

        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_avatar:
                if(rank != null)
                {
                    PersonActionDetailActivity.start(getContext(), rank.getUid());
                }
                break;
            case R.id.btn_follow:
                // The login check comes before the rank check, so a logged-out user is sent to
                // login even when no rank is bound.
                if(!UserManager.ins().isLogin())
                {
                    LoginActivity.start(getContext());
                    return;
                }
                if(rank != null)
                {
                    // A true focus flag means the user already follows this person, so the tap
                    // unfollows. The callback flips the flag, which is what makes the button
                    // toggle.
                    if (rank.isFocus())
                    {
                        cancelFollow4(rank, (Button) v);
                    }
                    else
                    {
                        followUser7(rank, (Button) v);
                    }
                }
                break;
        }
    }

    /**
     * Passing null stores null but leaves every child view showing what it showed before.
     */
    public void setData(Rank rank)
    {
        this.rank = rank;
        if(rank != null)
        {
            // The cast requires the avatar to sit in a RelativeLayout, and width and height are
            // written into these params in place.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            // Rank 1 passes 74 to PhoneUtil.dip2px for the avatar's width and height, while ranks
            // 2 and 3 pass 64. Any other number leaves the badge and the size as they were.
            if (rank.getNum() == 1)
            {
                rankMaskView.setImageResource(R.drawable.ic_rank_1);
                params.width = PhoneUtil.dip2px(getContext(), 74);
                params.height = PhoneUtil.dip2px(getContext(), 74);
            } else if (rank.getNum() == 2)
            {
                rankMaskView.setImageResource(R.drawable.ic_rank_2);
                params.width = PhoneUtil.dip2px(getContext(), 64);
                params.height = PhoneUtil.dip2px(getContext(), 64);
            } else if (rank.getNum() == 3)
            {
                rankMaskView.setImageResource(R.drawable.ic_rank_3);
                params.width = PhoneUtil.dip2px(getContext(), 64);
                params.height = PhoneUtil.dip2px(getContext(), 64);
            }
            ImageLoader.getInstance().displayImage(getContext(), rank.getHeadpic(), R.drawable.ic_def_avatar, avatarView);
            nickView.setText(rank.getNickname());
            // Types 2 and 3 get the received label and types 4 and 5 the sent label, with coins
            // formatted the same way for all four. Any other type leaves the action and coin text
            // unchanged.
            if (rank.getRankType() == 2 )
            {
                actionView.setText(getContext().getString(R.string.live_rank_received));
                coinView.setText(getContext().getString(R.string.live_rank_diamond, StringUtil.formatNumber(getContext(), rank.getCoins())));
            }
            else if  (rank.getRankType() == 3 )
            {
                actionView.setText(getContext().getString(R.string.live_rank_received));
                coinView.setText(getContext().getString(R.string.live_rank_diamond, StringUtil.formatNumber(getContext(), rank.getCoins())));
            }
            else if (rank.getRankType() == 4)
            {
                actionView.setText(getContext().getString(R.string.live_rank_send));
                coinView.setText(getContext().getString(R.string.live_rank_diamond, StringUtil.formatNumber(getContext(), rank.getCoins())));
            }
            else if (rank.getRankType() == 5)
            {
                actionView.setText(getContext().getString(R.string.live_rank_send));
                coinView.setText(getContext().getString(R.string.live_rank_diamond, StringUtil.formatNumber(getContext(), rank.getCoins())));
            }

            if (rank.isFocus())
            {
                followButton.setText(getContext().getString(R.string.follow_ok));
                followButton.setBackgroundResource(R.drawable.bg_btn_rank_follow_yes);
                followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.live_rank_follow_yes_text_color));
            }
            else
            {
                followButton.setText(getContext().getString(R.string.follow_no));
                followButton.setBackgroundResource(R.drawable.bg_btn_rank_follow);
                followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.live_rank_follow_text_color));
            }
        }
    }


    /**
     * 取消关注用户
     */
    private void cancelFollow4(final Rank rank, final Button button){
        // The current user's uid and the ranked user's uid go into the request. The tapped button
        // and the Rank are captured, so the callback restyles that same button.
        API_User.ins().cancelFollow("http",
                UserManager.ins().getUid(),
                rank.getUid(),
                new JsonResponseCallback()
        {
            @Override
            public boolean onJsonResponse(JSONObject response, int state, String msg, int requestCode, boolean isCache){
                switch (state){
                    // Only state 200 changes anything; clearing the focus flag here makes the next
                    // tap follow again.
                    case 200://请求成功
                        rank.setFocus(false);
                        button.setText(getContext().getString(R.string.follow_no));
                        button.setBackgroundResource(R.drawable.bg_btn_rank_follow);
                        button.setTextColor(ContextCompat.getColor(getContext(), R.color.live_rank_follow_text_color));
                    break;
                    // On any other state the flag and the button stay as they are and the server
                    // message is toasted, so the same action can be retried.
                    default:
                        ToastUtils.showToast(msg);
                        break;
                }
                return false;
            }
        });
    }

    /**
     *  关注用户
     */
    private void followUser7(final Rank rank, final Button button){
        // Same as cancelFollow4 but with the follow request, which sets the flag true on success.
        API_User.ins().followUser("http", UserManager.ins().getUid(),
                rank.getUid(),
                new JsonResponseCallback()
        {
            @Override
            public boolean onJsonResponse(JSONObject response, int state, String msg, int requestCode, boolean isCache){
                switch (state){
                    case 200://请求成功
                        rank.setFocus(true);
                        button.setText(getContext().getString(R.string.follow_ok));
                        button.setBackgroundResource(R.drawable.bg_btn_rank_follow_yes);
                        button.setTextColor(ContextCompat.getColor(getContext(), R.color.live_rank_follow_yes_text_color));
                    break;
                    default:
                        ToastUtils.showToast(msg);
                        break;
                }
                return false;
            }
        });
    }
}
