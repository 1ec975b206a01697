/*
 * Wraps a text view that, once its text exceeds maxLines, is clipped and shows a clickable row
 * beneath it; clicking the row animates the layout between the clipped height and the full-text
 * height. setText raises needsMeasure, and the next onMeasure measures the full text, records
 * collapsedHeight, clips when `expanded` is true and posts a capture of expandedHeight and
 * extraHeight. The click handler flips `expanded`, swaps the label and arrow, notifies the
 * listener and starts an ExpandAnimation between the current height and one of those recorded
 * heights. While that animation runs, touches to the children are intercepted.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;

public class ExpandableTextView extends LinearLayout {

    TextView sourceText;
    TextView remarkText;
    TextView expandText;
    ImageView arrowImage;
    RelativeLayout moreLayout;
    /**
     * Position 0 of the styleable, default 3.
     */
    int maxLines = 0;
    /**
     * Position 1 of the styleable, in milliseconds, default 500.
     */
    int animDuration = 0;
    boolean needsMeasure = false;
    /**
     * Full, unclipped text height plus compound padding, set in onMeasure only when the text has
     * more than maxLines lines.
     */
    int collapsedHeight = 0;
    /**
     * True means the text is clipped to maxLines; starting true makes the first measurement clip.
     */
    boolean expanded = true;
    /**
     * Whole view's height while clipped, read after layout in a posted runnable.
     */
    int expandedHeight = 0;
    /**
     * Height of this view minus sourceText (the other children and padding); the animation
     * subtracts it to get sourceText's maximum height.
     */
    int extraHeight = 0;
    boolean animating = false;
    OnExpandListener listener;

    public TextView getId_source_textview() {
        return sourceText;
    }


    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {

        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextViewAttr);
        maxLines = typedArray.getInteger(0, 3);
        animDuration = typedArray.getInteger(1,
                500);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sourceText = (TextView) findViewById(R.id.id_source_textview);
        remarkText = (TextView) findViewById(R.id.id_remark_textview);
        expandText = (TextView) findViewById(R.id.id_expand_textview);
        arrowImage = (ImageView) findViewById(R.id.id_img);
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more_content);
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                ExpandAnimation animation;
                if (expanded) {
                   expandText.setText("查看全部");
                    arrowImage.setImageResource(R.drawable.img_xiala);
                    if (listener != null) {
                        listener.onExpandChanged(true);
                    }
                    // Returns to the clipped height captured after the last measurement.
                    animation = new ExpandAnimation(getHeight(), expandedHeight);
                } else {
                    expandText.setText("收起");
                    arrowImage.setImageResource(R.drawable.img_shangla);
                    if (listener != null) {
                        listener.onExpandChanged(false);
                    }
                    // Grows to the full text plus the other children: with 300 px of text and
                    // extraHeight 60, the target is 360.
                    animation = new ExpandAnimation(getHeight(), collapsedHeight + extraHeight);
                }
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The per-frame steps set a fixed layout height, so after the animation is
                        // cleared the view keeps endHeight.
                        ExpandableTextView.this.clearAnimation();
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Cancels any animation still running, so a new one starts from the current
                // getHeight().
                ExpandableTextView.this.clearAnimation();
                ExpandableTextView.this.startAnimation(animation);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true while animating, so children, including the clickable row, get no touches
        // and cannot start a second toggle mid-animation.
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the pass after setText does the full measurement; later passes keep the current
        // clipping and heights.
        if (getVisibility() == View.GONE || !needsMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsMeasure = false;
        if (moreLayout != null) {
            // Hides the row so that this pass measures the text alone.
            moreLayout.setVisibility(View.GONE);
        } else {
            expandText.setVisibility(View.GONE);
        }
        // 设置最大行数为最大，即无限制
        sourceText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text that fits in maxLines leaves the row hidden and the stored heights unchanged.
        if (sourceText.getLineCount() > maxLines) {
            // 保存全文的高度
            collapsedHeight = measureContentHeight(sourceText);
            if (expanded) {
                // With `expanded` false the full text stays visible, so a new text keeps the state
                // that is showing.
                sourceText.setMaxLines(maxLines);
            }
            if (moreLayout != null) {
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                expandText.setVisibility(View.VISIBLE);
            }
            // Measures again with the clipped text and the row visible.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (expanded) {
                // getHeight() is only valid after layout, so the heights are read in a runnable
                // that runs after this pass.
                sourceText.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a 200 px view around 140 px of text gives extraHeight 60.
                        extraHeight = getHeight() - sourceText.getHeight();
                        expandedHeight = getMeasuredHeight();
                    }
                });
            }
        }
    }

    private int measureContentHeight(TextView textView) {
        // getLineTop(lineCount) is the bottom of the last line; 10 lines of 30 px plus 8 px
        // padding top and bottom gives 316.
        return textView.getLayout().getLineTop(textView.getLineCount()) + textView.getCompoundPaddingBottom() + textView.getCompoundPaddingTop();
    }

    public void setText(String text) {
        // Set before the text changes, so the layout that setText requests does the full
        // measurement.
        needsMeasure = true;
        sourceText.setText(text);
    }
    public void setRemarkText(String text) {
        remarkText.setText(text);
    }

    /**
     * Sets the state without animating; label and arrow follow the same mapping as the click
     * handler.
     */
    public void setTextAndExpanded(String text, boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            expandText.setText("查看全部");
            arrowImage.setImageResource(R.drawable.img_xiala);
        } else {
            expandText.setText("收起");
            arrowImage.setImageResource(R.drawable.img_shangla);
        }
        clearAnimation();
        setText(text);
        // Drops the fixed height left by an earlier animation so the view can wrap the new text;
        // this needs layout params from a parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    }

    private class ExpandAnimation extends Animation {

        int startHeight = 0, endHeight = 0;

        public ExpandAnimation(int start, int end) {
            setDuration(animDuration);
            startHeight = start;
            endHeight = end;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear step: from 200 to 360 at 0.5 gives 280, so sourceText's maximum height
            // becomes 280 − 60 = 220.
            int nowHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            sourceText.setMaxHeight(nowHeight - extraHeight);
            getLayoutParams().height = nowHeight;
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that this animation changes the view's bounds.
            return true;
        }

    }

    public void setListener(OnExpandListener onExpandListener) {
        this.listener = onExpandListener;
    }

    public interface OnExpandListener{
        void onExpandChanged(boolean isExpand);
    }
}
