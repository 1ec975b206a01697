/*
 * Builds one clickable TextView per tag and places them left to right, starting a new row when the
 * next tag would pass the inner width. setTags replaces the whole list and rebuilds every child,
 * so the positions handed to the listener match list indexes. onMeasure and onLayout walk the
 * children with the same wrapping rule, which keeps the measured height equal to the rows actually
 * placed.
 */
package com.aldano.gamefy.ui.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tags out in rows that wrap at the layout's width. Each tag is a rounded text; an empty
 * text shows as a "+" tag.
 */
public class TagContainerLayout extends ViewGroup {

    private final List<String> tags = new ArrayList<>();
    private TagClickListener tagClickListener;
    private final int spacing;
    private final int padH;
    private final int padV;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // dp sizes become whole pixels by truncation: at density 2.75, 8 dp is 22 px and 10 dp is
        // 27 px.
        float d = context.getResources().getDisplayMetrics().density;
        spacing = (int) (8 * d);
        padH = (int) (10 * d);
        padV = (int) (4 * d);
    }

    public void setOnTagClickListener(TagClickListener listener) {
        this.tagClickListener = listener;
    }

    /**
     * A null list clears every tag; the elements are copied into tags, so later changes to the
     * caller's list are not shown.
     */
    public void setTags(List<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(makeTag(i, tags.get(i)));
        }
    }

    private View makeTag(final int position, final String text) {
        TextView view = new TextView(getContext());
        // The listener still gets the original text, so a "+" tag reports null or an empty string.
        view.setText(text == null || text.isEmpty() ? "+" : text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(100);
        bg.setStroke(2, Color.LTGRAY);
        bg.setColor(Color.WHITE);
        view.setBackground(bg);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(position, text);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagLongClick(position, text);
                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // AT_MOST caps a long tag at the inner width; the height is left unbounded.
            child.measure(MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // x > 0 keeps a too-wide first tag on its row instead of leaving an empty row.
            // Example: inner width 300, spacing 20, widths 120, 120, 100: x goes 0, 140, 280, and
            // 280 + 100 > 300 moves the third tag to row two.
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the last row's top plus its height and padding; resolveSize lets an exact or
        // at-most parent size win, while the width always takes the spec's size.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This walk must match the one in onMeasure, or tags land on rows other than the ones
        // measured.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > available) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
