/*
 * Shows one vote candidate as a tile. After inflation it binds the child views and sizes the tile
 * to a quarter of the screen width less 20 dp. setData shows a Programme's picture, name, vote
 * count and its share of the total, and the vote button sends a vote. A successful vote updates
 * the held Programme in place, redraws the progress and floats a label upward; when that ends, it
 * refreshes the count text and sends event 8201.
 */
package com.aldano.gamefy.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.widget.CustomVoteProgress;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.SimpleAnimationListener;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

/**
* 功能: 投票选手
*
**/
public class VoteItemView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private RoundedImageView presenterImage;
    private CustomVoteProgress voteProgress;
    private TextView voteCountText;
    private TextView nickText;
    private ImageView voteButton;
    private TextView animText;

    private Programme programme;

    private int itemWidth = 0;
    private int progressSize = 0;
    private int avatarSize = 0;

    /**
     * Only the XML-attribute constructor is declared; child lookups wait for onFinishInflate, when
     * the children exist.
     */
    public VoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.rl_content);
        presenterImage = findViewById(R.id.iv_presenter);
        voteProgress = findViewById(R.id.vote_progress);
        voteCountText = findViewById(R.id.tv_vote_count);
        nickText = findViewById(R.id.tv_nick);
        voteButton = findViewById(R.id.iv_vote);
        animText = findViewById(R.id.tv_anim);

        voteButton.setOnClickListener(this);

        // In the layout editor the sizes from XML are kept.
        if (!isInEditMode()) {
            // Assuming 3 px per dp on a 1080 px screen: tile (1080 - 60) / 4 = 255 px, progress
            // 255 - 45 = 210 px, avatar 210 - 30 = 180 px.
            itemWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dip2px(getContext(), 20)) / 4;
            LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
            // The params are changed in place with no requestLayout; this runs before the first
            // layout pass, which picks them up.
            params.width = itemWidth;

            progressSize = itemWidth - PhoneUtil.dip2px(getContext(), 15);
            avatarSize = progressSize - PhoneUtil.dip2px(getContext(), 10);
            LayoutParams cppParams = (LayoutParams) presenterImage.getLayoutParams();
            cppParams.width = avatarSize;
            cppParams.height = avatarSize;

            LayoutParams pSizeParams = (LayoutParams) voteProgress.getLayoutParams();
            pSizeParams.width = progressSize;
            pSizeParams.height = progressSize;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the vote button has this listener, so only its id is handled.
        switch (view.getId()) {
            case R.id.iv_vote:
                vote();
                break;
        }
    }

    /**
     * A null entry is stored but changes no view, so the previous content stays shown.
     */
    public void setData(Programme entry) {
        programme = entry;

        if (entry != null ) {
            setTag(entry);

            ImageLoader.getInstance().display(getContext(), entry.getSelect_pic(), R.drawable
                    .ic_def_cover, presenterImage);
            int voteProgressValue = 0;
            if (entry.getVoteTotal() > 0) {
                // Whole percent rounded down, e.g. 37 of 120 gives 30; a zero total leaves 0
                // rather than dividing by zero.
                voteProgressValue = entry.getVoteNum() * 100 / entry.getVoteTotal();
            }
            voteProgress.setProgress(voteProgressValue);
            voteCountText.setText(StringUtil.formatNumber(getContext(), entry.getVoteNum()));
            nickText.setText(entry.getName());

            // Any value other than 1 shows the not-voted button.
            if (entry.getIsUserVote() == 1) {
                voteButton.setImageResource(R.drawable.bg_btn_vote_yes);
            } else {
                voteButton.setImageResource(R.drawable.bg_btn_vote_no);
            }

        }
    }

    /**
     * Needs setData with a non-null entry first. Logged-out users go to login instead, and a
     * second vote is stopped locally with a toast before any request.
     */
    private void vote() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getContext());
        } else if (programme.getIsUserVote() == 1) {
            ToastUtils.showCenterToast("已投过票");
        } else {
            API_TV.ins().programVote("http", String.valueOf(programme.getId()),
                    UserManager.ins().getUid(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int msgid,
                                String msgInfo, int requestId, boolean isFromCache) {
                            // Only status 200 changes state; the server's message is toasted in
                            // every case.
                            if (msgid == 200) {
                                //成功
                                playVoteAnimation();
                                programme.setIsUserVote(1);
                                voteButton.setImageResource(R.drawable.bg_btn_vote_yes);
                                // Count and total both grow by 1, so 37 of 120 becomes 38 of 121
                                // and the progress 31.
                                programme.setVoteNum(programme.getVoteNum() + 1);
                                programme.setVoteTotal(programme.getVoteTotal() + 1);
                                int voteProgressValue = 0;
                                if (programme.getVoteTotal() > 0) {
                                    voteProgressValue = programme.getVoteNum() * 100
                                            / programme.getVoteTotal();
                                }
                                voteProgress.setProgress(voteProgressValue);
                            }
                            ToastUtils.showCenterToast(msgInfo);
                            return false;
                        }
                    });
        }
    }

    private void playVoteAnimation() {
        animText.setVisibility(VISIBLE);
        // Alpha goes 0.5, 1, 0 while the label rises 60 dp, both over 1000 ms.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(animText, "alpha", 0.5f, 1, 0f);
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(animText, "translationY", 0, PhoneUtil.dip2px(getContext(), -60));
        AnimatorSet voteAnimSet = new AnimatorSet();
        voteAnimSet.playTogether(alphaAnim, transAnim);
        voteAnimSet.setDuration(1000);
        voteAnimSet.start();
        // Added after start, yet still runs at the end, since the set plays over later frames.
        voteAnimSet.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE removes the label from layout until the next vote shows it.
                animText.setVisibility(GONE);
                voteCountText.setText(StringUtil.formatNumber(getContext(), programme.getVoteNum()));

                EventManager.ins().sendEvent(8201,0,0,null);
            }
        });
    }

}
