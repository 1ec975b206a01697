/*
 * Builds the parameters for match, season, team, player, video and home-page queries and sends
 * each one to the shared HttpUtils client as a POST. Callers get the single instance through ins()
 * and call one method per query. Each reply reaches the caller only through the ResponseCallback
 * passed in, since no method returns data or keeps state between calls. Every request uses
 * CacheMode.DEFAULT and the true flag, so the methods differ only in path and parameter map. The
 * uuid argument always goes unchanged into the third slot of connected.
 */
package com.aldano.gamefy.server.api;

import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class API_Team {

    /**
     * Paths are relative strings with no host, and getRealUrl passes them on unchanged, so this
     * class adds no base address of its own.
     */
    private static final String TEAM_MATCH_LIST = "watch/getDayWatchResult";
    private static final String TEAM_MATCH_NEWS = "watch/getTeamNews";
    private static final String TEAM_MATCH_TIME = "watch/getSeasonAndResultListByGameId";//赛程列表
    private static final String TEAM_MATCH_DATA = "watch/getTeamById";
    private static final String TEAM_MATCH_PALYERINFO_TO_TEAMID = "watch/getPalyerInfoByTeamId";//通过队伍Id获取球员信息
    private static final String TEAM_MATCH_TEAM_INFO = "watch/getTeamIdInfoBySeasonId";//获取赛季队伍列表
    private static final String TEAM_MATCH_TEAM_WAR = "watch/getTeamSituation";//获取赛季队战绩
    private static final String TEAM_MATCH_VIDEO_HUIFANG = "watch/getVedioListByResultId";//回放
    private static final String TEAM_MATCH_USER_BET = "watch/getWatchResultUserBet";//这是对局下注信息
    private static final String TEAM_MATCH_USER_QUIZ = "watch/getWatchResultQuiz";//本场推荐信息
    private static final String TEAM_MATCH_ALLDATA_PLAYER = "watch/getWatchPlayerListBySeasonId";//获取赛季全部数据队员列表
    private static final String TEAM_MATCH_VIDEO = "watch/getheatVideo";//获取赛事视频
    private static final String TEAM_MATCH_VIDEO_DETAIL = "watch/getWatchVideoDetail";//获取赛事视频详情
    private static final String TEAM_MATCH_SEASON_INFO = "watch/getSeasonInfo";//获取赛季详情
    private static final String TEAM_MATCH_ALLDATA_SEASON = "watch/getSeasonListByGid";//获取赛季列表
    private static final String TEAM_MATCH_ALLDATA_TEAM = "watch/getWatchTeamListBySeasonId";//获取本赛季下队伍列表
    private static final String TEAM_MATCH_TEAM_DETAIL = "watch/getTeamInfo";//根据队伍id获取队队赛季信息接口


    private static final String TEAM_HOME_TAB_DATA = "watch/getWatchGame";//首页获取Tab
    private static final String TEAM_HOME_BANNER = "watch/getNearWatch";//热门赛事
    private static final String TEAM_HOME_NEAR_MATCH = "watch/getWatchLiveInfo";//获取最近赛事
    private static final String MATCH_RECOMMEND = "watch/getWatchResult";//每一场比赛详情
    private static final String MATCH_ALL_RECOMMEND = "watch/getAllWatchResult";//每一场比赛详情



    /**
     * Identity mapping that returns the path exactly as given. Because every method routes its
     * path through here, this is the one place a prefix or rewrite would reach all requests at
     * once.
     */
    private String getRealUrl(String url) {
        return url;
    }


    /**
     * Lazily created shared instance. It is volatile so that the double-checked lock in ins()
     * cannot hand another thread a partly built object.
     */
    private static volatile API_Team api = null;
    private API_Team() {
    }
    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test, run under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static API_Team ins() {
        if (api == null) {
            synchronized (API_Team.class) {
                if (api == null) {
                    api = new API_Team();
                }
            }
        }
        return api;
    }




    public void getVideoDetail(String uuid, String vid, String uid, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("vid", vid);
        // A null or empty uid is sent as an empty string, so the uid key is present even when the
        // caller has no user id; vid is sent as given.
        map.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_VIDEO_DETAIL), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchVideo(String uuid, int gameID, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameID);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_VIDEO), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * seasonId and page are put in as ints, unlike getMatchDataForPlayer, which converts its page
     * to text.
     */
    public void getMatchTeamSeason(String uuid, int seasonId, int page, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("seasonId", seasonId);
        map.put("page", page);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_TEAM_INFO), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchSeasonInfo(String uuid, int seasonId, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("seasonId", seasonId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_SEASON_INFO), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    /**
     * Both ids are always sent together; neither is checked here.
     */
    public void getMatchTeamWar(String uuid, int teamId, int seasonId, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", teamId);
        map.put("seasonId", seasonId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_TEAM_WAR), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    public void getMatchHomeTab(String uuid, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // The parameter map is empty, so the request carries only the path and the uuid.
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_HOME_TAB_DATA), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    /**
     * type is forwarded unchanged, and getMatchHomeNearMatch builds the same map for a different
     * path.
     */
    public void getMatchHomeBanner(String uuid, int type, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_HOME_BANNER), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    public void getMatchHomeNearMatch(String uuid, int type, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_HOME_NEAR_MATCH), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    public void getMatchTeamData(String uuid, int gameId, int seasonId, int start, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("seasonId", seasonId);
        map.put("start", start);
        // rows is always the string "20" while start comes from the caller, so only start changes
        // between successive page requests.
        map.put("rows", "20");
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_DATA), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchTeamTime(String uuid, int gameId, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_TIME), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchTeamNews(String uuid, String team, int start, ResponseCallback callback) {
        // The map holds only strings, so start is turned into text with "" + start; for example,
        // start 40 is sent as "40", and rows is fixed at "20" as in getMatchTeamData.
        Map<String, String> map = new HashMap<>();
        map.put("team", team);
        map.put("start", "" + start);
        map.put("rows", "20");
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_NEWS), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchList(String uuid, int seasonId, String time, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("seasonId", seasonId);
        // time is passed as a string without any parsing, so its format is not checked on this
        // side.
        map.put("time", time);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_LIST), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchDataForPlayer(String uuid, int seasonId, int page, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("seasonId", seasonId);
        // page is converted to text here, so page 2 is sent as "2", whereas getMatchTeamSeason
        // sends its page as an int.
        map.put("page", "" + page);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_ALLDATA_PLAYER), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    /**
     * The only parameter is gameId; the reply arrives through the callback like every other query
     * here.
     */
    public void getMatchSourceId(String uuid, int gameId, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_ALLDATA_SEASON), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    public void getMatchTeamPlayerInfo(String uuid, int teamId, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", teamId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_PALYERINFO_TO_TEAMID), uuid, map, CacheMode.DEFAULT, true, callback);
    }


    /**
     * Sends the same teamId and seasonId pair as getMatchTeamWar, but to a different path.
     */
    public void getMatchTeamDetail(String uuid, int teamId, int seasonId, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", teamId);
        map.put("seasonId", seasonId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_TEAM_DETAIL), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchTeamBet(String uuid, int teamId, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // The only key sent is teamId.
        map.put("teamId", teamId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_USER_BET), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchTeamQuiz(String uuid, int gameId, int resultId, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        // gameId and resultId are both required ints and are sent side by side.
        map.put("resultId", resultId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_USER_QUIZ), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchVideoHf(String uuid, int resultId, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // The only key sent is resultId.
        map.put("resultId", resultId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TEAM_MATCH_VIDEO_HUIFANG), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchRecommend(String uuid, int gameID, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // gameId is an int here and is the only parameter.
        map.put("gameId", gameID);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_RECOMMEND), uuid, map, CacheMode.DEFAULT, true, callback);
    }

    public void getMatchAllRecommend(String uuid, String gameId, int start, ResponseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // Unlike getMatchRecommend, gameId arrives as a String and is sent as given; start is an
        // int, and rows is fixed at "20".
        map.put("gameId", gameId);
        map.put("start", start);
        map.put("rows", "20");
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_ALL_RECOMMEND), uuid, map, CacheMode.DEFAULT, true, callback);
    }


}
