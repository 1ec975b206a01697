/*
 * Draws a three-tab bar with an arrow under the selected tab. Each tab is a third of the screen
 * width. The arrow starts centred under the first tab through its left margin and then moves by
 * translation. A click selects exactly one tab and reports its index, 0 to 2, to the optional
 * listener.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.library.util.PhoneUtil;

public class TVTabView extends LinearLayout implements View.OnClickListener{
    private LinearLayout tabOne,tabTwo,tabThree;
    private TextView tabTextOne,tabTextTwo,tabTextThree;
    private ImageView tabIconOne,tabIconTwo,tabIconThree;
    private ImageView arrowView;
    private int arrowMargin=0;
    private int tabWidth=0;

    private OnTabCheckListener tabListener;

    public TVTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabOne=(LinearLayout)findViewById(R.id.ll_tab_1);
        tabTwo=(LinearLayout)findViewById(R.id.ll_tab_2);
        tabThree=(LinearLayout)findViewById(R.id.ll_tab_3);
        tabTextOne=(TextView)findViewById(R.id.tv_tab_1);
        tabTextTwo=(TextView)findViewById(R.id.tv_tab_2);
        tabTextThree=(TextView)findViewById(R.id.tv_tab_3);
        tabIconOne=(ImageView)findViewById(R.id.iv_tab_1);
        tabIconTwo=(ImageView)findViewById(R.id.iv_tab_2);
        tabIconThree=(ImageView)findViewById(R.id.iv_tab_3);
        arrowView=(ImageView)findViewById(R.id.iv_arrow);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        // Skipped in the layout editor, where the app's screen width is not available. There
        // tabWidth stays 0 and no tab is preselected.
        if (!isInEditMode()){
            tabWidth= GamefyApp.getScreenWidth()/3;
            // Places the arrow at half a tab width minus 6dp. For example, on a 1080px screen at
            // density 3, tabWidth is 360 and the margin is 180 - 18 = 162px.
            arrowMargin=tabWidth/2- PhoneUtil.dip2px(getContext(),6);
            // The existing LayoutParams object is changed in place, and no setLayoutParams call
            // follows.
            LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)arrowView.getLayoutParams();
            p.leftMargin=arrowMargin;
            tabOne.setSelected(true);
            tabTwo.setSelected(false);
            tabThree.setSelected(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_tab_1:
                // Translation is added on top of the left margin, so offsets of 0, tabWidth and
                // 2*tabWidth (0, 360 and 720px in the example above) put the arrow at the same
                // spot within each tab.
                arrowView.setTranslationX(0);
                tabOne.setSelected(true);
                tabTwo.setSelected(false);
                tabThree.setSelected(false);
                // The selection and arrow update even when no listener is set.
                if (tabListener!=null){
                    tabListener.onTabChecked(0);
                }
                break;
            case R.id.ll_tab_2:
                arrowView.setTranslationX(tabWidth);
                tabOne.setSelected(false);
                tabTwo.setSelected(true);
                tabThree.setSelected(false);
                if (tabListener!=null){
                    tabListener.onTabChecked(1);
                }
                break;
            case R.id.ll_tab_3:
                arrowView.setTranslationX(tabWidth*2);
                tabOne.setSelected(false);
                tabTwo.setSelected(false);
                tabThree.setSelected(true);
                if (tabListener!=null){
                    tabListener.onTabChecked(2);
                }
                break;
        }
    }

    public void setOnTabCheckListener(OnTabCheckListener listener){
        this.tabListener=listener;
    }

    /**
     * Receives 0, 1 or 2 for the first, second and third tab.
     */
    public interface OnTabCheckListener{
        void onTabChecked(int index);
    }


}
