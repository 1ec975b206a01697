/*
 * Stores the background colour, corner radius, stroke width and stroke colour read from the
 * RoundView attributes of one view, and turns them into a GradientDrawable set as that view's
 * background. Each setter stores its value and rebuilds at once. The host views call setBgSelector
 * after construction and again after size-changing layouts.
 */
package com.aldano.library.widget.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.aldano.library.R;

/**
 * <p>圆角背景：背景色、圆角、描边，属性改动后立即重设 View 的背景</p>
 */
public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean isRadiusHalfHeight;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        // Any attribute left unset becomes 0: a 0 colour is fully transparent, a 0 radius gives
        // square corners and a 0 stroke width draws no border. recycle must come after all reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        strokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        isRadiusHalfHeight = ta.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
        ta.recycle();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    /**
     * 按当前属性重设背景
     */
    public void setBgSelector() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(backgroundColor);
        // Half-height mode needs a measured view; while getHeight() is 0 cornerRadius is used.
        // Integer division rounds down: height 48 or 49 both give radius 24.
        int radius = isRadiusHalfHeight && view.getHeight() > 0 ? view.getHeight() / 2 : cornerRadius;
        bg.setCornerRadius(radius);
        // A stroke width of 0 or less draws no border, so strokeColor then has no visible effect.
        if (strokeWidth > 0) {
            bg.setStroke(strokeWidth, strokeColor);
        }
        // Each call allocates a new drawable and replaces the old background, so every setter call
        // costs one allocation.
        view.setBackground(bg);
    }
}
