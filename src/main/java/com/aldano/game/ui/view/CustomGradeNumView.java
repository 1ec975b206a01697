/*
 * TextView for grade numbers that, when built from XML, shows white, bold, centred text at 8
 * density-scaled pixels. Only the XML-inflation constructor applies this style.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;

public class CustomGradeNumView extends TextView {

    public CustomGradeNumView(Context context) {
        super(context);
    }

    public CustomGradeNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    private void initStyle(){
        // Skipped in the layout editor, where ScreenUtil values and app resources may not be
        // available.
        if(!isInEditMode()){
            setTextColor(getResources().getColor(R.color.white));
            setTextSize(TypedValue.COMPLEX_UNIT_PX,8*ScreenUtil.getDensity());
            setTypeface(Typeface.DEFAULT_BOLD);
            setGravity(Gravity.CENTER);
        }
    }

    /**
     * Converts the size to pixels by density. For example, 8 at density 2 gives 16 px.
     */
    public void setScaledTextSize(int textSize){
        setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*ScreenUtil.getDensity());
    }

    /**
     * Sets the view to GONE; neither size argument is read.
     */
    public void hide(int smallWidth,int smallHeight){
        setVisibility(GONE);
    }
}
