/*
 * One footer cell showing a level icon and an online count. onFinishInflate binds the two children
 * by id, so every setter works only after inflation from a layout containing iv_noble_level and
 * tv_online_num.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;

public class NobleFooterItemView extends LinearLayout{
    private ImageView levelIcon;
    private TextView onlineNumView;
    /**
     * Stored only to choose the text colour in setScreenLive; nothing else reads it.
     */
    private boolean screenLive;

    public NobleFooterItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        levelIcon = (ImageView) findViewById(R.id.iv_noble_level);
        onlineNumView = (TextView) findViewById(R.id.tv_online_num);
    }

    public void setNobleResId(int resId) {
        levelIcon.setImageResource(resId);
    }

    public void setOnlineNum(int num) {
        // Appending "" makes a String, so setText shows the number itself instead of treating the
        // int as a string resource id; for example, 12 displays "12".
        onlineNumView.setText(num + "");
    }

    public void setOnlineBgColor(int colorResId) {
        // Expects a color resource id, resolved against the current theme through ContextCompat,
        // not a raw ARGB value.
        onlineNumView.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setScreenLive(boolean isScreenLive) {
        this.screenLive = isScreenLive;
        // A live screen gets white count text and any other screen gets c333333; the count's
        // background colour is left unchanged.
        if (screenLive) {
            onlineNumView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            onlineNumView.setTextColor(ContextCompat.getColor(getContext(), R.color.c333333));
        }
    }
}
