/*
 * Lays out children like LinearLayoutManager, but catches any IndexOutOfBoundsException thrown
 * during the child layout pass, prints its stack trace and returns. The exception is not passed up
 * to the caller.
 */
package com.aldano.library.widget.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * <p>数据与通知不同步时 RecyclerView 会在布局中抛出 IndexOutOfBoundsException
 * （Inconsistency detected），这里捕获它，避免崩溃</p>
 */
public class TryCatchLinearLayoutManager extends LinearLayoutManager {

    public TryCatchLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
