/*
 * Builds and drives a bottom popup for the zodiac betting game, showing the signed-in user's
 * balance, a betting-state line and one row per user's bet. ensureViews builds the views the first
 * time show runs, so update calls made before that only change the betting flag or do nothing. The
 * flag is kept apart from the views so that show can set the right state text later. The popup is
 * half the screen tall and appears only while the host fragment has a view.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GameUserInfo;
import com.ixvavel.sixninexiu.fragment.ZodiacFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 十二生肖下注面板：余额、倒计时、下注是否开放，以及本局各用户的下注
 */
public class ZodiacBetManager {

    private final ZodiacFragment host;
    private PopupWindow popup;
    private TextView balanceText;
    private TextView stateText;
    private ArrayAdapter<String> betsAdapter;
    /**
     * Kept even before the views exist, so a startBetting call made before show still gets the
     * correct state text when show runs.
     */
    private boolean betting;

    public ZodiacBetManager(ZodiacFragment host) {
        this.host = host;
    }

    /**
     * Runs only once. Later calls return at the popup check, so the views and the adapter are
     * reused.
     */
    private void ensureViews() {
        if (popup != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(host.getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#EE3E2723"));
        balanceText = new TextView(host.getActivity());
        balanceText.setTextColor(Color.WHITE);
        stateText = new TextView(host.getActivity());
        stateText.setTextColor(Color.parseColor("#FFC107"));
        ListView bets = new ListView(host.getActivity());
        betsAdapter = new ArrayAdapter<String>(host.getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        bets.setAdapter(betsAdapter);
        layout.addView(balanceText);
        layout.addView(stateText);
        // A height of zero with weight 1 lets the list fill whatever space the two text lines
        // leave.
        layout.addView(bets, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        int height = NineShowApplication.getScreenHeight(host.getActivity()) / 2;
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popup.setOutsideTouchable(true);
    }

    public void show() {
        ensureViews();
        refreshBalance();
        stateText.setText(betting ? "下注中" : "等待开局");
        View anchor = host.getView();
        if (anchor != null) {
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void refreshBalance() {
        if (balanceText != null && NineShowApplication.signedInUser != null) {
            balanceText.setText("余额：" + NineShowApplication.signedInUser.getMoney());
        }
    }

    public void startBetting() {
        betting = true;
        if (stateText != null) {
            stateText.setText("下注中");
        }
    }

    public void stopBetting() {
        betting = false;
        if (stateText != null) {
            stateText.setText("停止下注");
        }
    }

    /**
     * Only shown while betting, so a tick that arrives after stopBetting keeps the stop text. For
     * example, 12 gives "下注中 12s".
     */
    public void updateCountdown(int seconds) {
        if (stateText != null && betting) {
            stateText.setText("下注中 " + seconds + "s");
        }
    }

    public void updateBets(List<GameUserInfo> users) {
        if (betsAdapter == null || users == null) {
            return;
        }
        // Replaces every row each time. An empty list clears the panel, and a null list or an
        // unbuilt panel leaves it as it is.
        betsAdapter.clear();
        for (GameUserInfo user : users) {
            betsAdapter.add(user.getNickname() + "  " + user.getAllPrice());
        }
    }
}
