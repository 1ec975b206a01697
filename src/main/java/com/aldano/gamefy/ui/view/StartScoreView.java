/*
 * A tappable five-star picker that records a score of 2, 4, 6, 8 or 10, depending on which star
 * row is tapped. A row click shows the stars up to that row, hides the rest, stores the score and
 * reports it to the optional ScoreClickListener. A tap from a logged-out user opens the login
 * screen instead and changes nothing. setCurrentScore replays a click on the matching row, so it
 * passes through the same login check and listener call. setScoreEnable attaches or removes the
 * row click listeners.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.activity.LoginActivity;

public class StartScoreView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout row1, row2, row3, row4, row5;
    private ImageView star1, star2, star3, star4, star5;
    /**
     * Stays 0 until a row is tapped or setCurrentScore resets it; getScore returns this value.
     */
    private int score = 0;

    /**
     * Optional; while it is null, taps update only the view and the stored score.
     */
    private ScoreClickListener scoreClickListener;

    public void setScoreClickListener(ScoreClickListener scoreClickListener) {
        this.scoreClickListener = scoreClickListener;
    }

    public StartScoreView(Context context) {
        this(context, null);
    }

    public StartScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_start_score, this);

        row1 = (RelativeLayout) findViewById(R.id.rl_start1);
        row2 = (RelativeLayout) findViewById(R.id.rl_start2);
        row3 = (RelativeLayout) findViewById(R.id.rl_start3);
        row4 = (RelativeLayout) findViewById(R.id.rl_start4);
        row5 = (RelativeLayout) findViewById(R.id.rl_start5);

        star1 = (ImageView) findViewById(R.id.start1);
        star2 = (ImageView) findViewById(R.id.start2);
        star3 = (ImageView) findViewById(R.id.start3);
        star4 = (ImageView) findViewById(R.id.start4);
        star5 = (ImageView) findViewById(R.id.start5);

        row1.setOnClickListener(this);
        row2.setOnClickListener(this);
        row3.setOnClickListener(this);
        row4.setOnClickListener(this);
        row5.setOnClickListener(this);
    }

    /**
     * Disabling removes the row listeners, so taps, and the performClick calls from
     * setCurrentScore, then change neither the stars nor the score.
     */
    public void setScoreEnable(boolean enable) {
        if (enable) {
            row1.setOnClickListener(this);
            row2.setOnClickListener(this);
            row3.setOnClickListener(this);
            row4.setOnClickListener(this);
            row5.setOnClickListener(this);
        } else {
            row1.setOnClickListener(null);
            row2.setOnClickListener(null);
            row3.setOnClickListener(null);
            row4.setOnClickListener(null);
            row5.setOnClickListener(null);
        }
    }

    /**
     * Only the exact values 2, 4, 6, 8 and 10 select a row. Any other value, such as 5, hides all
     * stars and sets the score to 0 without calling the listener. A matching value goes through
     * performClick, so it opens the login screen when the user is logged out and notifies the
     * listener just like a real tap.
     */
    public void setCurrentScore(int score) {
        if (score == 2) {
            row1.performClick();
        } else if (score == 4) {
            row2.performClick();
        } else if (score == 6) {
            row3.performClick();
        } else if (score == 8) {
            row4.performClick();
        } else if (score == 10) {
            row5.performClick();
        } else {
            this.score = 0;
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
            star5.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // This check runs before any state change, so a logged-out tap leaves the score and the
        // stars as they were.
        if (!UserManager.ins().isLogin()){
            LoginActivity.start(getContext());
            return;
        }

        // Each row shows stars 1 through its own number and hides the rest, so row n gives score
        // 2n; for example, row 3 shows three stars and sets 6.
        if (v.getId() == R.id.rl_start1) {
            score = 2;
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
            star5.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rl_start2) {
            score = 4;
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
            star5.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rl_start3) {
            score = 6;
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.GONE);
            star5.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rl_start4) {
            score = 8;
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.VISIBLE);
            star5.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rl_start5) {
            score = 10;
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.VISIBLE);
            star5.setVisibility(View.VISIBLE);
        }

        // The score is reported after the stars have been updated, so the listener sees the view
        // already in its new state.
        if (scoreClickListener != null) {
            scoreClickListener.onScoreClick(score);
        }
    }

    public int getScore() {
        return score;
    }

    /**
     * Receives a score from 2 to 10, in steps of 2, after each row click made while logged in.
     */
    public interface ScoreClickListener {
        void onScoreClick(int score);
    }
}
