/*
 * A panel in a live room showing the current anchor's avatar, nickname, grade, popularity and fan
 * count, with a follow toggle and a close button. setData fills the views from an Anchor and
 * chooses whether the panel starts visible. Clicks open a user card, send a follow or unfollow
 * request, or hide the panel. showPanel and hidePanel slide the anchor layout by 60 dp while
 * cross-fading the external toggle view, and hideAnim tracks the pending hide so a show can cancel
 * it without the panel ending up GONE. updateFollowState applies a follow change to the views and
 * the panel.
 */
package com.aldano.gamefy.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Anchor;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.dialog.UserCardDialog;
import com.aldano.gamefy.ui.widget.CustomGradeNumView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.SimpleAnimationListener;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

/**
 * des:直播间主播状态面板
 */

public class LiveAnchorView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout anchorLayout;
    private RoundedImageView avatarView;
    private CustomGradeNumView gradeNumView;
    private TextView nickView;
    private TextView hotCountView;
    private TextView followCountView;
    private ImageView followIcon;
    private ImageButton closeButton;
    /**
     * Supplied from outside through setToggleView rather than found in this layout. Both panel
     * animations fade it, so it needs to be set before either one runs.
     */
    private ImageView toggleView;

    /**
     * The last anchor passed to setData. Its focus flag decides between follow and unfollow, and
     * the anchor-related handlers do nothing while it is null.
     */
    private Anchor anchor;

    /**
     * The hide animation that is currently running, or null. Its end listener sets the view GONE
     * only while it still matches this field.
     */
    private AnimatorSet hideAnim;

    public LiveAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up here, so setData, updateGrade and the click handlers depend on
        // inflation having finished first.
        anchorLayout = (RelativeLayout) findViewById(R.id.rl_anchor);
        avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
        nickView = (TextView) findViewById(R.id.tv_nick);
        gradeNumView = (CustomGradeNumView) findViewById(R.id.grade_num_view);
        hotCountView = (TextView) findViewById(R.id.tv_hot_count);
        followCountView = (TextView) findViewById(R.id.tv_follow_count);
        followIcon = (ImageView) findViewById(R.id.iv_follow);
        closeButton = (ImageButton) findViewById(R.id.ib_close);
        avatarView.setOnClickListener(this);
        followIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // The user card gets the anchor's uid and its room id converted to a string.
                if (anchor != null) {
                    UserCardDialog dialog = new UserCardDialog(getContext()
                            , anchor.getUid(), String.valueOf(anchor.getRoomid()));
                    dialog.show();
                }
                break;
            case R.id.ib_close:
                hidePanel();
                break;
            case R.id.iv_follow:
                // Users who are not logged in go to the login screen before anything else, so
                // their tap never reaches the network.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    return;
                }
                if (null == anchor) {
                    return;
                }
                // The local focus flag picks which request to send. Neither request changes that
                // flag or the icon; updateFollowState does that.
                if (anchor.isFocusStatus()) {
                    unfollowAnchor();
                } else {
                    followAnchor();
                }
                break;
            default:
                break;
        }
    }

    public void setData(Anchor anchor) {
        this.anchor = anchor;
        if (anchor != null) {
            // An anchor who is already followed leaves the whole panel hidden, while an unfollowed
            // anchor shows it.
            if (anchor.isFocusStatus()) {
                followIcon.setImageResource(R.drawable.ic_chat_follow_yes);
                setVisibility(View.GONE);
            } else {
                followIcon.setImageResource(R.drawable.ic_chat_follow_no);
                setVisibility(View.VISIBLE);
            }
            // In one's own room the follow icon is hidden. INVISIBLE keeps its space, so the row
            // does not shift.
            if(TextUtils.equals(UserManager.ins().getUid(),anchor.getUid())){
                followIcon.setVisibility(View.INVISIBLE);
            } else {
                followIcon.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().loadImage(GamefyApp.application, anchor.getHeadPic(),
                    R.drawable.ic_def_avatar, avatarView);
            nickView.setText(anchor.getNickName());
            // The counts pass through StringUtil.formatNumber before they are inserted into the
            // string resources.
            hotCountView.setText(getContext()
                    .getString(R.string.live_anchor_hot
                            , StringUtil.formatNumber(getContext(), anchor.getRenqi())));
            followCountView.setText(getContext()
                    .getString(R.string.live_anchor_fans
                            , StringUtil.formatNumber(getContext(), anchor.getFansNum())));
            gradeNumView.setLevel(anchor.getAnchorGrade(), 1);
        }
    }

    public void updateGrade(int anchorGrade) {
        // The grade is stored on the anchor so later reads see it, but the grade view is updated
        // even when no anchor is set.
        if (anchor != null) {
            anchor.setAnchorGrade(anchorGrade);
        }
        gradeNumView.setLevel(anchorGrade, 1);
    }

    public void setToggleView(ImageView toggleView) {
        this.toggleView = toggleView;
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtil.isFastDoubleClick filters out rapid repeat taps, so one tap starts one
                // show animation.
                if (!ClickUtil.isFastDoubleClick()) {
                    showPanel();
                }
            }
        });
    }

    /**
     * 关注主播
     */
    private void followAnchor() {
        API_Live.ins().focusOn("http", UserManager.ins().getUid(),
                anchor.getUid(), String.valueOf(anchor.getRoomid()), UserManager.ins().getName()
                , GamefyApp.getToken(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int statusCode
                            , String msgCode, int talkid, boolean blackEnable) {
                        // Only status 200 counts as success. A success broadcasts event 28692
                        // through EventManager; any other status shows msgCode as the toast.
                        if (statusCode == 200) {
                            EventManager.ins().sendEvent(28692, 0, 0, null);
                            ToastUtils.showToast("关注成功");
                        } else {
                            ToastUtils.showToast(msgCode);
                        }
                        return false;
                    }
                });
    }

    /**
     * 取消关注
     */
    private void unfollowAnchor() {
        API_Live.ins().cancelFocus("http", UserManager.ins().getUid()
                , anchor.getUid(), GamefyApp.getToken(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int statusCode
                            , String msgCode, int talkid, boolean blackEnable) {
                        // Handled the same way as in followAnchor, with event 28693 on success.
                        if (statusCode == 200) {
                            EventManager.ins().sendEvent(28693, 0, 0, null);
                            ToastUtils.showToast("取消关注成功");
                        } else {
                            ToastUtils.showToast(msgCode);
                        }
                        return false;
                    }
                });
    }

    /**
     * Opens or closes the anchor panel.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            showPanel();
        } else {
            hidePanel();
        }
    }

    private void showPanel() {
        // hideAnim is cleared before cancel because cancelling fires onAnimationEnd. The listener
        // then sees a different animation and leaves the panel visible, rather than setting it
        // GONE after this show has begun.
        if (hideAnim != null) {
            AnimatorSet oldHide = hideAnim;
            hideAnim = null;
            oldHide.cancel();
        }
        setVisibility(View.VISIBLE);
        // The toggle fades out while the layout slides down from 60 dp above its resting place,
        // both over 500 ms, so the panel takes the toggle's place.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(toggleView, "alpha", 1f, 0f);
        alphaAnim.setDuration(500);
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(anchorLayout, "translationY"
                , -PhoneUtil.dipToPixel(60f, getContext()), 0f);
        transAnim.setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnim, transAnim);
        set.start();
    }

    private void hidePanel() {
        // The reverse of showPanel: the toggle fades back in while the layout slides up by 60 dp.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(toggleView, "alpha", 0f, 1f);
        alphaAnim.setDuration(500);
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(anchorLayout, "translationY"
                , 0f, -PhoneUtil.dipToPixel(60f, getContext()));
        transAnim.setDuration(500);
        AnimatorSet set = new AnimatorSet();
        // Recorded before start, so a showPanel call during the 500 ms can find this animation and
        // cancel it.
        hideAnim = set;
        set.playTogether(alphaAnim, transAnim);
        set.start();
        set.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A cancelled or superseded hide no longer matches hideAnim, so only the latest
                // uncancelled hide sets the panel GONE.
                if (animation != hideAnim) {
                    return;
                }
                hideAnim = null;
                LiveAnchorView.this.setVisibility(View.GONE);
            }
        });
    }

    public void updateFollowState(boolean follow) {
        if (this.anchor != null) {
            // Following hides the panel with the slide animation, in line with setData keeping
            // followed anchors hidden.
            if (follow) {
                this.anchor.setFocusStatus(true);
                followIcon.setImageResource(R.drawable.ic_chat_follow_yes);
                // The fan count is redrawn from anchor.getFansNum(), which this method does not
                // change.
                followCountView.setText(getContext()
                        .getString(R.string.live_anchor_fans
                                , StringUtil.formatNumber(getContext(), anchor.getFansNum())));
                hidePanel();
            } else {
                this.anchor.setFocusStatus(false);
                followIcon.setImageResource(R.drawable.ic_chat_follow_no);
                followCountView.setText(getContext()
                        .getString(R.string.live_anchor_fans
                                , StringUtil.formatNumber(getContext(), anchor.getFansNum())));
                // Unfollowing reopens the panel only when it is fully gone, so a panel that is
                // already visible does not animate in again.
                if (getVisibility() == GONE) {
                    showPanel();
                }
            }
        }
    }

}
