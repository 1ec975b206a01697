// Stand-in for the live room's lucky-draw widgets (com.nineshow.luckdraw, a vendor library no registry serves): a scrolling list of the draw's result messages, newest at the bottom.
package com.nineshow.luckdraw;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class LuckDrawMessageScrollView extends ScrollView {
    private final LinearLayout list;

    public LuckDrawMessageScrollView(Context context) {
        this(context, null);
    }

    public LuckDrawMessageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addMessage(String message) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setText(message);
        list.addView(text);
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_DOWN);
            }
        });
    }

    public void clear() {
        list.removeAllViews();
        scrollTo(0, 0);
    }
}
