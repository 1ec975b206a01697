/*
 * An AppBarLayout behavior that adds nothing of its own. Both constructors forward to
 * AppBarLayout.Behavior, and the (Context, AttributeSet) one lets it be created from a
 * layout_behavior attribute.
 */
package com.aldano.gamefy.ui.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

public class ScrollAwareFABBehaviorDepend extends AppBarLayout.Behavior
{
    public  ScrollAwareFABBehaviorDepend(){}

    public ScrollAwareFABBehaviorDepend(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
