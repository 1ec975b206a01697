/*
 * A radio button drawn as a tag. It keeps its own selected flag, separate from the radio checked
 * state. setSelectTag swaps the background and text colour, and plays the scale animation only
 * when the tag goes from unselected to selected.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.DensityUtil;

public class TagButton extends AppCompatRadioButton {
    private boolean selected=false;
    /**
     * 2dp converted to pixels when the field is initialised. Horizontal padding is twice the
     * vertical, for example 12px and 6px at density 3.
     */
    private int padding= DensityUtil.dip2px(2,getContext());
    private Animation selectAnimation;


    public TagButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the radio circle so that only the background and text show.
        setButtonDrawable(null);
        this.setBackgroundResource(R.drawable.bg_tags_un_select);
        setTextColor(getResources().getColor(android.R.color.holo_green_light));
        this.setGravity(Gravity.CENTER);
        setPadding(padding*2,padding,padding*2,padding);
        selectAnimation= AnimationUtils.loadAnimation(context, R.anim.tags_scale);
    }

    public boolean isTagSelected(){
        return selected;
    }
    public TagButton(Context context) {
        this(context, null);
    }


    public void setSelectTag(boolean select){
        // Only a real change of state does anything. Setting the current state again returns
        // before touching the view or the flag.
        if (selected && !select){
            this.setBackgroundResource(R.drawable.bg_tags_un_select);
            setTextColor(getResources().getColor(android.R.color.holo_green_light));
        }else if (!selected && select){
            this.setBackgroundResource(R.drawable.bg_tags_select);
            setTextColor(getResources().getColor(android.R.color.white));
            this.startAnimation(selectAnimation);
        }else{
            return;
        }
        this.selected=select;
    }
}
