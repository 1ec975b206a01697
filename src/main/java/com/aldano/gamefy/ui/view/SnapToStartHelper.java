/*
 * Snaps a horizontally scrolling RecyclerView so the chosen child's start edge lines up with the
 * list's padded start. findSnapView picks the first visible item, or the next one when less than
 * half of the first still shows. The base snap helper then scrolls by the distance that
 * calculateDistanceToFinalSnap measures from that view to the start.
 */
package com.aldano.gamefy.ui.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 水平滑动时，把可视范围内最左边的View对齐到起始位置。
 */

public class SnapToStartHelper extends LinearSnapHelper {

    /**
     * Built on first use from the layout manager passed then, and reused for every later call.
     */
    private OrientationHelper orientationHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // out[1] is never set and stays 0; a manager that cannot scroll horizontally gets {0, 0},
        // so no snap scroll happens.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        return out;
    }

    // Return the difference between child start and adapterStart
    private int distanceToStart(View targetView, OrientationHelper helper) {
        // A child starting at 40 px with 16 px start padding gives 24.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findSnapCandidate(layoutManager, getHorizontalHelper(layoutManager));
    }

    private View findSnapCandidate(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View closestChild = null;
        if (layoutManager instanceof LinearLayoutManager) {
            int mFirst = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (mFirst == RecyclerView.NO_POSITION) {
                return null;
            }
            closestChild = layoutManager.findViewByPosition(mFirst);
            // 第一个可见项露出不到一半时，改为对齐下一项
            if (helper.getDecoratedEnd(closestChild) < helper.getDecoratedMeasurement(closestChild) / 2
                    || helper.getDecoratedEnd(closestChild) <= 0) {
                closestChild = layoutManager.findViewByPosition(mFirst + 1);
            }
        } else {
            closestChild = super.findSnapView(layoutManager);
        }

        return closestChild;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return orientationHelper;
    }
}
