/*
 * Header showing guessing stats: today's and overall odds as formatted numbers, the win count, and
 * two animated percentages. updateStats sets the texts, then animates a bar for today's share of
 * all odds and an arc for the win rate. Each rises from zero after a short delay.
 */
package com.aldano.game.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.ArcProgress;

public class MyGuessHeadView extends RelativeLayout {

    private TextView todayOddsText;
    private TextView weekOddsText;
    private TextView winCountText;
    private ProgressBar oddsProgress;
    private ArcProgress arcProgress;

    public MyGuessHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        todayOddsText = (TextView) findViewById(R.id.tv_today_odds);
        weekOddsText = (TextView) findViewById(R.id.tv_week_odds);
        winCountText = (TextView) findViewById(R.id.tv_win_count);
        oddsProgress = (ProgressBar) findViewById(R.id.pb_odds);
        arcProgress = (ArcProgress) findViewById(R.id.arc_progress);

    }

    /**
     * Uses the views found in onFinishInflate, so it must be called after inflation.
     */
    public void updateStats(int guessWinCount, int allCount, int allOdds, int oddsToday) {
        todayOddsText.setText(StringUtil.formatNumber(getContext(), oddsToday));
        weekOddsText.setText(StringUtil.formatNumber(getContext(), allOdds));
        winCountText.setText("" + guessWinCount);
        arcProgress.setBottomText(getResources().getString(R.string.my_guess_all_count, allCount));

        // A zero total would throw on integer division, so the bar goes to zero instead. Otherwise
        // the share is truncated; for example, 30 today out of 120 gives 3000/120 = 25.
        if (allOdds == 0) {
            animateProgress(oddsProgress, 0);
        } else {
            int oddsProgressValue = oddsToday * 100 / allOdds;
            animateProgress(oddsProgress, oddsProgressValue);
        }
        if (allCount == 0) {
            animateProgress(arcProgress, 0);
        } else {
            // Integer percent of wins; for example, 7 wins out of 9 guesses gives 700/9 = 77.
            int arcProgressValue = guessWinCount * 100 / allCount;
            animateProgress(arcProgress, arcProgressValue);
        }
    }

    /**
     * Each call starts a fresh animation from 0 to targetValue. It waits 500 ms, then runs for 500
     * ms with ease-in-out, so every update restarts the display from 0.
     */
    private void animateProgress(final View view, int targetValue) {
        ValueAnimator percentAnimator = ValueAnimator.ofInt(0, targetValue);
        percentAnimator.setStartDelay(500);
        percentAnimator.setDuration(500);
        percentAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // The update writes to the arcProgress or oddsProgress field chosen by the view's
                // type, not to the view argument itself.
                if (view instanceof ArcProgress) {
                    arcProgress.setProgress(value);
                } else if (view instanceof ProgressBar) {
                    oddsProgress.setProgress(value);
                }
            }
        });
        percentAnimator.start();
    }
}
