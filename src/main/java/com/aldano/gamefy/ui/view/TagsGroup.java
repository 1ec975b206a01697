/*
 * A RadioGroup that wraps its children into rows from left to right instead of one line. onMeasure
 * and onLayout walk the visible children with the same spacing and start a new row when the
 * running width exceeds the available width. The height comes from the bottom of the last row.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.aldano.gamefy.utils.DensityUtil;

public class TagsGroup extends RadioGroup {
    /**
     * 10dp in pixels, used both for the gaps between children and for the top margin.
     */
    private int spacing= DensityUtil.dip2px(10,getContext());

    public TagsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TagsGroup(Context context) {
        this(context, null);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width=MeasureSpec.getSize(widthMeasureSpec);
        int childTop=0;
        int childHeight=0;
        int childWidth=0;

        int lineWidth=0;
        int lineCount=0;
        int childCount=getChildCount();
        for (int i=0;i<childCount;i++){
            View child=getChildAt(i);
            if (child.getVisibility()==GONE){
                continue;
            }
            // Children are measured without constraints, so each keeps its natural size. Rows use
            // the current child's height, so they line up only when all children share one height.
            child.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
            childWidth=child.getMeasuredWidth();
            childHeight=child.getMeasuredHeight();
            lineWidth+=spacing+childWidth;
            // childTop is the bottom of the current row plus one spacing. For example, with
            // spacing 30 and height 60, the first row gives 30 + 0 + 90 = 120. If there are no
            // visible children, the measured height is 0.
            childTop=spacing+lineCount*(spacing+childHeight) + (spacing+childHeight);
            // A child that overflows starts a new row, and the width count restarts with only that
            // child and its gap.
            if (lineWidth>width){
                lineWidth=spacing+childWidth;
                lineCount+=1;//新行累加
                childTop=spacing+lineCount*(spacing+childHeight) + (spacing+childHeight);
            }
        }
        setMeasuredDimension(width,childTop);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childWidth=0;
        int childHeight=0;
        int childCount=getChildCount();
        int viewWidth=r-l;

        // Starts at spacing as the left margin. After a child's width is added, lineWidth is that
        // child's right edge.
        int lineWidth=spacing;
        int childTop=0;
        int childLeft=0;
        int newlineCount=0;

        for (int i=0;i<childCount;i++){
            View child=getChildAt(i);
            if (child.getVisibility()==GONE){
                continue;
            }
            child.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
            childWidth=child.getMeasuredWidth();
            childHeight=child.getMeasuredHeight();
            lineWidth+=childWidth;
            childTop=spacing+newlineCount*(childHeight+spacing)+childHeight;
            childLeft=lineWidth;
            if (lineWidth> viewWidth){
                lineWidth=spacing+childWidth;//新行重新计算宽度
                newlineCount+=1;//新行累加
                childTop = spacing+newlineCount*(childHeight+spacing) + childHeight;
                childLeft=lineWidth;
            }
            // Places the child with its right edge at childLeft and its bottom at childTop. With
            // spacing 30 and width 100, the first child spans 30 to 130, and the next one starts
            // at 160.
            child.layout(childLeft-childWidth,childTop-childHeight,childLeft,childTop);
            lineWidth+=spacing;//加上中间间隙
        }
    }

}
