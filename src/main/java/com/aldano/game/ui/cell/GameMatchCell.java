/*
 * Match card that fills the game name, match title, both teams' logos and names, the score and the
 * start time from a GameMatch. Views are looked up once in onFinishInflate, and setData writes
 * into them. Each text field is written only when its value is non-empty, while each logo falls
 * back to the default cover when its URL is empty. A null match leaves the card untouched.
 */
package com.aldano.game.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 游戏赛事控件
 */
public class GameMatchCell extends LinearLayout implements View.OnClickListener {
    /**
     * 赛事管理游戏logo
     */
    private RoundedImageView gameLogoView;
    /**
     * 赛事管理游戏名称
     */
    private TextView gameNameView;
    /**
     * 赛事管理赛事名称
     */
    private TextView matchNameView;
    /**
     * 赛事管理赛事时间
     */
    private TextView matchTimeView;
    /**
     * 赛事管理左边LOGO
     */
    private RoundedImageView homeLogoView;
    /**
     * 赛事管理左边名称
     */
    private TextView homeNameView;
    /**
     * 赛事管理右边LOGO
     */
    private RoundedImageView visitingLogoView;
    /**
     * 赛事管理右边名称
     */
    private TextView visitingNameView;
    /**
     * 赛事管理赛事比分
     */
    private TextView scoreView;
    /**
     * 赛事管理我要竞猜
     */
    private TextView guessStateView;

    public GameMatchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gameLogoView = (RoundedImageView) findViewById(R.id.riv_game_icon);
        gameNameView = (TextView) findViewById(R.id.tvGameName);
        matchNameView = (TextView) findViewById(R.id.tvMatchName);
        matchTimeView = (TextView) findViewById(R.id.tvMatchTime);
        homeLogoView = (RoundedImageView) findViewById(R.id.rivHomeTeamIcon);
        visitingLogoView = (RoundedImageView) findViewById(R.id.rivVisitingTeamIcon);
        scoreView = (TextView) findViewById(R.id.tvOuts);
        homeNameView = (TextView) findViewById(R.id.tvHomeTeamName);
        guessStateView = (TextView) findViewById(R.id.tv_guess_state);
        visitingNameView = (TextView) findViewById(R.id.tvVisitingTeamName);

        // The guess button starts hidden, with this cell as its click listener.
        guessStateView.setVisibility(INVISIBLE);
        guessStateView.setOnClickListener(this);
    }

    public void setData(GameMatch gameMatch) {
        if (null != gameMatch) {
            // A text view is left unchanged when its value is empty, so whatever it showed before
            // stays.
            if (!TextUtils.isEmpty(gameMatch.getZhName())) {
                gameNameView.setText(gameMatch.getZhName());
            }

            if (!TextUtils.isEmpty(gameMatch.getTitle())) {
                matchNameView.setText(gameMatch.getTitle());
            }

            // Logos, unlike text, are always reset: they are loaded from the URL with the default
            // cover passed in as well, or set straight to the default cover when the URL is empty.
            if (!TextUtils.isEmpty(gameMatch.getGameLogo())) {
                ImageLoader.getInstance().load(gameMatch.getGameLogo(), R.drawable.ic_def_cover, gameLogoView);
            } else {
                gameLogoView.setImageResource(R.drawable.ic_def_cover);
            }

            if (!TextUtils.isEmpty(gameMatch.getLeftLogo())) {
                ImageLoader.getInstance().load(gameMatch.getLeftLogo(), R.drawable.ic_def_cover, homeLogoView);
            } else {
                homeLogoView.setImageResource(R.drawable.ic_def_cover);
            }

            if (!TextUtils.isEmpty(gameMatch.getLeftName())) {
                String filterContent = gameMatch.getLeftName();
                // A name longer than six characters is cut to its first five plus an ellipsis, so
                // "Dragonfly" becomes "Drago...", while a name of six characters is shown whole.
                if (filterContent.length() > 6) {
                    filterContent = filterContent.substring(0, 5) + "...";
                }
                homeNameView.setText(filterContent);
            }

            if (!TextUtils.isEmpty(gameMatch.getRightLogo())) {
                ImageLoader.getInstance().load(gameMatch.getRightLogo(), R.drawable.ic_def_cover, visitingLogoView);
            } else {
                visitingLogoView.setImageResource(R.drawable.ic_def_cover);
            }

            if (!TextUtils.isEmpty(gameMatch.getRightName())) {
                String filterContent = gameMatch.getRightName();
                if (filterContent.length() > 6) {
                    filterContent = filterContent.substring(0, 5) + "...";
                }
                visitingNameView.setText(filterContent);
            }

            StringUtil.setupMatchTypeFace(getContext(), scoreView);
            // Statuses 0 and 3 show "VS"; statuses 1 and 2 show the scores as "left : right", so
            // scores 2 and 1 give "2 : 1". Any other status leaves the earlier score text in
            // place.
            switch (gameMatch.getBattleStaus()) {
                case 0:
                    scoreView.setText("VS");
                    break;
                case 1:
                    scoreView.setText(gameMatch.getLeftScore() + " : " + gameMatch.getRightScore());
                    break;
                case 2:
                    scoreView.setText(gameMatch.getLeftScore() + " : " + gameMatch.getRightScore());
                    break;
                case 3:
                    scoreView.setText("VS");
                    break;

            }

            // The start time is written on every call, formatted by TimeUtil with this view's
            // context.
            matchTimeView.setText(TimeUtil.formatMatchTime(getContext(), gameMatch.getStartTime()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
