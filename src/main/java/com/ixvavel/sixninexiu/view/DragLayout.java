/*
 * A layout that the user can drag around the screen by touch and that animates to a screen edge on
 * release. onInterceptTouchEvent takes over a gesture once the movement passes the touch slop.
 * onTouchEvent then moves the view with setX and setY, using raw screen coordinates minus the
 * press offset and the status bar height. setIsDrag must be true for any dragging, and setMoveType
 * can limit movement to a single axis. The callback reports when the touch crosses the screen
 * midline and which side the view docks to.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.common.util.CommonUtil2;

import java.lang.reflect.Field;

public class DragLayout extends RelativeLayout{

    public static final String TAG = "DragLayout";
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度
    /**
     * Press position relative to this view. It is subtracted from the raw coordinates so that the
     * same point of the view stays under the finger.
     */
    private int downX;
    private int downY;
    private FloatViewCallback callback;
    /**
     * Tracks which half of the screen the touch is on, so onSideChanged fires only when the touch
     * crosses the midline.
     */
    private boolean onLeftSide = true;
    /**
     * offsetX is subtracted from the screen width when the view docks to the right.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    public static final int MOVE_BOTH = 0;
    public static final int MOVE_X = 1;
    public static final int MOVE_Y = 2;

    private int moveType = MOVE_BOTH;

    private boolean isDrag = false;

    public DragLayout(Context context) {
        super(context);
        initMetrics();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMetrics();
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMetrics();
    }

    public void initMetrics() {
        // The screen size, status bar height and touch slop are read only once, at construction.
        DisplayMetrics dms = getResources().getDisplayMetrics();
        screenWidth = dms.widthPixels;
        screenHeight = dms.heightPixels;
        statusBarHeight = getStatusBarHeight(getContext());

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOffset(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
    }

    public void onDragReset(){
    }

    public void setIsDrag(boolean flag) {
        isDrag = flag;
    }

    private int statusBarHeight;


    public void animateTo(int l, int t){
        animate().x(l).y(t).start();
    }

    public int calcDeltaX(int rawX, int downX){
        int l = rawX - downX;
        return l;
    }

    public int calcDeltaY(int rawY, int downY){
        // The status bar height is subtracted as well. For example, a raw Y of 500, a press Y of
        // 40 and a bar height of 72 give 388.
        int t = rawY - downY - statusBarHeight;
        return t;
    }

    public static int getStatusBarHeight(Context context) {
        try {
            // The bar height is looked up by reflection on the platform's internal dimension
            // resource. Any failure returns 0, so no bar offset is applied.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    public void setFloatViewCallBack(FloatViewCallback cb){
        callback = cb;
    }

    public interface FloatViewCallback {
        void onDocked(boolean left);
        void onSideChanged(boolean left);
    }

    int touchSlop;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                float dx = ev.getX();
                float dy = ev.getY();
                float tranX = downX - dx;
                float tranY = downY - dy;
                // Once the finger moves beyond the slop on either axis, the gesture is taken from
                // the children and routed to onTouchEvent. Smaller moves leave taps to the
                // children.
                if (Math.abs(tranX) > touchSlop || Math.abs(tranY) > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /*
     *  X、Y为绝对坐标
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDrag) {
            // Returning false while dragging is off lets touches go elsewhere.
            return isDrag;
        }
        // With the limit on, only a press that landed inside the region checked by isTouchInside
        // can start a drag.
        if (touchLimited && !isTouchInside(downX, downY)) {
            return false;
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The midline check uses the raw X of the finger, not the position of the view.
                if (x >= screenWidth/2 && onLeftSide){
                    onLeftSide = false;
                    if (callback != null)
                        callback.onSideChanged(onLeftSide);
                }else if (x < screenWidth/2 && !onLeftSide){
                    onLeftSide = true;
                    if (callback != null)
                        callback.onSideChanged(onLeftSide);
                }

                if (moveType == MOVE_BOTH) {
                    setX(calcDeltaX(x, downX));
                    setY(calcDeltaY(y, downY));
                } else if (moveType == MOVE_Y){
                    setY(calcDeltaY(y, downY));
                } else if (moveType == MOVE_X){
                    setX(calcDeltaX(x, downX));
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                int top = calcDeltaY(y, downY);
                // The top is clamped so the view never docks above the top of the screen.
                if (top < 0){
                    top = 0;
                }
                if (moveType == MOVE_BOTH){
                    if (x >= screenWidth/2){
                        // When docking to the right, the left edge is placed at the screen width
                        // minus offsetX minus 10dp. For example, a 1080px screen, an offsetX of
                        // 150 and density 3 give 900.
                        animateTo(screenWidth- offsetX - CommonUtil2.dip2px(getContext(),10), top);
                        if (callback != null) {
                            callback.onDocked(false);
                        }
                    } else {
                        animateTo(0, top);
                        if (callback != null)
                            callback.onDocked(true);
                    }
                } else {
                    // In single-axis modes the view always settles at x 0 and keeps the top it had
                    // on release.
                    animateTo(0, top);
                }
                break;
        }

        return true;
    }

    public void setMoveType(int type){
        moveType = type;
    }

    // 判断的是记录下的按下位置，而非参数
    public boolean isTouchInside(int x, int y) {
        // Inside means the press fell in the top-left area of this view, less than 255 px across
        // and 250 px down.
        if (downX < 255 && downY < 250)
            return true;
        return false;
    }

    boolean touchLimited = false;

    public void setTouchLimit(boolean l) {
        touchLimited = l;
    }
}
