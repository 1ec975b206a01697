/*
 * A popup menu, in its own window next to the floating button, with pause, resume, share and close
 * actions for the live screen stream. It is normally hidden (GONE). showMenu fans the four buttons
 * out sideways with a fade-in, and hideMenu runs the reverse animation, making the views GONE only
 * when it ends. Which side the buttons fan towards is set by the last setMenuPosition call, which
 * FloatButtonView makes after each touch event. menuShown is shared with FloatButtonView through
 * isMenuShown and decides whether the button view takes touches or lets them through.
 * setWindowManager and setButtonParams must be called before setMenuPosition.
 */
package com.aldano.gamefy.ui.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.FloatManager;
import com.aldano.gamefy.logic.GameLiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.service.ScreenLiveService;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.SimpleAnimationListener;

import org.json.JSONObject;

public class FloatMenuView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "FloatMenuView";

    private ImageButton pauseButton;
    private ImageButton resumeButton;
    private ImageButton closeButton;
    private ImageButton shareButton;
    private WindowManager windowManager;
    private WindowManager.LayoutParams buttonParams;

    private boolean menuShown = false;
    /**
     * Chooses the fan direction. It is true when the button sits on the left edge, so the items
     * spread to the right.
     */
    private boolean menuAtLeft=true;
    /**
     * The base x for both the menu window and the right-side animations. The shown code leaves it
     * at 0.
     */
    private int baseX =0;

    public FloatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }


    public void setButtonParams(WindowManager.LayoutParams buttonParams) {
        this.buttonParams = buttonParams;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pauseButton=(ImageButton)findViewById(R.id.ib_pause);
        resumeButton=(ImageButton)findViewById(R.id.ib_resume);
        closeButton=(ImageButton)findViewById(R.id.ib_close);
        shareButton=(ImageButton)findViewById(R.id.ib_share);
        pauseButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pause:
                // The pause button toggles picture streaming through GameLiveManager rather than
                // stopping the stream. Each action closes the menu afterwards.
                GameLiveManager.ins().togglePictureStreaming();
                hideMenu();
                break;
            case R.id.ib_resume:
                GameLiveManager.ins().startStreaming();
                hideMenu();
                break;
            case R.id.ib_share:
                hideMenu();
                break;
            // Close stops ScreenLiveService first and then the stream itself.
            case R.id.ib_close:
                Intent intent=new Intent(GamefyApp.application, ScreenLiveService.class);
                GamefyApp.application.stopService(intent);
                GameLiveManager.ins().stopStreaming();
                hideMenu();
                break;
        }
    }


    /**
     * The x argument is not used. The window's x comes from baseX, while y follows the button and
     * atLeft picks the fan direction for the next showMenu or hideMenu. The position is also saved
     * in FloatManager, and the params are applied straight away, so the window manager must
     * already be set.
     */
    public void setMenuPosition(int x, int y, boolean atLeft) {
        menuAtLeft=atLeft;
        FloatManager.ins().menuX =baseX;
        FloatManager.ins().menuY =y;
        buttonParams.x=baseX;
        buttonParams.y=y;
        windowManager.updateViewLayout(this, buttonParams);
    }


    /**
     * Asks the server to end the live session. Only a response code of 200 tears down the service,
     * the stream and the menu in the same order as the close button. Any other code leaves
     * everything running.
     */
    private void requestEndLive(){
        API_Live.ins().endLive(TAG,UserManager.ins().getUid(), "100001", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject object, int ecode, String emsg, int id, boolean dataEmpty) {
                if(ecode== 200) {
                    Intent intent=new Intent(GamefyApp.application, ScreenLiveService.class);
                    GamefyApp.application.stopService(intent);
                    GameLiveManager.ins().stopStreaming();
                    hideMenu();
                }
                return false;
            }
        });
    }


    public boolean isMenuShown(){
        return menuShown;
    }


    public void showMenu(){
        // The flag is set before the animation starts, so from this point FloatButtonView stops
        // taking touches and lets the menu items be tapped.
        menuShown=true;
        setVisibility(VISIBLE);
        pauseButton.setVisibility(VISIBLE);
        resumeButton.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
        shareButton.setVisibility(VISIBLE);
        // Each item fades from transparent to opaque over 300 ms, while sliding in from the
        // button.
        ObjectAnimator alpha4 = ObjectAnimator.ofFloat(pauseButton, "alpha", 0.0f, 1.0f);
        alpha4.setDuration(300);
        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(resumeButton, "alpha", 0.0f, 1.0f);
        alpha3.setDuration(300);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(closeButton, "alpha", 0.0f, 1.0f);
        alpha2.setDuration(300);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(shareButton, "alpha", 0.0f, 1.0f);
        alpha1.setDuration(300);

        if(menuAtLeft) {
            setGravity(Gravity.LEFT);
            // The items end at 55, 110, 165 and 220 dp to the right, one step of 55 dp apart. The
            // overshoot interpolator makes each one pass its end point and settle back.
            ObjectAnimator translation1 = ObjectAnimator.ofFloat(pauseButton, "translationX", 0, PhoneUtil.dipToPixel(55, GamefyApp.application));
            translation1.setDuration(300);
            translation1.setInterpolator(new OvershootInterpolator());
            ObjectAnimator translation2 = ObjectAnimator.ofFloat(resumeButton, "translationX", 0, PhoneUtil.dipToPixel(110, GamefyApp.application));
            translation2.setDuration(300);
            translation2.setInterpolator(new OvershootInterpolator());

            ObjectAnimator translation3 = ObjectAnimator.ofFloat(closeButton, "translationX", 0, PhoneUtil.dipToPixel(165, GamefyApp.application));
            translation3.setDuration(300);
            translation3.setInterpolator(new OvershootInterpolator());
            ObjectAnimator translation4 = ObjectAnimator.ofFloat(shareButton, "translationX", 0, PhoneUtil.dipToPixel(220, GamefyApp.application));
            translation4.setDuration(300);
            translation4.setInterpolator(new OvershootInterpolator());


            AnimatorSet set = new AnimatorSet();
            // play().with() starts all eight animators together, so the fade and the slide finish
            // at the same moment.
            set.play(translation1).with(translation2).with(translation3).with(translation4)
                    .with(alpha1).with(alpha2).with(alpha3).with(alpha4);
            set.start();
        }else{
            setGravity(Gravity.RIGHT);
            int endx=baseX;
            // On the right edge the same offsets are subtracted from baseX, so the items spread to
            // the left of the button instead.
            ObjectAnimator translation1 = ObjectAnimator.ofFloat(pauseButton, "translationX", endx, endx-PhoneUtil.dipToPixel(55, GamefyApp.application));
            translation1.setDuration(300);
            translation1.setInterpolator(new OvershootInterpolator());
            ObjectAnimator translation2 = ObjectAnimator.ofFloat(resumeButton, "translationX", endx, endx- PhoneUtil.dipToPixel(110, GamefyApp.application));
            translation2.setDuration(300);
            translation2.setInterpolator(new OvershootInterpolator());

            ObjectAnimator translation3 = ObjectAnimator.ofFloat(closeButton, "translationX", endx, endx- PhoneUtil.dipToPixel(165, GamefyApp.application));
            translation3.setDuration(300);
            translation3.setInterpolator(new OvershootInterpolator());
            ObjectAnimator translation4 = ObjectAnimator.ofFloat(shareButton, "translationX", endx, endx-PhoneUtil.dipToPixel(220, GamefyApp.application));
            translation4.setDuration(300);
            translation4.setInterpolator(new OvershootInterpolator());


            AnimatorSet set = new AnimatorSet();
            set.play(translation1).with(translation2).with(translation3).with(translation4)
                    .with(alpha1).with(alpha2).with(alpha3).with(alpha4);
            set.start();
        }

    }


    public void hideMenu(){
        // This mirrors showMenu, fading each item out and sliding it back to its start, without
        // the overshoot.
        ObjectAnimator alpha4 = ObjectAnimator.ofFloat(pauseButton, "alpha", 1.0f,0.0f);
        alpha4.setDuration(300);
        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(resumeButton, "alpha", 1.0f,0.0f);
        alpha3.setDuration(300);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(closeButton, "alpha", 1.0f,0.0f);
        alpha2.setDuration(300);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(shareButton, "alpha", 1.0f,0.0f);
        alpha1.setDuration(300);

        if(menuAtLeft) {
            // The start values are the same dp offsets that showMenu ends at, so each item returns
            // along the path it came out on.
            ObjectAnimator translation1 = ObjectAnimator.ofFloat(pauseButton, "translationX", PhoneUtil.dipToPixel(55, GamefyApp.application), 0);
            translation1.setDuration(300);
            ObjectAnimator translation2 = ObjectAnimator.ofFloat(resumeButton, "translationX", PhoneUtil.dipToPixel(110, GamefyApp.application), 0);
            translation2.setDuration(300);

            ObjectAnimator translation3 = ObjectAnimator.ofFloat(closeButton, "translationX", PhoneUtil.dipToPixel(165, GamefyApp.application), 0);
            translation3.setDuration(300);
            ObjectAnimator translation4 = ObjectAnimator.ofFloat(shareButton, "translationX", PhoneUtil.dipToPixel(220, GamefyApp.application), 0);
            translation4.setDuration(300);


            AnimatorSet set = new AnimatorSet();
            set.play(translation1).with(translation2).with(translation3).with(translation4)
                    .with(alpha1).with(alpha2).with(alpha3).with(alpha4);
            set.start();
            // The listener is added after start() but still gets the end callback, because the
            // animation ends later on the UI thread. Until then menuShown stays true, so the
            // button view keeps passing touches through for the full 300 ms.
            set.addListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pauseButton.setVisibility(GONE);
                    resumeButton.setVisibility(GONE);
                    closeButton.setVisibility(GONE);
                    shareButton.setVisibility(GONE);
                    // The container is hidden only after its children, once the fade is complete,
                    // so its window no longer shows anything.
                    setVisibility(GONE);
                    menuShown=false;
                }
            });
        }else{
            int endx=baseX;
            // This runs the right-side offsets in reverse, moving each item from baseX minus its
            // offset back to baseX.
            ObjectAnimator translation1 = ObjectAnimator.ofFloat(pauseButton, "translationX", endx-PhoneUtil.dipToPixel(55, GamefyApp.application), endx);
            translation1.setDuration(300);
            ObjectAnimator translation2 = ObjectAnimator.ofFloat(resumeButton, "translationX", endx-PhoneUtil.dipToPixel(110, GamefyApp.application), endx);
            translation2.setDuration(300);

            ObjectAnimator translation3 = ObjectAnimator.ofFloat(closeButton, "translationX", endx- PhoneUtil.dipToPixel(165,GamefyApp.application), endx);
            translation3.setDuration(300);
            ObjectAnimator translation4 = ObjectAnimator.ofFloat(shareButton, "translationX", endx-PhoneUtil.dipToPixel(220, GamefyApp.application), endx);
            translation4.setDuration(300);


            AnimatorSet set = new AnimatorSet();
            set.play(translation1).with(translation2).with(translation3).with(translation4)
                    .with(alpha1).with(alpha2).with(alpha3).with(alpha4);
            set.start();
            // The clean-up is the same as on the left side: everything goes GONE and menuShown is
            // cleared only when the animation ends.
            set.addListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pauseButton.setVisibility(GONE);
                    resumeButton.setVisibility(GONE);
                    closeButton.setVisibility(GONE);
                    shareButton.setVisibility(GONE);
                    setVisibility(GONE);
                    menuShown=false;
                }
            });
        }

    }

}
