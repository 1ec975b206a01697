/*
 * Requests a user's growth data: getUserGrow sends the uid to "user/getUserGrow" through the short
 * HttpUtils call form, using the instance that ins() creates on first use.
 */
package com.aldano.game.server.api;

import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.StringResponseCallback;

import java.util.HashMap;

public class API_Personal {

    private static final String API_PERSONAL_SCHEME = "user/";
    public static final String MY_COLLECTION = "my_collection";
    public static final String DELETE_COLLECTION = "delete_collection";
    private static final String GET_GROW = "getUserGrow";

    private static API_Personal api = null;

    private API_Personal() {
    }

    public static API_Personal ins() {
        if (api == null) {
            api = new API_Personal();
        }
        return api;
    }

    /**
     * uid is the only field and is passed as given, with no login check.
     */
    public void getUserGrow(String tag, String uid, StringResponseCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpUtils.ins().connected(API_PERSONAL_SCHEME + GET_GROW, tag, map, callback);
    }

}
