/*
 * Measures a RecyclerView as large as all of its items together, so that it can wrap every row
 * instead of scrolling. onMeasure asks the recycler for each item, measures it through
 * measureChild, and adds up the sizes along the orientation. For the other axis it takes the first
 * item's size, then adds padding. Only an EXACTLY spec replaces the computed size.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = FullyLinearLayoutManager.class
            .getSimpleName();

    /**
     * Scratch pair [width, height] that measureChild fills for each item before onMeasure reads
     * it; it is shared across calls.
     */
    private int[] mMeasuredDimension = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation,
                                    boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

       /*******************************测量/计算 recyclerView 的 宽高********************************************/
      // 一：获取 RecyclerView 的 测量规则（ Model）：
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

      // 二：获取 RecyclerView 的 测量尺寸（ size）：
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Both stay 0 with no items, so an empty list measures as just its padding unless a spec
        // is EXACTLY.
        int width = 0;
        int height = 0;


        //三：手动测量 RecyclerView 里面 item 的宽高：
        for (int i = 0; i < getItemCount(); i++) {
            //宽高都按不限制的模式测量
            int wSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            int hSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            // Vertical example: items 300×40, 280×60 and 300×50 with 8 px padding on all sides
            // give height 150 + 16 = 166 and width 300 + 16 = 316.
            measureChild(recycler, i, wSpec, hSpec,mMeasuredDimension );

            // 针对水平 和 垂直方向，累加它们的测量尺寸
            if (getOrientation() == HORIZONTAL) {
                // Horizontal lists sum widths and take the height from item 0 only, so taller
                // later items do not raise it.
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
       //每个 item 按各自测量的宽高计算并累加，再加上 RecyclerView 的内边距
        width = width + getPaddingLeft() + getPaddingRight();
        height = height + getPaddingTop() + getPaddingBottom();

      // 四：设置尺寸：
        switch (widthMode) {
            // Only EXACTLY overrides the sum; under AT_MOST the summed width is kept even if it is
            // larger than widthSize.
            case View.MeasureSpec.EXACTLY://match_parent 精确的值 例如100dp或者60px
                width = widthSize;//模型要的宽 = = 父亲给的宽
                break;
            case View.MeasureSpec.AT_MOST://wrap_content 给一个确定的值 我们推荐的宽度
                //width不变，这里是第一个循环累加的值
                break;
            case View.MeasureSpec.UNSPECIFIED://不指定宽高大小  例如在scrollView  item：match_parent ...没什么用
                break;
        }

        // Same rule as for the width: an EXACTLY height wins, and otherwise the summed height is
        // kept.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY://match_parent 精确的值
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:  //wrap_content 给一个确定的值 我们推荐的宽度

                break;
            case View.MeasureSpec.UNSPECIFIED://不指定宽高大小  例如在scrollView
                break;
        }

        setMeasuredDimension(width,height);

    }


    /**
     * Measures one item with its margins included and writes the result into dimensions.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        try {
            // 使用缓存策略获取view, 如果缓存里面没有则重新布局
            View view = recycler.getViewForPosition(position);//recycler其实也是RecyclerView的一个内部类，

            if (view != null) {
                // The cast expects the LayoutParams that RecyclerView gives its item views.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

                // 通过getChildMeasureSpec计算子view合适的measureSpec值
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), params.width);

                // Subtracts this manager's padding and resolves it against the item's own layout
                // height.
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), params.height);

                // 调用view measure的方法完成自view的测量
                view.measure(childWidthSpec, childHeightSpec);

                // 测量完成后获取view的宽高以及LayoutParams
                dimensions[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;

                // Margins are counted so that the sums in onMeasure match the space items take in
                // layout.
                dimensions[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;

                // Returns the view to the recycler so that the following layout pass can reuse it
                // rather than create it again.
                recycler.recycleView(view);
            }
        }catch (Exception e){
            // The exception is only printed; dimensions keep the previous item's values, and
            // onMeasure adds them again.
            e.printStackTrace();
        }
    }
}
