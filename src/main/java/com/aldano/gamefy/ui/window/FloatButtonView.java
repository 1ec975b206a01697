/*
 * A draggable floating button that lives in its own window and opens or closes a FloatMenuView.
 * While the menu is hidden it takes every touch, including touches on its child button, and moves
 * its window with the finger. On release it either snaps to the nearer side edge or, if the finger
 * barely moved, counts the touch as a click. The window manager, the layout params and the menu
 * view come in through setters and must all be set before the first touch or click.
 */
package com.aldano.gamefy.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.FloatManager;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.ClickUtil;

public class FloatButtonView extends RelativeLayout implements View.OnClickListener {

    private ImageButton addButton;
    /**
     * Which edge the last snap picked; it is passed to the menu so the menu can open on the
     * matching side.
     */
    private boolean atLeftEdge = true;
    private int screenWidth = 0;

    private WindowManager windowManager;
    private WindowManager.LayoutParams buttonParams;
    private FloatMenuView menuView;

    public FloatButtonView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }


    public void setButtonParams(WindowManager.LayoutParams buttonParams) {
        this.buttonParams = buttonParams;
    }

    public void setFloatMenuView(FloatMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addButton = (ImageButton) findViewById(R.id.ib_add);
        addButton.setOnClickListener(this);
        // A gesture must move at least this many pixels from the last resting position to count as
        // a drag rather than a click.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_add:
                // A second tap in quick succession is ignored, so it cannot undo the toggle the
                // first tap just made.
                if (!ClickUtil.isFastDoubleClick()) {
                    if (menuView.isMenuShown()) {
                        menuView.hideMenu();
                    } else {
                        menuView.showMenu();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu is hidden, returning true sends the child button's touches to this view's
        // onTouchEvent, which moves the window and calls performClick itself. While the menu is
        // shown, the children get their events as usual.
        return !menuView.isMenuShown();
    }

    /**
     * downX and downY are the touch offset inside the view (getX, not getRawX). Subtracting them
     * from the raw screen point gives the window's top-left corner. lastX and lastY hold the
     * position after the last snap.
     */
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    private int lastAction = 0;
    private  int moveCount =0;
    private int touchSlop=0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!menuView.isMenuShown()) {
            int action = ev.getAction();
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            int deltaX = x - downX;
            int deltaY = y - downY;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    moveCount = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, a finger at raw x 400 that was pressed 30 px into the button
                    // puts the window at x 370.
                    buttonParams.x = deltaX;
                    buttonParams.y = deltaY;
                    moveCount++;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A drag needs a real move, at least two move events, and travel of at least
                    // touchSlop on either axis from the last snapped position. Anything less is
                    // treated as a tap, and UP and CANCEL are handled the same way.
                    if(lastAction !=MotionEvent.ACTION_DOWN && moveCount>=2 && (Math.abs(deltaX-lastX)>=touchSlop || Math.abs(deltaY-lastY)>=touchSlop)) {
                        moveCount=0;
                        snapToEdge(deltaX, deltaY);
                        lastX=buttonParams.x;
                        lastY=buttonParams.y;
                    }else{
                        addButton.performClick();
                        // Returning here skips the layout update below, so the window stays where
                        // the last move left it.
                        return false;
                    }
                    break;

            }
            lastAction=action;
            DLOG.d("float", "x=" + deltaX + " y=" + deltaY);
            // Every handled event pushes buttonParams to the window and then drags the menu along
            // with the button.
            windowManager.updateViewLayout(this, buttonParams);
            menuView.setMenuPosition(buttonParams.x, buttonParams.y, atLeftEdge);
            return true;
        }else {
            return false;
        }
    }

    // Moves the button to the nearer horizontal screen edge and stores its position
    private void snapToEdge(int x, int y) {
        screenWidth = GamefyApp.getScreenWidth();
        // Only a position that is off-screen on both axes is pulled back to the top-left corner.
        if (x < 0 && y < 0) {
            y = 0;
            x = 0;
        }
        // The threshold is half the free width. With a screen 1080 wide and a button 120 wide it
        // is 480, so x = 500 snaps to 960 on the right edge.
        if (x > (screenWidth - addButton.getMeasuredWidth()) / 2) {
            buttonParams.x = screenWidth - addButton.getMeasuredWidth();
            atLeftEdge = false;
        } else {
            buttonParams.x = 0;
            atLeftEdge = true;
        }
        buttonParams.y = y;
        // The snapped position is stored in FloatManager so the button can be placed there again.
        FloatManager.ins().buttonX = buttonParams.x;
        FloatManager.ins().buttonY = buttonParams.y;
    }

}
