/*
 * Pull-to-refresh header for PtrFrameLayout that builds its content in code: a centred horizontal
 * row of a circular progress view and a status label. The frame drives it through PtrUIHandler
 * callbacks. Reset and prepare hide the progress and show the pull-down text. Refresh begin shows
 * the progress with the refreshing text, and completion hides it with the complete text. Position
 * changes during a touch switch between pull-down and release text.
 */
package com.aldano.library.widget.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.library.R;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.ProgressBarCircular;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * <p>首页下拉刷新头：转圈加状态文字（下拉刷新/松开刷新/正在刷新/刷新完成）</p>
 */
public class HomeFrameHeader extends FrameLayout implements PtrUIHandler {

    private LinearLayout contentLayout;
    private ProgressBarCircular progressView;
    private TextView titleView;

    public HomeFrameHeader(Context context) {
        this(context, null);
    }

    public HomeFrameHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFrameHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        // Top and bottom padding give the row its height around the progress view and label.
        int pad = PhoneUtil.dipToPixel(12, context);
        contentLayout.setPadding(0, pad, 0, pad);
        progressView = new ProgressBarCircular(context);
        int size = PhoneUtil.dipToPixel(20, context);
        contentLayout.addView(progressView, new LinearLayout.LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(0xff999999);
        titleView.setPadding(PhoneUtil.dipToPixel(8, context), 0, 0, 0);
        contentLayout.addView(titleView);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts in the reset state so the pull-down text shows before the first callback.
        resetView();
    }

    /**
     * 头部内容下移的距离
     */
    public void setHeadOffset(int offset) {
        // Only the top padding changes, so the centred row moves down by offset pixels while the
        // other paddings stay as they are.
        setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
    }

    private void resetView() {
        progressView.setVisibility(INVISIBLE);
        titleView.setText(R.string.ptr_pull_down_to_refresh);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Same visible state as reset.
        progressView.setVisibility(INVISIBLE);
        titleView.setText(R.string.ptr_pull_down_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressView.setVisibility(VISIBLE);
        titleView.setText(R.string.ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressView.setVisibility(INVISIBLE);
        titleView.setText(R.string.ptr_refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Text is switched only in the prepare state while a finger is down. During release,
        // refresh and completion, the callbacks above set the text.
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) {
            return;
        }
        int offsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        // The check against the frame's refresh offset is strict: with offset 120, position 121
        // shows release text and 120 still shows pull-down.
        titleView.setText(currentPos > offsetToRefresh ? R.string.ptr_release_to_refresh : R.string.ptr_pull_down_to_refresh);
    }
}
