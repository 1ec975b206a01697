/*
 * Shows one of the top three places on a match leaderboard, either bound to a Rank or as an empty
 * placeholder. setData(Rank) sets the badge, avatar size, nickname, action and coin text and
 * follow-button style from the Rank, and keeps the Rank for onClick. setData(int) clears the
 * stored Rank and shows the badge and avatar size for the given place. It also writes a fixed
 * placeholder nickname, hides the action, coin and follow views, and shows the default avatar.
 * Follow taps work as in the plain head item: the request is chosen by the focus flag, and a 200
 * state flips the flag and restyles the button.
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

public class RankInfoMatchHeadItemView extends LinearLayout implements View.OnClickListener
{

    private RoundedImageView    avatarView;
    private ImageView           rankMaskView;
    private TextView            nickView;
    private TextView            actionView;
    private TextView            coinView;
    private Button              followButton;

    /**
     * Null after setData(int) or setData(null). While it is null, avatar taps do nothing and
     * follow taps only run the login check.
     */
    private Rank rank;

    public RankInfoMatchHeadItemView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // These ids must exist in the inflated layout, since the two listener calls below
        // dereference the avatar and follow views.
        avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
        rankMaskView = (ImageView) findViewById(R.id.iv_rank_mask);
        nickView = (TextView) findViewById(R.id.tv_nick);
        actionView = (TextView) findViewById(R.id.tv_action);
        coinView = (TextView) findViewById(R.id.tv_coin);
        followButton = (Button) findViewById(R.id.btn_follow);
        // The follow button and avatar share this view's onClick, which tells them apart by view
        // id.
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
                // Login is checked before the rank, so a logged-out user is sent to login even on
                // a placeholder slot.
                if(!UserManager.ins().isLogin())
                {
                    LoginActivity.start(getContext());
                    return;
                }
                if(rank != null)
                {
                    // A true focus flag means the user already follows this person, so the tap
                    // unfollows. The callback flips the flag so the next tap does the opposite.
                    if (rank.isFocus())
                    {
                        cancelFollow5(rank, (Button) v);
                    }
                    else
                    {
                        followUser8(rank, (Button) v);
                    }
                }
                break;
        }
    }

    /**
     * 显示空缺名次的占位内容
     */
    public void setData(int rankNum)
    {
        // Clearing the rank first makes later avatar and follow clicks on this slot do nothing,
        // until setData(Rank) binds a new one.
        this.rank = null;
        // The cast requires the avatar to sit in a RelativeLayout, and each branch writes the
        // width and height into these params in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
        // Place 1 passes 74 to PhoneUtil.dip2px for the avatar size, while places 2 and 3 pass 64.
        // Any other value only clears the stored rank.
        if (rankNum == 1)
        {
            rankMaskView.setImageResource(R.drawable.ic_rank_1);
            params.width = PhoneUtil.dip2px(getContext(), 74);
            params.height = PhoneUtil.dip2px(getContext(), 74);
            // INVISIBLE hides a view but keeps its space in the layout, so a placeholder slot
            // keeps the shape of a filled one. Each null check lets the step be skipped if that
            // child view is absent.
            if(actionView!=null)
            {
                actionView.setVisibility(INVISIBLE);
            }
            if(coinView!=null)
            {
                coinView.setVisibility(INVISIBLE);
            }
            if(followButton!=null)
            {
                followButton.setVisibility(INVISIBLE);
            }
            if(nickView!=null)
            {
                // This fixed placeholder nickname is the same for all three places.
                nickView.setText("虚位以待");
            }
            if(avatarView!=null)
            {
                // The stored rank is cleared above, so a slot that was bound before no longer
                // shows that rank's picture. With no rank it falls back to the default avatar.
                if(rank != null)
                {
                    ImageLoader.getInstance().displayImage(getContext(), rank.getHeadpic(), R.drawable.ic_def_avatar, avatarView);
                }
                else
                {
                    avatarView.setImageResource(R.drawable.ic_def_avatar);
                }
            }
        } else if (rankNum == 2)
        {
            // The same steps as for place 1, but with the second-place badge and the 64 size.
            rankMaskView.setImageResource(R.drawable.ic_rank_2);
            params.width = PhoneUtil.dip2px(getContext(), 64);
            params.height = PhoneUtil.dip2px(getContext(), 64);
            if(actionView!=null)
            {
                actionView.setVisibility(INVISIBLE);
            }
            if(coinView!=null)
            {
                coinView.setVisibility(INVISIBLE);
            }
            if(followButton!=null)
            {
                followButton.setVisibility(INVISIBLE);
            }
            if(nickView!=null)
            {
                nickView.setText("虚位以待");
            }
            if(avatarView!=null)
            {
                if(rank != null)
                {
                    ImageLoader.getInstance().displayImage(getContext(), rank.getHeadpic(), R.drawable.ic_def_avatar, avatarView);
                }
                else
                {
                    avatarView.setImageResource(R.drawable.ic_def_avatar);
                }
            }
        } else if (rankNum == 3)
        {
            // The same steps again, with the third-place badge and the 64 size.
            rankMaskView.setImageResource(R.drawable.ic_rank_3);
            params.width = PhoneUtil.dip2px(getContext(), 64);
            params.height = PhoneUtil.dip2px(getContext(), 64);
            if(actionView!=null)
            {
                actionView.setVisibility(INVISIBLE);
            }
            if(coinView!=null)
            {
                coinView.setVisibility(INVISIBLE);
            }
            if(followButton!=null)
            {
                followButton.setVisibility(INVISIBLE);
            }
            if(nickView!=null)
            {
                nickView.setText("虚位以待");
            }
            if(avatarView!=null)
            {
                if(rank != null)
                {
                    ImageLoader.getInstance().displayImage(getContext(), rank.getHeadpic(), R.drawable.ic_def_avatar, avatarView);
                }
                else
                {
                    avatarView.setImageResource(R.drawable.ic_def_avatar);
                }
            }
        }
    }

    /**
     * Passing null stores null but leaves the child views as they were, including any placeholder
     * content set by setData(int).
     */
    public void setData(Rank rank)
    {
        this.rank = rank;
        if(rank != null)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            // Rank 1 passes 74 to dip2px for the avatar, ranks 2 and 3 pass 64, and any other
            // number keeps the badge and size already set.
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
            // Types 2 and 3 get the received label and types 4 and 5 the sent label, with the same
            // coin formatting for all four. Any other type leaves both texts unchanged.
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

            // The button style follows the focus flag, so its text matches what the next tap will
            // do.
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
    private void cancelFollow5(final Rank rank, final Button button){
        // The current user's uid and the ranked user's uid go into the request. The Rank and the
        // tapped button are captured, so the callback updates exactly what was tapped.
        API_User.ins().cancelFollow("http",
                UserManager.ins().getUid(),
                rank.getUid(),
                new JsonResponseCallback()
        {
            @Override
            public boolean onJsonResponse(JSONObject response, int state, String msg, int requestCode, boolean isCache){
                switch (state){
                    // Only state 200 changes anything; clearing the flag here makes the next tap
                    // follow again.
                    case 200://请求成功
                        rank.setFocus(false);
                        button.setText(getContext().getString(R.string.follow_no));
                        button.setBackgroundResource(R.drawable.bg_btn_rank_follow);
                        button.setTextColor(ContextCompat.getColor(getContext(), R.color.live_rank_follow_text_color));
                    break;
                    // On any other state the flag and the button stay unchanged and the server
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
    private void followUser8(final Rank rank, final Button button){
        // Same as cancelFollow5 but with the follow request.
        API_User.ins().followUser("http", UserManager.ins().getUid(),
                rank.getUid(),
                new JsonResponseCallback()
        {
            @Override
            public boolean onJsonResponse(JSONObject response, int state, String msg, int requestCode, boolean isCache){
                switch (state){
                    // Success sets the flag true and applies the same followed style that setData
                    // draws for a followed rank.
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
