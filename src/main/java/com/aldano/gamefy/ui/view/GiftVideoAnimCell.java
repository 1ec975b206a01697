/*
 * Shows one gift entry as a cell. It parses a nick and a count from the entry and plays a chained
 * entrance of background, text, icon and count. It then holds for 2 s, slides up one cell height
 * and fades out. busy is set by setData and cleared when the exit ends; at that point the cell is
 * put back in place and the listener receives the entry. The enter and exit AnimatorSets are
 * recorded in runningAnimators while they run, so release can cancel them without their callbacks
 * firing.
 */
package com.aldano.gamefy.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.ui.widget.CustomGiftNumView;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.PhoneUtil;

import java.util.ArrayList;

/**
 * 礼物动画视图显示
 */
public class GiftVideoAnimCell extends LinearLayout {

    ImageView giftIcon, bgView;
    LinearLayout contentLayout;
    /**
     * 250dp in pixels: how far left the background starts before it slides in.
     */
    private int slideDistance = 0;
    /**
     * 65dp in pixels: how far the cell rises as it fades out.
     */
    private int cellHeight = 0;
    CustomGiftNumView giftNumView;
    private TextView nickView;
    /**
     * Told which entry finished once the exit animation ends.
     */
    DanMuEntryListener listener;

    /**
     * The entry last passed to setData, handed back to the listener after the exit.
     */
    DanMuEntry entry;

    /**
     * true from setData until the exit animation ends.
     */
    private boolean busy = false;

    /**
     * Enter and exit sets that are currently running, kept so release can cancel them.
     */
    ArrayList<Animator> runningAnimators = new ArrayList<>();

    public GiftVideoAnimCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        giftIcon = (ImageView) findViewById(R.id.iv_gift);
        bgView = (ImageView) findViewById(R.id.iv_bg);
        contentLayout = (LinearLayout) findViewById(R.id.rl_content);
        nickView = (TextView) findViewById(R.id.tv_nick);
        giftNumView = (CustomGiftNumView) findViewById(R.id.gift_num);
        // The pixel sizes and the reset are skipped in the layout editor preview, where
        // isInEditMode is true.
        if (!isInEditMode()) {
            slideDistance = PhoneUtil.dipToPixel(250, getContext());
            cellHeight = PhoneUtil.dipToPixel(65, getContext());
            reset();
        }
    }

    public void setData(DanMuEntry entry) {

        // A null entry is ignored and leaves busy unchanged.
        if (entry == null) return;
        this.entry = entry;
        String content = entry.getM();
        // m is expected as "nick,count", so "abc,5" shows abc with 5. With no comma the count is
        // 0. A non-numeric count shows 0. The count follows the last comma.
        String[] dd = content.split(",");
        busy = true;//占位

        giftNumView.setNumberColor(1);
        String nick = dd[0];
        // "abc," splits into a single part because split drops the trailing empty string, so it
        // shows nick abc with count 0.
        if (dd.length < 2) {
            giftNumView.setNumber(0);
        } else {
            int count = 0;
            try {
                // trim allows spaces, so "abc, 7" gives 7.
                count = Integer.valueOf(dd[dd.length - 1].trim());
            } catch (NumberFormatException e) {
                count = 0;
            }
            giftNumView.setNumber(count);
            // The nick keeps any earlier commas: "a,b,3" shows a,b with 3.
            nick = content.substring(0, content.lastIndexOf(','));
        }
        nickView.setText(nick);

        playEnterAnimation();

    }

    public boolean isBusy() {
        return busy;
    }

    public void reset() {
        busy = false;
    }

    /**
     * Runs in order: the background slides in (200 ms) and the content fades in (100 ms). The icon
     * shrinks 1.5→0.5 (150 ms) and grows to 1 (50 ms). The count shrinks 1.5→0.5 (150 ms),
     * overshoots to 1.2 (70 ms) and settles at 1 (30 ms), 750 ms in all.
     */
    public void playEnterAnimation() {
        ObjectAnimator enterBgAnim = ObjectAnimator.ofFloat(bgView, "translationX", -slideDistance, 0);
        enterBgAnim.setDuration(200);
        enterBgAnim.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each part is made visible when its own animator starts.
                bgView.setVisibility(VISIBLE);
            }
        });


        ObjectAnimator enterContentAnim = ObjectAnimator.ofFloat(contentLayout, "alpha", 0F, 1F);
        enterContentAnim.setDuration(100);
        enterContentAnim.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                contentLayout.setVisibility(VISIBLE);
            }
        });


        ObjectAnimator enterIconAnimX1 = ObjectAnimator.ofFloat(giftIcon, "scaleX", 1.5F, 0.5F);
        enterIconAnimX1.setDuration(150);
        ObjectAnimator enterIconAnimY1 = ObjectAnimator.ofFloat(giftIcon, "scaleY", 1.5F, 0.5F);
        enterIconAnimY1.setDuration(150);

        ObjectAnimator enterIconAnimX2 = ObjectAnimator.ofFloat(giftIcon, "scaleX", 0.5F, 1F);
        enterIconAnimX2.setDuration(50);
        ObjectAnimator enterIconAnimY2 = ObjectAnimator.ofFloat(giftIcon, "scaleY", 0.5F, 1F);
        enterIconAnimY2.setDuration(50);

        enterIconAnimX1.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftIcon.setVisibility(VISIBLE);
            }
        });

        ObjectAnimator showNumAnimX1 = ObjectAnimator.ofFloat(giftNumView, "scaleX", 1.5F, 0.5F);
        showNumAnimX1.setDuration(150);
        ObjectAnimator showNumAnimY1 = ObjectAnimator.ofFloat(giftNumView, "scaleY", 1.5F, 0.5F);
        showNumAnimY1.setDuration(150);

        ObjectAnimator showNumAnimX2 = ObjectAnimator.ofFloat(giftNumView, "scaleX", 0.5F, 1.2F);
        showNumAnimX2.setDuration(70);
        ObjectAnimator showNumAnimY2 = ObjectAnimator.ofFloat(giftNumView, "scaleY", 0.5F, 1.2F);
        showNumAnimY2.setDuration(70);

        ObjectAnimator showNumAnimX3 = ObjectAnimator.ofFloat(giftNumView, "scaleX", 1.2F, 1F);
        showNumAnimX3.setDuration(30);
        ObjectAnimator showNumAnimY3 = ObjectAnimator.ofFloat(giftNumView, "scaleY", 1.2F, 1F);
        showNumAnimY3.setDuration(30);

        showNumAnimX1.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftNumView.setVisibility(VISIBLE);
            }
        });


        // Each before() links a step to the next one, and each with() pairs the X and Y scale of
        // the same step. Chaining from the Y animator works because it shares the X animator's
        // start and duration.
        AnimatorSet enterAnimatorSet = new AnimatorSet();
        enterAnimatorSet.play(enterBgAnim).before(enterContentAnim);
        enterAnimatorSet.play(enterContentAnim).before(enterIconAnimX1);
        enterAnimatorSet.play(enterIconAnimX1).with(enterIconAnimY1);
        enterAnimatorSet.play(enterIconAnimY1).before(enterIconAnimX2);
        enterAnimatorSet.play(enterIconAnimX2).with(enterIconAnimY2);
        enterAnimatorSet.play(enterIconAnimY2).before(showNumAnimX1);
        enterAnimatorSet.play(showNumAnimX1).with(showNumAnimY1);
        enterAnimatorSet.play(showNumAnimY1).before(showNumAnimX2);
        enterAnimatorSet.play(showNumAnimX2).with(showNumAnimY2);
        enterAnimatorSet.play(showNumAnimY2).before(showNumAnimX3);
        enterAnimatorSet.play(showNumAnimX3).with(showNumAnimY3);

        enterAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                DLOG.d("gift", "anim start");

                // Recorded so release can cancel the set while it runs.
                runningAnimators.add(animation); //mark the animator is running
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                runningAnimators.remove(animation);//anim end ,clear

                // Once release has run, the 2000 ms hold and the exit are not started.
                if (!released) playExitAnimation(2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        enterAnimatorSet.start();
    }

    private boolean released;

    /**
     * Listeners are removed before cancel because Animator.cancel also delivers onAnimationEnd,
     * which would otherwise start the exit or report the entry. All child views are removed
     * afterwards.
     */
    public void release() {
        released = true;
        for (int i = runningAnimators.size() - 1; i >= 0; i--) {
            Animator animator = runningAnimators.get(i);
            animator.removeAllListeners();
            animator.cancel();
        }
        runningAnimators.clear();
        removeAllViews();
    }


    /**
     * The cell rises by cellHeight and fades to 0 together over 500 ms, after beginDelay ms. With
     * the 2000 passed by the enter set, the cell is gone 750 + 2000 + 500 = 3250 ms after the
     * entrance starts.
     */
    public void playExitAnimation(long beginDelay) {

        ObjectAnimator moveUpAnim = ObjectAnimator.ofFloat(this, "translationY", 0F, -cellHeight);
        moveUpAnim.setDuration(500);
        ObjectAnimator exitAlphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1F, 0F);
        exitAlphaAnim.setDuration(500);
        AnimatorSet exitAnimatorSet = new AnimatorSet();
        exitAnimatorSet.play(moveUpAnim).with(exitAlphaAnim);
        exitAnimatorSet.setStartDelay(beginDelay);

        exitAnimatorSet.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears busy and restores translation and alpha, so the same cell can show the
                // next entry in its original place.
                reset();

                setTranslationY(0);
                setAlpha(1);

                runningAnimators.remove(animation);

                // The listener is told only after the cell is free and restored.
                if (listener != null)
                    listener.onEntry(entry);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                runningAnimators.add(animation); //标记
            }
        });

        exitAnimatorSet.start();
    }


    /**
     * Replaces the background of the sliding background image.
     */
    public void setBackDrawableId(int id) {
        bgView.setBackgroundResource(id);
    }


    public void setOnAnimationListener(DanMuEntryListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the shown entry after each exit animation finishes.
     */
    public interface DanMuEntryListener {

        void onEntry(DanMuEntry entry);

    }


    /**
     * No-op listener, so the anonymous listeners above override only the callbacks they use.
     */
    public class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
