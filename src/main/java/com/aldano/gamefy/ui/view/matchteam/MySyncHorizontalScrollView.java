package com.aldano.gamefy.ui.view.matchteam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that scrolls up to two other views to its own horizontal position, so the
 * title row and the columns of a table move together.
 */
public class MySyncHorizontalScrollView extends HorizontalScrollView {

    private MySyncHorizontalScrollView mSyncView;
    private MySyncHorizontalScrollView mSyncView1;

    public MySyncHorizontalScrollView(Context context) {
        super(context);
    }

    public MySyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmSyncView(MySyncHorizontalScrollView view) {
        this.mSyncView = view;
    }

    public void setmSyncView1(MySyncHorizontalScrollView view) {
        this.mSyncView1 = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mSyncView != null && mSyncView.getScrollX() != l) {
            mSyncView.scrollTo(l, 0);
        }
        if (mSyncView1 != null && mSyncView1.getScrollX() != l) {
            mSyncView1.scrollTo(l, 0);
        }
    }
}
