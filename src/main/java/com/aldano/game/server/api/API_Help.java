/*
 * Returns the full user-help URL rather than sending a request: it builds a relative path with the
 * query "platform=2" and lets HttpUtils resolve it into a full URL.
 */
package com.aldano.game.server.api;

import com.aldano.gamefy.server.net.HttpUtils;

/**
 * Describe:帮助类
 */
public class API_Help {

    private static final String HELP = "help/";

    private static API_Help api = null;
    public static final String USER_HELP = "user_help";//用户帮助
    public static final String ACTOR_HELP = "actor_help";//主播帮助

    private API_Help() {

    }

    public static API_Help ins() {
        if (api == null) {
            api = new API_Help();
        }
        return api;
    }

    /**
     *获取帮助的完整链接
     * @return
     */
    public String help() {
        // This produces "help/user_help?platform=2" before HttpUtils turns it into a full URL.
        String url = HELP + USER_HELP + "?" + "platform" + "=" + 2;
        return HttpUtils.ins().getRequsetUrl(url);
    }
}
