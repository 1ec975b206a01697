/*
 * Shows a full-width popup with a two-thumb RangeSeekBar for choosing a numeric range and reports
 * the choice through EventManager. The constructor receives the starting range as text holding two
 * integers joined by a comma, and bindViews parses it to set the bar's range and its two labels.
 * Dragging updates the labels. The confirm button sends event 12322 with sub code 3 and the
 * current range as "min,max" text, then dismisses; cancel only dismisses. Showing, the optional
 * anchor view and window dimming work as in the left filter popup.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.view.RangeSeekBar;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.runtime.event.EventManager;

/**
 * 筛选右侧区间弹窗
 */
public class FilterRightPopup extends PopupWindow implements View.OnClickListener{
    private Context context;
    private View anchorView;
    private TextView okButton;
    private TextView cancelButton;
    private RangeSeekBar rangeSeekBar;
    /**
     * Holds the two parsed bounds from the constructor text: index 0 is the low end, index 1 the
     * high end.
     */
    private Integer[] rangeValues = new Integer[2];

    public FilterRightPopup(Context context, String prices) {
        this.context = context;

        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_filter_search_right, null);
        setContentView(contentView);
        bindViews(contentView, prices);
        initLayout();
    }

    private void bindViews(View view, String prices) {
        okButton = (TextView) view.findViewById(R.id.btn_ok);
        cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        rangeSeekBar = (RangeSeekBar) view.findViewById(R.id.seekbar);
        // The text must contain at least two comma-separated integers; for "100,500" the bounds
        // become 100 and 500. A missing comma throws ArrayIndexOutOfBoundsException and a
        // non-numeric part throws NumberFormatException.
        rangeValues[0] = Integer.valueOf(prices.split(",")[0]);
        rangeValues[1] = Integer.valueOf(prices.split(",")[1]);
        // The parsed bounds become both the bar's range and its initial left and right labels.
        rangeSeekBar.setRange(rangeValues[0], rangeValues[1]);
        rangeSeekBar.setLeftProgressDescription(String.valueOf(rangeValues[0]));
        rangeSeekBar.setRightProgressDescription(String.valueOf(rangeValues[1]));
        rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {

            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Only drags by the user rewrite the labels. The int cast truncates the float
                // values, so 249.8 is shown as 249.
                if(isFromUser) {
                    rangeSeekBar.setLeftProgressDescription(String.valueOf((int) min));
                    rangeSeekBar.setRightProgressDescription(String.valueOf((int) max));
                }
            }

            @Override
            public void onStartTracking(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTracking(RangeSeekBar view, boolean isLeft) {
            }
        });
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initLayout() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The first two entries of the current range are truncated and joined; for example
                // 120.6 and 480.2 become "120,480", the same format the constructor parses.
                float[] prices = rangeSeekBar.getCurrentRange();
                StringBuffer pricesBuffer = new StringBuffer();
                pricesBuffer.append((int) prices[0]).append(",").append((int) prices[1]);
                // Event code 12322 with sub code 3 carries the range text as its payload; sub code
                // 2 is used by the left filter popup.
                EventManager.ins().sendEvent(12322, 3, 0, pricesBuffer.toString());
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Restores full window alpha and hides the anchor view on every dismiss, including cancel
        // and outside taps.
        super.dismiss();
        setWindowAlpha(1f);
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
    }

    public void setAnchorView(View anchor){
        anchorView = anchor;
    }

    public void showDropDown(View anchor) {
        // The guard prevents a second show while the popup is already visible.
        if (!isShowing()) {
            showAsDropDown(anchor);
            if (anchorView != null) {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showAtPosition(View parent, boolean isAlpha) {
        if (!isShowing()) {
            // Shown at the top of the parent's window, 80 dp down; isAlpha picks between dimming
            // the activity and revealing the anchor view.
            showAtLocation(parent, Gravity.TOP, 0, DensityUtil.dp2px(80f, context));
            if (isAlpha) {
                setWindowAlpha(0.5f);
            } else if (anchorView != null) {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setWindowAlpha(float alpha) {
        // Requires an Activity context for the cast; setAttributes must be called for the new
        // alpha to apply.
        WindowManager.LayoutParams lp =((Activity)context).getWindow().getAttributes();
        lp.alpha =alpha;
        ((Activity)context).getWindow().setAttributes(lp);

    }

}
