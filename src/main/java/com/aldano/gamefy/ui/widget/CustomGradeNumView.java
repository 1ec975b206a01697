/*
 * Image view that shows a level badge picked by drawable name. setLevel uses the anchor image set
 * for type 1 and the user set for types 0 and 2, and hides the view for any other type.
 */
package com.aldano.gamefy.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CustomGradeNumView extends AppCompatImageView{
    public CustomGradeNumView(Context context) {
        super(context);
    }

    public CustomGradeNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        if(!isInEditMode()){
        }
    }

    /**
     * 设置等级
     * @param level 等级
     * @param type 1 主播对应图片，0 或 2 用户对应图片，其他隐藏
     */
    public void setLevel(int level , int type){
        // Levels below 1 show as level 1, so level -3 with type 0 loads ic_level_1.
        if(level < 1) level =1;
        if(type == 1){
            setVisibility(VISIBLE);
            int level_id = getResources().getIdentifier("ic_anchor_level_" + level, "drawable", getContext().getPackageName());
            setImageResource(level_id);
        }else if(type == 0 || type == 2){
            setVisibility(VISIBLE);
            int level_id = getResources().getIdentifier("ic_level_" + level, "drawable", getContext().getPackageName());
            setImageResource(level_id);
        }else{
            // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
            setVisibility(GONE);
        }
    }
}
