/*
 * Provides a two-part filter header in which each half holds a title and an arrow image that are
 * found after inflation. A click on either half first colours that title, switches its arrow icon
 * and then passes the side, title and arrow to the listener. The other half is never reset here,
 * so the listener gets the views it may need to restore later. Without a listener, clicks change
 * nothing.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;

public class FilterSearchView extends LinearLayout {

    private TextView txtLeft;
    private TextView txtRight;
    private ImageView leftImg;
    private ImageView rightImg;

    private RelativeLayout layoutLeft;


    private RelativeLayout layoutRight;


    private OnFilterSelectedListener listener;


    public TextView getTxtLeft() {
        return txtLeft;
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }
    public FilterSearchView(Context context) {
        super(context);
    }

    public FilterSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These IDs must exist in the inflated children, or the casts or the click setup below
        // fail.
        txtLeft= (TextView) findViewById(R.id.txt_left_title);
        txtRight= (TextView) findViewById(R.id.txt_right_title);

        leftImg= (ImageView) findViewById(R.id.img_left_title);
        rightImg= (ImageView) findViewById(R.id.img_right_title);

        layoutLeft = (RelativeLayout) findViewById(R.id.txt_search_left1);

        layoutRight = (RelativeLayout) findViewById(R.id.txt_search_right1);


        layoutLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The highlight only happens when someone is listening, so the look and the
                // callback always go together.
                if(listener != null){
                    txtLeft.setTextColor(getResources().getColor(R.color.c0091f9));
                    leftImg.setImageResource(R.drawable.img_shangla);
                    // true marks the left half; the right half passes false.
                    listener.onTitleSelected(true,txtLeft,leftImg);

                }
            }
        });

        layoutRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    txtRight.setTextColor(getResources().getColor(R.color.c0091f9));
                    rightImg.setImageResource(R.drawable.img_shangla);
                    listener.onTitleSelected(false,txtRight,rightImg);
                }
            }

        });


    }


    public interface OnFilterSelectedListener{
        /**
         * isLeft tells which half was clicked; textData and imageView are that half's views,
         * already highlighted.
         */
        void onTitleSelected(boolean isLeft,TextView textData,ImageView imageView);
    }
}
