/*
 * Fills a rating summary header from a game and a list of per-score counts. It shows the game's
 * score as text, the total number of ratings, and five bars that compare the counts. The score
 * text is replaced by a small image when no game is known or the game has fewer ratings than its
 * minimum.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.library.util.StringUtil;

import java.util.List;

public class HeadGameScoreView extends LinearLayout {
    private TextView scoreText;
    private ImageView smallScoreImage;
    private TextView commentCountText;
    private ProgressBar star1Bar;
    private ProgressBar star2Bar;
    private ProgressBar star3Bar;
    private ProgressBar star4Bar;
    private ProgressBar star5Bar;
    /**
     * Kept across calls, so a later bindScore with a null game still uses this earlier game for
     * the minimum-count check.
     */
    private Game game;

    public HeadGameScoreView(Context context) {
        this(context, null);
    }

    public HeadGameScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_game_score_head, this);

        scoreText = (TextView) findViewById(R.id.txt_pingfen);
        smallScoreImage = (ImageView) findViewById(R.id.img_small_pingfen);
        commentCountText = (TextView) findViewById(R.id.txt_pingjia_num);
        star1Bar = (ProgressBar) findViewById(R.id.pg_start_1);
        star2Bar = (ProgressBar) findViewById(R.id.pg_start_2);
        star3Bar = (ProgressBar) findViewById(R.id.pg_start_3);
        star4Bar = (ProgressBar) findViewById(R.id.pg_start_4);
        star5Bar = (ProgressBar) findViewById(R.id.pg_start_5);


    }

    /**
     * The list must not be null. Entries with score 0 are left out of both the total and the
     * maximum.
     */
    public void bindScore(Game game, List<Comment.ScoreComment> list) {

        if (game != null) {
            this.game = game;

            // A perfect 10 is shown as plain "10" instead of going through formatScore.
            if (game.getScore() == 10) {
                scoreText.setText("10");
            } else {
                scoreText.setText(StringUtil.formatScore(game.getScore()));
            }
        }

        int commentCount = 0;
        for (Comment.ScoreComment scoreComment : list) {
            if (scoreComment.getScore() != 0) {
                commentCount += scoreComment.getNum();
            }
        }

        // With a minimum of 10 and 7 counted ratings, the text is hidden and the image is shown.
        if (this.game == null || commentCount < this.game.getMinScore()) {
            scoreText.setVisibility(GONE);
            smallScoreImage.setVisibility(VISIBLE);
        } else {
            scoreText.setVisibility(VISIBLE);
            smallScoreImage.setVisibility(GONE);
        }

        commentCountText.setText(commentCount + "个评分");

        int maxCount = 0;
        for (Comment.ScoreComment scoreComment : list) {
            if (scoreComment.getScore() != 0) {
                maxCount = maxCount >= scoreComment.getNum() ? maxCount : scoreComment.getNum();
            }
        }

        // Bars are reset first so that a score missing from the list does not keep its value from
        // an earlier bind.
        star1Bar.setProgress(0);
        star2Bar.setProgress(0);
        star3Bar.setProgress(0);
        star4Bar.setProgress(0);
        star5Bar.setProgress(0);
        if (maxCount != 0) {
            // each bar is scaled relative to the most frequent score
            for (Comment.ScoreComment scoreComment : list) {
                // Counts of 5, 20 and 10 give maxCount 20, so the progress values are 25, 100 and
                // 50. The cast truncates any fraction.
                int progress = (int) (((double) scoreComment.getNum() / (double) maxCount) * 100);
                // Scores 2, 4, 6, 8 and 10 map to the one-to-five star bars, and any other score
                // sets no bar.
                if (scoreComment.getScore() == 2) {
                    star1Bar.setProgress(progress);
                } else if (scoreComment.getScore() == 4) {
                    star2Bar.setProgress(progress);
                } else if (scoreComment.getScore() == 6) {
                    star3Bar.setProgress(progress);
                } else if (scoreComment.getScore() == 8) {
                    star4Bar.setProgress(progress);
                } else if (scoreComment.getScore() == 10) {
                    star5Bar.setProgress(progress);
                }
            }
        }



    }
}
