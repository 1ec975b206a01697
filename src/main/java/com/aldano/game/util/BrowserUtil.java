/*
 * Turns a link, a topic, a player or an article into a screen start. Web addresses go either to
 * the in-app web screen, with the address in the "web_url" extra, or to any app that handles a
 * view intent. Every intent built here goes through start, so each method also works from a
 * non-activity context. Several public methods only forward to another one under a second name.
 */
package com.aldano.game.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.aldano.game.server.entry.Circle;
import com.aldano.game.server.entry.Player;
import com.aldano.game.server.entry.SearchInfoResult;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.game.ui.activity.PlayerDetailActivity;
import com.aldano.game.ui.activity.TopicDetailActivity;
import com.aldano.gamefy.ui.activity.InformationDetailActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.MainActivity;

/**
 * Opens the screens and web pages that links, banners and pushes point to.
 */
public class BrowserUtil {

    /**
     * Starting an activity from a context that is not an Activity, such as the application
     * context, needs FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the new screen in its own
     * task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openLogin(Context context) {
        LoginActivity.start(context);
    }

    /**
     * toLogin and startLogin both just forward to openLogin.
     */
    public static void toLogin(Context context) {
        openLogin(context);
    }

    public static void startLogin(Context context) {
        openLogin(context);
    }

    public static void openMainPage(Context context) {
        MainActivity.start(context);
    }

    /**
     * Opens the url in the app's web screen, or in the system browser when external is true.
     */
    public static void openUrl(Context context, String url, boolean external) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (external) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Intent intent = new Intent(context, GeneralWebActivity.class);
            intent.putExtra("web_url", url);
            // The web screen is told the page was not opened from a push.
            intent.putExtra("isFromPush", false);
            start(context, intent);
        }
    }

    /**
     * Same as openUrl with external false, so the page opens in the in-app web screen.
     */
    public static void openUrl(Context context, String url) {
        openUrl(context, url, false);
    }

    public static void openLink(Context context, String url, boolean external) {
        openUrl(context, url, external);
    }

    public static void openCircleDetail(Context context, Circle circle) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("circle_obj", circle);
        start(context, intent);
    }

    public static void toTopicDetail(Context context, Circle circle) {
        openCircleDetail(context, circle);
    }

    public static void openPlayerDetail(Context context, Player player) {
        Intent intent = new Intent(context, PlayerDetailActivity.class);
        intent.putExtra("player", player);
        start(context, intent);
    }

    public static void openInfoDetail(Context context, SearchInfoResult.Data.Item item) {
        try {
            // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric aid
            // such as "12a", so such items open nothing.
            InformationDetailActivity.start(context, Integer.parseInt(item.getAid()));
        } catch (NumberFormatException e) {
            // no article id to open
        }
    }
}
