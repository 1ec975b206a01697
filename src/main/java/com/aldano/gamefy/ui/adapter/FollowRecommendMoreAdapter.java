/*
 * Binds recommended-user entries into fixed-ratio cards with an avatar, a nickname and a follow
 * button, and animates that button when it is tapped. Whether the button shows depends on whether
 * the entry's uid is in the shared IdSelectionList singleton, which a tap adds to before the
 * animation starts, so a rebound row stays hidden after following. playFollowAnimation leaves its
 * AnimatorSet in the button's tag, and bindItem reads that tag to stop and undo an animation still
 * attached to a recycled holder before applying the new entry's state.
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
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class FollowRecommendMoreAdapter extends BaseRecyclerAdapter<FollowNewBean.TopEntity, BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    private Context context;
    /**
     * Read once at construction; every card height is derived from it, so it will not follow a
     * later width change unless the adapter is rebuilt.
     */
    private final int screenWidth;

    public FollowRecommendMoreAdapter(Context context, ArrayList<FollowNewBean.TopEntity> mData) {
        super(mData);
        this.context = context;
        screenWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public FollowRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own root params are kept
        // and the item layout's height can be adjusted in bindItem.
        return new FollowRecommendViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_follow_recommend_more, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, FollowNewBean.TopEntity item) {
        // The cast holds because onCreateViewHolder only creates FollowRecommendViewHolder
        // instances.
        bindItem((FollowRecommendViewHolder) holder, position, item);
    }

    /**
     * Null entries leave the holder unchanged. For the height, a 1080 px screen where dip2px turns
     * 30 into 90 gives 990, and 990 * 143 / 300 truncates to 471 px.
     */
    public void bindItem(final FollowRecommendViewHolder holder, int position, final FollowNewBean.TopEntity entity) {
        if (null == entity) {
            return;
        }
        if (null == entity) {
            return;
        }

        // Item height follows a 300:143 ratio of the screen width minus a 30dp margin
        holder.itemLayout.getLayoutParams().height = (screenWidth-PhoneUtil.dip2px(context,30f)) * 143/300;
        ImageLoader.getInstance().loadImage(context, entity.getHeadpic(), holder.iconView);
        holder.nameView.setText(entity.getNickname() + "");
        final ImageView guanzhuButton = holder.guanzhuButton;
        // The tag is set only by playFollowAnimation. A cancelled animator still reports
        // onAnimationEnd, whose listeners can swap in the check drawable or hide the button, so
        // rotation, alpha and the plus drawable are restored after the cancel rather than before.
        Object runningAnimation = guanzhuButton.getTag();
        if (runningAnimation instanceof Animator) {
            guanzhuButton.setTag(null);
            ((Animator) runningAnimation).cancel();
            guanzhuButton.setRotation(0f);
            guanzhuButton.setAlpha(1f);
            guanzhuButton.setBackgroundResource(R.drawable.guanzhu_plus);
        }
        // Applied after the reset so it overrides any hiding done by an end listener during the
        // cancel; followed uids keep their space but show no button.
        if (!IdSelectionList.getInstance().contains(entity.getUid())) {
            guanzhuButton.setVisibility(View.VISIBLE);
        } else {
            guanzhuButton.setVisibility(View.INVISIBLE);
        }
        guanzhuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is recorded before the animation runs, so a rebind during or after it
                // already shows the button as hidden.
                IdSelectionList.getInstance().addItem(entity.getUid());
                playFollowAnimation(guanzhuButton);
            }
        });
    }

    /**
     * Runs a full turn for 1000 ms, then a fade out for 600 ms, then a fade back in for 100 ms,
     * 1700 ms in all.
     */
    public void playFollowAnimation(final ImageView view) {
        final AnimatorSet animatorSet = new AnimatorSet();

        // Forces a visible plus button first, so every tap starts from the same look even if the
        // button had been hidden.
        view.setVisibility(View.VISIBLE);
        view.setBackgroundResource(R.drawable.guanzhu_plus);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "rotation", 0F, 359F);
        animator1.setDuration(1000);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.9f, 0.8f, 0.7f, 0.6f, 0.0f);
        animator2.setDuration(600);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1f);
        animator3.setDuration(100);

        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                DLOG.log("AAA");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The check drawable replaces the plus once the turn ends, before the fade begins.
                view.setBackgroundResource(R.drawable.guanzhu_right);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                DLOG.log("DDD");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden at the end of the fade; animator3 then restores full alpha and the plus
                // drawable on the invisible view.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
                animatorSet.cancel();
                view.setBackgroundResource(R.drawable.guanzhu_plus);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Read as: animator2 runs after animator1, and animator3 runs after animator2, giving a
        // strict three-step sequence.
        animatorSet.play(animator2).before(animator3).after(animator1);
        // Kept so bindItem can cancel it on a recycled holder; the tag is not cleared when the set
        // finishes, so later binds also reset a finished button.
        view.setTag(animatorSet);
        animatorSet.start();
    }

    /**
     * Looks up the four child views once per inflated row; the casts assume the layout's ids point
     * at views of these types.
     */
    class FollowRecommendViewHolder extends BaseRecyclerViewHolder {
        private final ImageView guanzhuButton;
        private final TextView nameView;
        private final CircularImageView iconView;
        private final RelativeLayout itemLayout;

        public FollowRecommendViewHolder(View itemView) {
            super(itemView);

            guanzhuButton = ((ImageView) itemView.findViewById(R.id.item_guanzhu));
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            iconView = (CircularImageView) itemView.findViewById(R.id.item_icon);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.item_rel);

        }
    }
}
