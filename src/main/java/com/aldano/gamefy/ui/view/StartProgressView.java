/*
 * A five-star rating display that draws a score out of ten as full and half-filled stars, with
 * configurable star and background images. The constructor inflates the shared star layout, finds
 * the five stars, their backgrounds and their wrappers, and lists the star images in order in
 * starList. setImageRes and setStarBgRes put one drawable on all five stars or all five
 * backgrounds, and setStarSize resizes the wrappers in dp. setScore first resets every star
 * drawable's level to zero, then fills whole stars and at most one half star. Fills are applied
 * only when a star holds a ClipDrawable; other drawables receive only the reset.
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

public class StartProgressView extends LinearLayout {

    private ImageView star1, star2, star3, star4, star5;

    private RelativeLayout star1Wrap, star2Wrap, star3Wrap, star4Wrap, star5Wrap;
    private ImageView starBg1, starBg2, starBg3, starBg4, starBg5;
    /**
     * Index i is star i+1, and setScore indexes the list directly.
     */
    private List<ImageView> starList = new ArrayList<>();


    public StartProgressView(Context context) {
        this(context, null);
    }

    public StartProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_start_progress, this);

        star1 = (ImageView) findViewById(R.id.start1);
        star2 = (ImageView) findViewById(R.id.start2);
        star3 = (ImageView) findViewById(R.id.start3);
        star4 = (ImageView) findViewById(R.id.start4);
        star5 = (ImageView) findViewById(R.id.start5);

        starBg1 = (ImageView) findViewById(R.id.iv_bg1);
        starBg2 = (ImageView) findViewById(R.id.iv_bg2);
        starBg3 = (ImageView) findViewById(R.id.iv_bg3);
        starBg4 = (ImageView) findViewById(R.id.iv_bg4);
        starBg5 = (ImageView) findViewById(R.id.iv_bg5);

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
    }

    /**
     * Each wrapper becomes a starSize square in dp with a starMargin right margin, except the
     * fifth, which keeps its margin. The change applies on the next layout.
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

    /**
     * Call this before setScore, because setScore sets levels on whichever drawable each star
     * holds at that moment. Partial fills show only when the resource produces a ClipDrawable.
     */
    public void setImageRes(int res) {
        star1.setImageResource(res);
        star2.setImageResource(res);
        star3.setImageResource(res);
        star4.setImageResource(res);
        star5.setImageResource(res);
    }

    /**
     * Backgrounds are separate images that setScore never touches, so they stay fully drawn behind
     * empty or partial stars.
     */
    public void setStarBgRes(int res) {
        starBg1.setImageResource(res);
        starBg2.setImageResource(res);
        starBg3.setImageResource(res);
        starBg4.setImageResource(res);
        starBg5.setImageResource(res);
    }

    public void setScore(double score) {

        // The reset runs on every drawable, not just ClipDrawables, so stars beyond the new score
        // start empty.
        for (ImageView view : starList) {
            view.getDrawable().setLevel(0);
        }


        if (score > 10) {
            score = 10;
        }

        // For example, score 5 gives fullStar 2 and halfStar 0.5, so stars 1 and 2 are full and
        // star 3 is half.
        int fullStar = (int) (score / 2);

        double halfStar = score / 2 - fullStar;

        for (int i = 0; i < fullStar; i++) {
            starList.get(i).setVisibility(VISIBLE);
            // The instanceof check skips the fill for any other drawable type instead of throwing.
            if (starList.get(i).getDrawable() instanceof ClipDrawable) {
                ((ClipDrawable) starList.get(i).getDrawable()).setLevel(10000);
            }
        }

        // Any non-zero fraction shows as exactly half, at level 5000. After the cap at 10,
        // fullStar 5 always comes with a fraction of 0, so index 5 is never reached.
        if (halfStar != 0) {
            ImageView halfStarView = starList.get(fullStar);
            halfStarView.setVisibility(VISIBLE);
            if (halfStarView.getDrawable() instanceof ClipDrawable) {
                ((ClipDrawable) halfStarView.getDrawable()).setLevel(5000);
            }
        }
    }
}
