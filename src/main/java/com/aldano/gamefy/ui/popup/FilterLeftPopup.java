/*
 * Shows a full-width list of three filter choices and reports a newly picked choice through
 * EventManager. The constructor sets up the window and inflates the layout, then bindViews colors
 * the row matching the given type and shows its check icon. When another row is tapped,
 * updateSelection repeats that highlighting, event 12322 is sent with sub code 2 and the chosen
 * number from 1 to 3, and the popup closes. An optional anchor view from setAnchorView is made
 * visible while the popup shows and hidden on dismiss. Every dismiss resets the activity window
 * alpha to 1.
 */
package com.aldano.gamefy.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.runtime.event.EventManager;

/**
 * 筛选左侧菜单弹窗
 */
public class FilterLeftPopup extends PopupWindow implements View.OnClickListener{
    private Context context;
    /**
     * Selection passed to the constructor and never changed afterwards; onClick compares taps
     * against it, so tapping the already-selected row neither sends an event nor closes the popup.
     */
    private int filterType;
    /**
     * Optional view toggled alongside the popup; stays null until setAnchorView is called, so
     * every use checks for null first.
     */
    private View anchorView;
    private RelativeLayout itemLayout1;
    private RelativeLayout itemLayout2;
    private RelativeLayout itemLayout3;
    private TextView titleText1;
    private TextView titleText2;
    private TextView titleText3;
    private ImageView checkIcon1;
    private ImageView checkIcon2;
    private ImageView checkIcon3;

    public FilterLeftPopup(Context context, int type) {
        this.context = context;

        // Width comes from the app's screen width so the popup spans the screen; height wraps the
        // inflated content.
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a non-null background lets taps outside the popup
        // and the back key dismiss it; older Android versions need the background drawable for
        // that.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_filter_search_left, null);
        setContentView(contentView);
        filterType = type;
        bindViews(contentView, type);
        initLayout();
    }

    private void bindViews(View view, int type) {
        itemLayout1 = (RelativeLayout) view.findViewById(R.id.rl_left_1);
        itemLayout2 = (RelativeLayout) view.findViewById(R.id.rl_left_2);
        itemLayout3 = (RelativeLayout) view.findViewById(R.id.rl_left_3);
        titleText1 = (TextView) view.findViewById(R.id.txt_title);
        titleText2 = (TextView) view.findViewById(R.id.txt_title2);
        titleText3 = (TextView) view.findViewById(R.id.txt_title3);
        checkIcon1 = (ImageView) view.findViewById(R.id.img_ok);
        checkIcon2 = (ImageView) view.findViewById(R.id.img_ok2);
        checkIcon3 = (ImageView) view.findViewById(R.id.img_ok3);
        // Only the row whose number equals type gets the c0091f9 color and a visible check; a type
        // outside 1 to 3 leaves all three rows black with no check.
        titleText1.setTextColor(context.getResources().getColor(type == 1 ? R.color.c0091f9 : R.color.black));
        titleText2.setTextColor(context.getResources().getColor(type == 2 ? R.color.c0091f9 : R.color.black));
        titleText3.setTextColor(context.getResources().getColor(type == 3 ? R.color.c0091f9 : R.color.black));
        checkIcon1.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        checkIcon2.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        checkIcon3.setVisibility(type == 3 ? View.VISIBLE : View.GONE);

        // All three rows share this popup as their listener; onClick tells them apart by view id.
        itemLayout2.setOnClickListener(this);
        itemLayout1.setOnClickListener(this);
        itemLayout3.setOnClickListener(this);

    }

    private void initLayout() {
    }

    /**
     * Uses the same mapping as bindViews; for example updateSelection(3) colors row 3 and shows
     * only the third check icon.
     */
    private void updateSelection(int type){
        titleText1.setTextColor(context.getResources().getColor(type == 1 ? R.color.c0091f9 : R.color.black));
        titleText2.setTextColor(context.getResources().getColor(type == 2 ? R.color.c0091f9 : R.color.black));
        titleText3.setTextColor(context.getResources().getColor(type == 3 ? R.color.c0091f9 : R.color.black));
        checkIcon1.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        checkIcon2.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        checkIcon3.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left_1:
                if(filterType != 1){
                    updateSelection(1);
                    // Arguments are event code 12322, sub code 2, 0, and the chosen row number as
                    // the payload; whoever registered for 12322 applies the filter.
                    EventManager.ins().sendEvent(12322, 2, 0, 1);
                    dismiss();
                }
                break;
            case R.id.rl_left_2:
                if(filterType != 2){
                    updateSelection(2);
                    EventManager.ins().sendEvent(12322, 2, 0, 2);
                    dismiss();
                }
                break;
            case R.id.rl_left_3:
                if(filterType != 3){
                    updateSelection(3);
                    EventManager.ins().sendEvent(12322, 2, 0, 3);
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // The window alpha is reset on every dismiss, whether or not showAtPosition dimmed it; the
        // anchor view is hidden for the same reason.
        super.dismiss();
        setWindowAlpha(1f);
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
    }

    public void setAnchorView(View anchor){
        anchorView = anchor;
    }

    /**
     * The isShowing guard stops a second call from showing the popup twice; the anchor parameter
     * only positions the popup, while the anchorView field is the one made visible.
     */
    public void showDropDown(View anchor) {
        if (!isShowing()) {
            showAsDropDown(anchor);
            if (anchorView != null) {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showAtPosition(View parent, boolean isAlpha) {
        if (!isShowing()) {
            // Places the popup at the top of the parent's window, moved 80 dp down after
            // conversion to pixels.
            showAtLocation(parent, Gravity.TOP, 0, DensityUtil.dp2px(80f, context));
            // Dimming and the anchor view are exclusive: with isAlpha the activity is dimmed to
            // half alpha and the anchor view stays as it was.
            if (isAlpha) {
                setWindowAlpha(0.5f);
            } else if (anchorView != null) {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setWindowAlpha(float alpha) {
        // The context must be an Activity or this cast throws; the altered attributes only take
        // effect once written back with setAttributes.
        WindowManager.LayoutParams lp =((Activity)context).getWindow().getAttributes();
        lp.alpha =alpha;
        ((Activity)context).getWindow().setAttributes(lp);

    }

}
