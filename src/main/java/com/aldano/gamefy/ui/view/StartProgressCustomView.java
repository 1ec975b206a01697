/*
 * A five-star rating display that turns a score out of ten into full and half-filled stars. The
 * constructor inflates a shared star layout and collects the five star images, in order, into
 * starList, which setScore indexes. setStarSize resizes each star's wrapping layout in dp.
 * setScore sets each star's ClipDrawable level: full for whole stars, zero for the rest, and half
 * for any remaining fraction. Every star image must hold a ClipDrawable, because setScore casts
 * without checking.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class StartProgressCustomView extends LinearLayout{

    private ImageView star1, star2, star3, star4, star5;

    private RelativeLayout star1Wrap, star2Wrap, star3Wrap, star4Wrap, star5Wrap;

    /**
     * Ordered star1 to star5, so index i is the (i+1)th star from the left; setScore relies on
     * this order.
     */
    private List<ImageView> starList = new ArrayList<>();


    public StartProgressCustomView(Context context) {
        this(context, null);
    }

    public StartProgressCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_start_progress, this);

        star1 = (ImageView) findViewById(R.id.start1);
        star2 = (ImageView) findViewById(R.id.start2);
        star3 = (ImageView) findViewById(R.id.start3);
        star4 = (ImageView) findViewById(R.id.start4);
        star5 = (ImageView) findViewById(R.id.start5);

        star1Wrap = (RelativeLayout) findViewById(R.id.start1_wrap);
        star2Wrap = (RelativeLayout) findViewById(R.id.start2_wrap);
        star3Wrap = (RelativeLayout) findViewById(R.id.start3_wrap);
        star4Wrap = (RelativeLayout) findViewById(R.id.start4_wrap);
        star5Wrap = (RelativeLayout) findViewById(R.id.start5_wrap);

        starList.add(star1);
        starList.add(star2);
        starList.add(star3);
        starList.add(star4);
        starList.add(star5);

        if(isInEditMode()){

        }
    }

    /**
     * Sizes are in dp and are converted to pixels. Each wrapper becomes a starSize square with
     * starMargin to its right, except the fifth, which keeps its existing margin. The changed
     * params take effect when the view is next laid out.
     */
    public void setStarSize(int starSize, int starMargin) {
        LinearLayout.LayoutParams star1Param = (LinearLayout.LayoutParams) star1Wrap.getLayoutParams();
        star1Param.width = star1Param.height = DisplayUtil.dpToPx(starSize, getContext());
        star1Param.rightMargin = DisplayUtil.dpToPx(starMargin, getContext());

        LinearLayout.LayoutParams star2Param = (LinearLayout.LayoutParams) star2Wrap.getLayoutParams();
        star2Param.width = star2Param.height = DisplayUtil.dpToPx(starSize, getContext());
        star2Param.rightMargin = DisplayUtil.dpToPx(starMargin, getContext());

        LinearLayout.LayoutParams star3Param = (LinearLayout.LayoutParams) star3Wrap.getLayoutParams();
        star3Param.width = star3Param.height = DisplayUtil.dpToPx(starSize, getContext());
        star3Param.rightMargin = DisplayUtil.dpToPx(starMargin, getContext());

        LinearLayout.LayoutParams star4Param = (LinearLayout.LayoutParams) star4Wrap.getLayoutParams();
        star4Param.width = star4Param.height = DisplayUtil.dpToPx(starSize, getContext());
        star4Param.rightMargin = DisplayUtil.dpToPx(starMargin, getContext());

        LinearLayout.LayoutParams star5Param = (LinearLayout.LayoutParams) star5Wrap.getLayoutParams();
        star5Param.width = star5Param.height = DisplayUtil.dpToPx(starSize, getContext());
    }


    public void setScore(double score) {

        // Scores above 10 are capped, so at most five stars fill.
        if(score > 10) {
            score = 10;
        }

        // For example, score 7 gives fullStar 3 and halfStar 0.5, and score 10 gives fullStar 5
        // and halfStar 0.
        int fullStar = (int)(score / 2);

        double halfStar = score / 2 - fullStar;

        // Level 10000 is the ClipDrawable maximum and draws the whole star. Stars are only ever
        // made visible here, never hidden.
        for(int i = 0; i < fullStar; i ++) {
            starList.get(i).setVisibility(VISIBLE);
            ((ClipDrawable) starList.get(i).getDrawable()).setLevel(10000);
        }

        // Emptying every remaining star lets a lower score overwrite an earlier, higher one.
        for(int i = fullStar; i < starList.size(); i ++) {
            ((ClipDrawable) starList.get(i).getDrawable()).setLevel(0);
        }

        // Any non-zero fraction, such as 0.1 from score 8.2, shows as exactly a half star at level
        // 5000. After the cap, fullStar 5 always comes with a fraction of 0, so index 5 is never
        // read.
        if(halfStar != 0) {
            ImageView halfStarView = starList.get(fullStar);
            halfStarView.setVisibility(VISIBLE);
            ((ClipDrawable) halfStarView.getDrawable()).setLevel(5000);
        }
    }
}
