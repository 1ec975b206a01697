/*
 * A horizontal strip of tabs that subclasses fill through createTab and titleOf: buildTabs
 * rebuilds the children and wires each one's click, updateTabStyles recolours the titles, and
 * onDraw paints an underline beneath the current tab. currentTab is the shared state; a click,
 * setCurrentTab and buildTabs change it, and each change passes through updateTabStyles, whose
 * invalidate makes onDraw move the indicator. Colours, sizes and padding are read once from the
 * TabStrip attributes in the constructor.
 */
package com.aldano.library.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.library.R;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

/**
 * <p>等分标签条的公共部分：一排文字标签，选中项变色并在下方画指示线，点击回调 OnTabSelectListener</p>
 */
abstract class TabStripBase extends LinearLayout {

    /**
     * Its colour comes from tl_indicator_color; onDraw uses it for the underline.
     */
    protected final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int currentTab;
    protected int textSelectColor;
    protected int textUnselectColor;
    protected float textSize;
    protected int indicatorHeight;
    protected float tabPadding;
    /**
     * Null until setOnTabSelectListener is called; clicks still change the selection without it.
     */
    protected OnTabSelectListener listener;

    TabStripBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default, so without this the indicator would never be
        // drawn.
        setWillNotDraw(false);
        // Each attribute falls back to the default written after it when unset, and dimensions
        // come out in pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabStrip);
        indicatorPaint.setColor(ta.getColor(R.styleable.TabStrip_tl_indicator_color, 0xff52baff));
        indicatorHeight = ta.getDimensionPixelSize(R.styleable.TabStrip_tl_indicator_height, dp(2));
        textSelectColor = ta.getColor(R.styleable.TabStrip_tl_textSelectColor, 0xff52baff);
        textUnselectColor = ta.getColor(R.styleable.TabStrip_tl_textUnselectColor, 0xff666666);
        textSize = ta.getDimension(R.styleable.TabStrip_tl_textsize, sp(14));
        tabPadding = ta.getDimension(R.styleable.TabStrip_tl_tab_padding, 0);
        ta.recycle();
    }

    protected int dp(float dp) {
        // Rounds to the nearest pixel: dp(2) at density 2.75 is 5.5 + 0.5 = 6.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected float sp(float sp) {
        // Left unrounded because textSize is handed to setTextSize as a float pixel value.
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    /** 重建标签 */
    protected void buildTabs(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = createTab(i);
            // Only the left and right padding are replaced; top and bottom keep what createTab
            // set.
            tab.setPadding((int) tabPadding, tab.getPaddingTop(), (int) tabPadding, tab.getPaddingBottom());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on another tab selects it first, so the listener already sees the
                    // new styles; a click on the selected tab only reports a reselect.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            // With side padding, each tab is as wide as its content; with none, width 0 and weight
            // 1 split the strip into equal parts.
            LayoutParams lp = tabPadding > 0
                    ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addView(tab, lp);
        }
        // A rebuild with fewer tabs falls back to the first one; with count 0 it also becomes 0,
        // and onDraw then draws nothing because there is no child.
        if (currentTab >= count) {
            currentTab = 0;
        }
        updateTabStyles();
    }

    protected abstract View createTab(int position);

    protected TextView newTitle(String title) {
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return tv;
    }

    /**
     * May return null; that tab then keeps its own colours, and its indicator spans the whole tab.
     */
    protected abstract TextView titleOf(View tab);

    protected void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = titleOf(getChildAt(i));
            if (title != null) {
                title.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
                title.setTypeface(null, i == currentTab ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        invalidate();
    }

    public void setCurrentTab(int currentTab) {
        // No range check: an out-of-range value leaves every title unselected, and onDraw skips
        // the indicator. The listener is not called from here.
        this.currentTab = currentTab;
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab < 0 || currentTab >= getChildCount()) {
            return;
        }
        View tab = getChildAt(currentTab);
        TextView title = titleOf(tab);
        // The width is the title text measured with its current, possibly bold, paint, so the line
        // sits under the words rather than the whole cell; a tab at left 200 and width 100 with
        // 60px of text gives a rect from 220 to 280.
        float width = title != null && title.getText() != null
                ? title.getPaint().measureText(title.getText().toString()) : tab.getWidth();
        float cx = tab.getLeft() + tab.getWidth() / 2f;
        // Drawn along the strip's bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(cx - width / 2, getHeight() - indicatorHeight, cx + width / 2, getHeight(), indicatorPaint);
    }
}
