/*
 * A TextView whose rounded background comes from a RoundViewDelegate. The constructor builds it
 * once, and a changed layout rebuilds it when the radius is tied to half the height.
 */
package com.aldano.library.widget.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <p>带圆角背景的 TextView，背景由 RoundViewDelegate 设置</p>
 */
public class RoundTextView extends TextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate reads the RoundView attributes of this view, so the background colour,
        // radius and stroke come from XML.
        delegate = new RoundViewDelegate(this, context, attrs);
        delegate.setBgSelector();
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first layout the height is 0 and cornerRadius is used instead; this rebuild
        // swaps in half of the real height, e.g. 32 px gives 16 px.
        if (changed && delegate.isRadiusHalfHeight()) {
            delegate.setBgSelector();
        }
    }
}
