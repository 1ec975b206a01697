/*
 * Lays out its children as a grid whose shape depends on the count set through setGraidCount. A
 * single child is sized from the aspect ratio given to setSize. Counts 2 and 4 place square cells
 * two per row, and counts 3 and 5 to 9 place square cells three per row. Cell width comes from the
 * screen width minus 20dp, not from the measured width of this view, and a 3dp gap separates the
 * cells. onMeasure only defers to the parent class.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;

/**
 *
 * 自动分格子的view
 */
public class AutoSplitGraidView extends ViewGroup{

    public static final int GRID_COUNT_1 = 1;
    public static final int GRID_COUNT_2 = 2;
    public static final int GRID_COUNT_3 = 3;
    public static final int GRID_COUNT_4 = 4;
    public static final int GRID_COUNT_5 = 5;
    public static final int GRID_COUNT_6 = 6;
    public static final int GRID_COUNT_7 = 7;
    public static final int GRID_COUNT_8 = 8;
    public static final int GRID_COUNT_9 = 9;


    /**
     * Defaults to one cell. A value outside 1 to 9 matches no case, so the children are not
     * placed.
     */
    private int graidCount = GRID_COUNT_1;
    private int maxHeight;
    private int maxWidth;
    /**
     * Longest side of the single-child layout, in dp before conversion to pixels.
     */
    private int itemSize = 200;

    public AutoSplitGraidView(Context context) {
        super(context);
    }

    public AutoSplitGraidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A gap of 3dp is used both as the outer margin and between cells.
        int space = CommonUtil2.dip2px(getContext(), 3);
        int width = NineShowApplication.getScreenWidth(getContext()) - CommonUtil2.dip2px(getContext(),20);
        int paddingT = getTopPaddingOffset();
        int paddingL = getLeftPaddingOffset();
        int paddingR = getRightPaddingOffset();
        switch (graidCount) {
            case GRID_COUNT_1:
            {
                if (getChildCount() >= 1) {
                    if (maxHeight <= maxWidth) {
                        // setSize must run before a single-child layout, because both maxima start
                        // at 0. For a wide or square size, the width is itemSize dp and the height
                        // is scaled by maxHeight/maxWidth. For example, setSize(400,300) gives a
                        // right edge of 200dp and a bottom edge of 150dp. These values are passed
                        // as right and bottom edges, so the margin shrinks the child instead of
                        // shifting it.
                        getChildAt(0).layout(paddingL + space, paddingT + space, CommonUtil2.dip2px(getContext(), itemSize), CommonUtil2.dip2px(getContext(), itemSize * maxHeight / maxWidth));
                    } else {
                        // For a tall size, the height is itemSize dp and the width is scaled by
                        // maxWidth/maxHeight.
                        getChildAt(0).layout(paddingL + space, paddingT + space, CommonUtil2.dip2px(getContext(),itemSize * maxWidth / maxHeight), CommonUtil2.dip2px(getContext(), itemSize));
                    }
                }
                break;
            }

            case GRID_COUNT_2:

            case GRID_COUNT_4: {
                // The width is divided by 3 even though only two cells sit in each row, so these
                // cells match the three-column size. Example: a 1080px screen at density 3 gives a
                // width of 1020 and a space of 9. With zero padding offsets, each cell is
                // (1020-27)/3 = 331px.
                int childWidth = (width - paddingL - paddingR - space* 3) / 3;
                int childHeight = childWidth;
                int left = paddingL + space;
                int top = paddingT + space;
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    getChildAt(i).layout(left, top, left + childWidth, top + childHeight);
                    // After every second child, the next row starts again at the left edge.
                    if ((i + 1) % 2 == 0) {
                        left = paddingL + space;
                        top += childHeight + space;
                    } else {
                        left += (childWidth + space);
                    }
                }
                break;
            }

            case GRID_COUNT_3:

            case GRID_COUNT_5:
            case GRID_COUNT_6:
            case GRID_COUNT_7:
            case GRID_COUNT_8:
            case GRID_COUNT_9: {
                // Four gaps are subtracted: two between the cells and one at each side. The same
                // example gives (1020-36)/3 = 328px per cell.
                int childWidth = (width - paddingL - paddingR - space* 4) / 3;
                int childHeight = childWidth;
                int left = paddingL + space;
                int top = paddingT + space;
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    getChildAt(i).layout(left, top, left + childWidth, top + childHeight);
                    // The row breaks after every third child, and any children beyond nine
                    // continue onto further rows.
                    if ((i + 1) % 3 == 0) {
                        left = paddingL + space;
                        top += childHeight + space;
                    } else {
                        left += (childWidth + space);
                    }
                }
                break;
            }
        }
    }

    public void setGraidCount(int graidCount) {
        this.graidCount = graidCount;
    }

    /**
     * A zero in either argument is replaced by 250dp converted to pixels.
     */
    public void setSize(int w, int h) {
        if (w == 0) {
            maxWidth = CommonUtil2.dip2px(getContext(), 250);
        } else {
            maxWidth = w;
        }

        if (h == 0) {
            maxHeight = CommonUtil2.dip2px(getContext(), 250);
        } else {
            maxHeight = h;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
