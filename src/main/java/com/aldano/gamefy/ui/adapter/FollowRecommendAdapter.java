/*
 * Shows recommended users from FollowNewBean in fixed-width cells, each with an avatar, a nickname
 * and a follow button driven by the shared IdSelectionList. It uses the same tap-to-follow flow
 * and the same three-step animation as the follow center list. The difference is that it tags the
 * button view with its running AnimatorSet. That lets a recycled cell cancel the set, and
 * callbacks from a set that has been replaced are ignored. With setAutoFollow(true), each user not
 * yet in the list is added and animated as soon as its cell binds.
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
import com.aldano.gamefy.server.entry.FollowNewBean;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.IdSelectionList;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class FollowRecommendAdapter extends BaseRecyclerAdapter {
    private Context context;
    private final int screenWidth;
    /**
     * When true, binding follows users on the viewer's behalf. It is read at bind time, so only
     * cells bound after a change are affected.
     */
    boolean autoFollow=false;

    class FollowRecommendViewHolder extends BaseRecyclerViewHolder {
        private final TextView nameView;
        private final ImageView followButton;
        private final CircularImageView avatarView;
        private final RelativeLayout itemLayout;

        public FollowRecommendViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_name);
            followButton = (ImageView) view.findViewById(R.id.item_guanzhu);
            avatarView = (CircularImageView) view.findViewById(R.id.item_icon);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_rel);
        }
    }


    public FollowRecommendAdapter(Context context, ArrayList<FollowNewBean.UserListEntity> data) {
        super(data);
        this.context = context;
        screenWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public FollowRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_follow_recommend, parent, false);
        return new FollowRecommendViewHolder(view);

    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        FollowNewBean.UserListEntity userListEntity = (FollowNewBean.UserListEntity) data;
        FollowRecommendViewHolder myHolder = (FollowRecommendViewHolder) holder;
        bindUser(myHolder, position, userListEntity);
    }


    public void bindUser(final FollowRecommendViewHolder holder, int position, final FollowNewBean.UserListEntity userListEntity) {

        if (userListEntity != null) {
            if (userListEntity != null) {
                // This changes the existing params in place. For example, a 1080 px screen gives
                // 216 px cells, five per screen width.
                holder.itemLayout.getLayoutParams().width = screenWidth / 5;
                ImageLoader.getInstance().loadAvatar(context, userListEntity.getHeadpic(), holder.avatarView);
                holder.nameView.setText("" + userListEntity.getNickname());
                Object running = holder.followButton.getTag();
                // The tag is cleared before cancel because cancelling fires the animators' end
                // callbacks. With the tag already null, their guards return early, so a stale set
                // can't hide or restyle a view that now shows another user.
                holder.followButton.setTag(null);
                if (running instanceof AnimatorSet) {
                    ((AnimatorSet) running).cancel();
                }
                // Undoes whatever a cancelled animation left behind, since it may have stopped
                // mid-turn or mid-fade.
                holder.followButton.setAlpha(1f);
                holder.followButton.setRotation(0f);
                holder.followButton.setBackgroundResource(R.drawable.guanzhu_plus);
                if (!IdSelectionList.getInstance().contains(userListEntity.getUid())) {
                    holder.followButton.setVisibility(View.VISIBLE);
                }else{
                    holder.followButton.setVisibility(View.INVISIBLE);
                }
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IdSelectionList.getInstance().addItem(userListEntity.getUid());
                        playFollowAnimation(holder.followButton);
                    }
                });
                // The contains check stops autoFollow from replaying the animation on every
                // rebind: once the uid is added, later binds just leave the button hidden.
                if (autoFollow&&!IdSelectionList.getInstance().contains(userListEntity.getUid())){
                    IdSelectionList.getInstance().addItem(userListEntity.getUid());
                    playFollowAnimation(holder.followButton);
                }
            }
        }
    }

    public void setAutoFollow(boolean autoFollow){
        this.autoFollow=autoFollow;
    }
    public void playFollowAnimation(final ImageView followView) {
        final AnimatorSet animatorSet = new AnimatorSet();
        // The tag marks this set as the view's current one; a newer call replaces the tag and a
        // rebind clears it.
        followView.setTag(animatorSet);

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
                // Each listener returns early unless this set is still the view's current one, so
                // an overlapped or cancelled run never touches the view.
                if (followView.getTag() != animatorSet) return;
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
                // Hiding the view here is what makes the followed state last; the later alpha
                // restore changes only transparency, not visibility.
                if (followView.getTag() != animatorSet) return;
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
                // The run ends with the view invisible, at full alpha and showing the plus image.
                // The tag still points at this set until the next bind clears it.
                if (followView.getTag() != animatorSet) return;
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
