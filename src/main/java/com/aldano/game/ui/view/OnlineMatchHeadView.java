/*
 * Header for the online match screen that shows a fixed cover image plus either a login button or
 * the signed-in user's nickname, avatar and game ID. refreshLoginState picks between the two
 * states from UserManager and, when logged in, fetches fresh player info. loadPlayerInfo parses
 * the response with Gson, stores it back through UserManager and rewrites the game ID text. Clicks
 * route to login, the user's corps, their matches, or a popup for setting the game ID; that
 * popup's callback updates the text and fetches player info again.
 */
package com.aldano.game.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.Corps;
import com.aldano.game.server.entry.Member;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.game.third.UMConstant;
import com.aldano.game.third.AnalyticsHelper;
import com.aldano.game.ui.activity.CorpsDetailActivity;
import com.aldano.game.ui.activity.MyCorpsActivity;
import com.aldano.game.ui.activity.MyOnlineMatchActivity;
import com.aldano.game.ui.activity.setting.PhoneLoginActivity;
import com.aldano.game.ui.popup.GameIdPopup;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.RatioImageView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

public class OnlineMatchHeadView extends RelativeLayout implements View.OnClickListener {

    private Button loginButton;
    private Button myCorpsButton;
    private Button myMatchesButton;
    private TextView nickText;
    private TextView gameIdText;
    private RelativeLayout loggedInLayout;
    private RoundedImageView avatarImage;

    /**
     * Holds the last player info parsed by loadPlayerInfo, which is also saved through
     * UserManager.
     */
    private Member playerInfo;
    private RatioImageView coverImage;
    /**
     * Cover image address, shown once after inflation with ic_def_cover as the default drawable.
     */
    private String coverUrl = "http://image.app.example/game_img/30800742337c0332f50841a9f892c323.png";

    public OnlineMatchHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImage = (RatioImageView) findViewById(R.id.iv_match_cover);
        avatarImage = (RoundedImageView) findViewById(R.id.iv_avatar);
        loggedInLayout = (RelativeLayout) findViewById(R.id.rl_has_login);
        loginButton = (Button) findViewById(R.id.btn_login);
        myCorpsButton = (Button) findViewById(R.id.btn_my_corps);
        myMatchesButton = (Button) findViewById(R.id.btn_my_matchs);
        nickText = (TextView) findViewById(R.id.tv_nick);
        gameIdText = (TextView) findViewById(R.id.tv_game_id);

        loginButton.setOnClickListener(this);
        myCorpsButton.setOnClickListener(this);
        myMatchesButton.setOnClickListener(this);
        gameIdText.setOnClickListener(this);
        ImageLoader.getInstance().display(coverUrl, R.drawable.ic_def_cover, coverImage);

        // Runs once here so the header matches the current login state on first display. Hosts can
        // call it again after that state changes.
        refreshLoginState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                PhoneLoginActivity.launch(getContext());
                break;
            case R.id.btn_my_corps:
                AnalyticsHelper.onEvent(getContext(), UMConstant.my_corps);
                // There are three cases. Player info with a team id above zero opens that corps'
                // detail screen. No player info at all asks for a game ID first. Player info
                // without a team (tid of zero or less) opens MyCorpsActivity.
                if (UserManager.ins().getPlayerInfo() != null && UserManager.ins().getPlayerInfo().getTid() > 0) {
                    Corps corps = new Corps();
                    corps.setId(UserManager.ins().getPlayerInfo().getTid());
                    CorpsDetailActivity.start(getContext(), corps);
                } else if (UserManager.ins().getPlayerInfo() == null) {
                    GameIdPopup popup = new GameIdPopup(getContext(), UserManager.ins().getPlayerInfo());
                    // getContext() must be an Activity here, because the popup is anchored to the
                    // activity window's decor view.
                    popup.showAt(((Activity) getContext()).getWindow().getDecorView());
                    // The callback is attached after the popup is shown. When a game ID is set, it
                    // shows the new ID and fetches player info again so UserManager is updated.
                    popup.setCallback(new GameIdPopup.GameIdCallback() {
                        @Override
                        public void onGameIdSet(String gameId) {
                            gameIdText.setText(ScreenUtil.getString(R.string.gameid_prefix, gameId));
                            loadPlayerInfo();
                        }
                    });
                } else {
                    getContext().startActivity(new Intent(getContext(), MyCorpsActivity.class));
                }
                break;
            case R.id.btn_my_matchs:
                AnalyticsHelper.onEvent(getContext(), UMConstant.my_match);
                getContext().startActivity(new Intent(getContext(), MyOnlineMatchActivity.class));
                break;
            case R.id.tv_game_id:
                // Opens the same game ID popup as the corps branch, passing the current player
                // info, which may be null.
                GameIdPopup popup = new GameIdPopup(getContext(), UserManager.ins().getPlayerInfo());
                popup.showAt(((Activity) getContext()).getWindow().getDecorView());
                popup.setCallback(new GameIdPopup.GameIdCallback() {
                    @Override
                    public void onGameIdSet(String gameId) {
                        gameIdText.setText(ScreenUtil.getString(R.string.gameid_prefix, gameId));
                        loadPlayerInfo();
                    }
                });
                break;
        }
    }

    public void refreshLoginState() {
        if (UserManager.ins().isLogin()) {
            loggedInLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            nickText.setText(UserManager.ins().getName());
            ImageLoader.getInstance().display(UserManager.ins().getAvatar(), R.drawable.ic_def_avatar, avatarImage);
            // Cached player info from UserManager gives an immediate game ID label while
            // loadPlayerInfo fetches a fresh copy.
            if (UserManager.ins().getPlayerInfo() != null) {
                gameIdText.setText(ScreenUtil.getString(R.string.gameid_prefix, UserManager.ins().getPlayerInfo().getName()));
            } else {
                gameIdText.setText(ScreenUtil.getString(R.string.gameid_empty));
            }
            loadPlayerInfo();
        } else {
            loggedInLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches player info through API_Team. Only when errno is 200 and the body is non-null does
     * it replace the cached player info and the game ID label; any other result leaves both
     * unchanged.
     */
    private void loadPlayerInfo() {
        API_Team.ins().getPlayerInfo("http", 1, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String desc, int totalNum, boolean isCache) {
                if (errno == 200 && response != null) {
                    Gson gson = new Gson();
                    // The whole JSON response is mapped onto Member, so its top-level fields must
                    // match Member's.
                    playerInfo = gson.fromJson(response.toString(), Member.class);
                    UserManager.ins().savePlayerInfo(playerInfo);
                    gameIdText.setText(ScreenUtil.getString(R.string.gameid_prefix, playerInfo.getName()));
                }
                return false;
            }
        });
    }
}
