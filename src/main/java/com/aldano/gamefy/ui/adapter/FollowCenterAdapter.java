/*
 * Lists users from FollowCenterBean, each with an avatar, a nickname and a follow button. The
 * button's visibility depends on whether the user's uid is already in the shared IdSelectionList
 * singleton. Tapping the button adds the uid to that list and runs playFollowAnimation on the
 * button. The animation rotates the button, swaps its image, fades it out and leaves it hidden.
 * That list is the only follow state read here, so any later bind of the same uid hides the
 * button.
 */
package com.aldano.gamefy.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.FollowCenterBean;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.IdSelectionList;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class FollowCenterAdapter extends BaseRecyclerAdapter {
    private Context context;
    private final int screenWidth;

    class FollowCenterViewHolder extends BaseRecyclerViewHolder {
        private final TextView nameView;
        private final ImageView followButton;
        private final CircularImageView avatarView;
        private final RelativeLayout itemLayout;

        public FollowCenterViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_name);
            followButton = (ImageView) view.findViewById(R.id.item_guanzhu);
            avatarView = (CircularImageView) view.findViewById(R.id.item_icon);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_rel);
        }
    }


    public FollowCenterAdapter(Context context, ArrayList<FollowCenterBean.DataEntity> data) {
        super(data);
        this.context = context;
        screenWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public FollowCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_follow_center, parent, false);
        return new FollowCenterViewHolder(view);

    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        FollowCenterBean.DataEntity userListEntity = (FollowCenterBean.DataEntity) data;
        FollowCenterViewHolder myHolder = (FollowCenterViewHolder) holder;
        bindUser(myHolder, position, userListEntity);
    }


    public void bindUser(final FollowCenterViewHolder holder, int position, final FollowCenterBean.DataEntity userListEntity) {

        if (userListEntity != null) {
            if (userListEntity != null) {
                ImageLoader.getInstance().loadAvatar(context, userListEntity.getHeadpic(), holder.avatarView);
                // Concatenating with "" turns a null nickname into the text "null" instead of
                // passing null to setText.
                holder.nameView.setText("" + userListEntity.getNickname());
                // A visible button means the uid is not in the list yet. INVISIBLE rather than
                // GONE keeps the space the button takes in the row.
                if (!IdSelectionList.getInstance().contains(userListEntity.getUid())) {
                    holder.followButton.setVisibility(View.VISIBLE);
                } else {
                    holder.followButton.setVisibility(View.INVISIBLE);
                }
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The uid is recorded before the animation starts, so a rebind during the
                        // animation already sees the user as followed and hides the button.
                        IdSelectionList.getInstance().addItem(userListEntity.getUid());
                        playFollowAnimation(holder.followButton);
                    }
                });

            }
        }
    }

    /**
     * Each call builds three new animators for the given view. They run as a 1000 ms full turn,
     * then a 600 ms fade from opaque to transparent, then a 100 ms return to full alpha, about 1.7
     * s in all.
     */
    public void playFollowAnimation(final ImageView followView) {
        final AnimatorSet animatorSet = new AnimatorSet();

        // The view is forced visible with the plus image, so the animation shows even if the view
        // was hidden before.
        followView.setVisibility(View.VISIBLE);
        followView.setBackgroundResource(R.drawable.guanzhu_plus);
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(followView, "rotation", 0, 359);
        transAnimator.setDuration(1000);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(followView, "alpha", 1f, 0.9f, 0.8f, 0.7f, 0.6f, 0f);
        alphaAnimator.setDuration(600);

        ObjectAnimator show = ObjectAnimator.ofFloat(followView, "alpha", 0f, 1f);
        show.setDuration(100);
        transAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                DLOG.log("AAA");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When the turn finishes, the image switches to its confirmed state before the
                // fade begins.
                followView.setBackgroundResource(R.drawable.guanzhu_right);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                DLOG.log("DDD");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view is hidden once it is transparent, so the following alpha restore to 1
                // does not make it reappear.
                followView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        show.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // This is the final cleanup. The view stays INVISIBLE but is left at full alpha
                // with the plus image, so if it is shown again it starts from its normal look.
                followView.clearAnimation();
                animatorSet.cancel();
                followView.setBackgroundResource(R.drawable.guanzhu_plus);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // rotate, then fade out, then fade back in
        animatorSet.play(alphaAnimator).before(show).after(transAnimator);
        animatorSet.start();

    }


}
