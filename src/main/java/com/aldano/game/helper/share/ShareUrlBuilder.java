/*
 * Turns a share type and an id into the address of the matching share page on the H5 information
 * service, with separate builders for corps and league pages. The get methods only forward to
 * these.
 */
package com.aldano.game.helper.share;

import com.aldano.gamefy.server.net.ServerAddressManager;

/**
 * Builds the H5 page addresses that shares link to. Types: 1 video, 2 information, 3 match,
 * 4 topic.
 */
public class ShareUrlBuilder {

    private static final String[] PAGES = {"", "video", "information", "match", "topic"};
    private static ShareUrlBuilder instance;

    public static synchronized ShareUrlBuilder ins() {
        if (instance == null) {
            instance = new ShareUrlBuilder();
        }
        return instance;
    }

    public static ShareUrlBuilder getInstance() {
        return ins();
    }

    public String buildShareUrl(int type, Object id) {
        // Types 1 to 4 pick a page from PAGES and anything else, including 0, falls back to index;
        // e.g. buildShareUrl(2, 15) ends in share/information.html?id=15 and buildShareUrl(9, 15)
        // in share/index.html?id=15.
        String page = type > 0 && type < PAGES.length ? PAGES[type] : "index";
        return ServerAddressManager.H5_INFORMATION_SERVICE + "share/" + page + ".html?id=" + id;
    }

    public String getShareUrl(int type, Object id) {
        return buildShareUrl(type, id);
    }

    public String buildCorpsShareUrl(Object corpsId) {
        return ServerAddressManager.H5_INFORMATION_SERVICE + "share/corps.html?id=" + corpsId;
    }

    public String getMatchShareUrl(Object leagueId) {
        return ServerAddressManager.H5_INFORMATION_SERVICE + "share/league.html?id=" + leagueId;
    }
}
