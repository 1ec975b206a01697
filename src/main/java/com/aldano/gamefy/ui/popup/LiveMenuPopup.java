/*
 * Shows a small animated menu with a game entry and a camera entry near the bottom-right of a
 * parent, dimming the host activity window and the anchor image while it is open.
 * showAtBottomRight shows the window and runs animateIn, which fades alpha from 1 to 0.5 and
 * slides both items upward. dismiss is overridden to run animateOut, which reverses those values
 * and calls the real PopupWindow dismiss only when the animation ends. Clicking either an icon or
 * its row notifies the listener first and then starts the closing animation. The context must be
 * an Activity, because setWindowAlpha casts it.
 */
package com.aldano.gamefy.ui.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.view.FilterImageView;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.SimpleAnimationListener;

public class LiveMenuPopup extends PopupWindow implements View.OnClickListener {

    private OnLiveMenuListener listener;
    private View contentView;
    private Context context;
    /**
     * Image whose alpha is animated together with the activity window, so it dims and brightens
     * along with the background.
     */
    private ImageView anchorView;
    private LinearLayout gameItem;
    private LinearLayout cameraItem;
    private FilterImageView gameIcon;
    private FilterImageView cameraIcon;

    public View getPopupView() {
        return contentView;
    }

    public LiveMenuPopup(Context context, ImageView anchorView) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        // Fixed window of 140 by 180 dp, converted to pixels for the current screen density.
        setWidth(PhoneUtil.dip2px(context, 140));
        setHeight(PhoneUtil.dip2px(context, 180));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_live_menu, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        gameIcon = contentView.findViewById(R.id.iv_live_game);
        gameItem = contentView.findViewById(R.id.ll_live_game);
        cameraIcon = contentView.findViewById(R.id.iv_live_camera);
        cameraItem = contentView.findViewById(R.id.ll_live_camera);

        gameItem.setOnClickListener(this);
        cameraItem.setOnClickListener(this);
        gameIcon.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Icon and row share each case, so a tap on either one reports the same choice.
        switch (v.getId()) {
            case R.id.iv_live_game:
            case R.id.ll_live_game:
                if (listener != null) {
                    listener.onGameClick();
                }
                dismiss();
                break;
            case R.id.iv_live_camera:
            case R.id.ll_live_camera:
                if (listener != null) {
                    listener.onCameraClick();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Does not close the window directly. The closing animation calls super.dismiss when it
        // ends, so the window stays up for about 200 ms after this call.
        animateOut();
    }

    public void showAtBottomRight(View parent) {
        if (!isShowing()) {
            // Placed 15dp in from the right edge; nothing happens while the popup is already
            // showing, so the opening animation cannot restart.
            showAtLocation(parent, Gravity.RIGHT | Gravity.BOTTOM, PhoneUtil.dip2px(context, 15), 0);
            animateIn();
        }
    }

    public void setWindowAlpha(float alpha) {
        // Casts the context to Activity, so any other context type throws ClassCastException here.
        // The alpha applies to the whole activity window behind the popup.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setListener(OnLiveMenuListener listener) {
        this.listener = listener;
    }

    public interface OnLiveMenuListener {
        void onGameClick();

        void onCameraClick();
    }


    public void animateIn() {
        gameItem.setVisibility(View.VISIBLE);
        cameraItem.setVisibility(View.VISIBLE);

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1, 0.5f);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowAlpha(alpha);
                anchorView.setAlpha(alpha);
            }
        });
        // The camera item moves twice as far as the game item (60dp against 30dp upward), so the
        // two spread apart as they rise.
        ObjectAnimator gameItemAnim = ObjectAnimator.ofFloat(gameItem, "translationY", 0, PhoneUtil.dip2px(context, -30));
        ObjectAnimator cameraItemAnim = ObjectAnimator.ofFloat(cameraItem, "translationY", 0, PhoneUtil.dip2px(context, -60));


        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(alphaAnim, gameItemAnim, cameraItemAnim);
        set.start();
    }


    public void animateOut() {

        // Always starts from 0.5 and the shifted positions, matching the end state of animateIn
        // rather than reading the current values.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.5f, 1);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowAlpha(alpha);
                anchorView.setAlpha(alpha);
            }
        });
        ObjectAnimator gameItemAnim = ObjectAnimator.ofFloat(gameItem, "translationY", PhoneUtil.dip2px(context, -30), 0);
        ObjectAnimator cameraItemAnim = ObjectAnimator.ofFloat(cameraItem, "translationY", PhoneUtil.dip2px(context, -60), 0);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(alphaAnim, gameItemAnim, cameraItemAnim);
        set.start();

        // The window is only really dismissed once the closing animation has finished
        set.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Items are hidden after closing; animateIn makes them visible again on the next
                // show.
                gameItem.setVisibility(View.GONE);
                cameraItem.setVisibility(View.GONE);
                LiveMenuPopup.super.dismiss();
            }
        });
    }
}
