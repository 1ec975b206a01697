/*
 * Wraps the match, TV-channel and related-video endpoints as POST requests through the shared
 * HttpUtils client. Each request carries a HashMap of form fields, the caller's tag and callback,
 * and OkGo's default cache mode. The methods from getMatchTabs through getCorrelationParticulars
 * prefix their path with the base address via getRealUrl. The summary, reservation, player and
 * team methods pass their path constants to HttpUtils as they are. Instances come from the
 * double-checked singleton in ins().
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.util.HashMap;

/**
 * 赛事接口列表
 */
public class  API_Match {




    private static final String MATCH_TABS="match/game/list";
    private static final String MATCH_LIST="match/game/schedule";
    private static final String MATCH_PARTICULARS="match/session/info";
    private static final String MATCH_SCHEDULE_LIST="match/game/session";
    private static final String MATCH_TV_CHANNEL = "match/windtv/channel";
    private static final String MATCH_TV_PROGRAMS = "match/windtv/programs";
    private static final String MATCH_TV_LIVE = "match/windtv/stream";
    private static final String MATCH_COMPETITION = "match/game/competition";
    private static final String MATCH_TV_info = "match/windtv/channelinfo";
    private static final String MATCH_TV_info_list = "match/windtv/videolist";
    private static final String MATCH_MATCH_LIST="match/windtv/channelvideo";
    /**
     * Requested by VideoMathHeadView when it builds its related-video rows.
     */
    private static final String NEWS_INFORMATION_CORRELATION = "match/windtv/related";//相关
     //赛事选项卡
    public void getMatchTabs(String tag, StringResponseCallback responseCallback){
        // Sends no fields; the result depends only on the endpoint.
        HashMap<String, Object> dataMap = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_TABS), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }

    //赛事选项卡铺平
    public void getMatchCompetion(String tag, String gameId, StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        // Only game_id is sent, with the caller's string passed unchanged.
        dataMap.put("game_id",gameId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_COMPETITION), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }

    //获得赛事列表
    public void getMatchList(String tag, String scheduleId, String matchId, StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        // Both ids are sent as strings in separate fields. The order of the puts has no effect,
        // because a HashMap keeps no order.
        dataMap.put("match_id",matchId);
        dataMap.put("schedule_id",scheduleId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_LIST), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }

    //获得赛事详情
    public void getMatchParticulars(String tag, String sessionId, StringResponseCallback responseCallback){

        HashMap<String, Object> dataMap = new HashMap<>();
        // The session id alone selects the detail record; no user token is attached.
        dataMap.put("session_id",sessionId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_PARTICULARS), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }

    //赛事获得赛程列表
    public void getMatchScheduList(String tag, String sessionId, String scheduleId, StringResponseCallback responseCallback){

        HashMap<String, Object> dataMap = new HashMap<>();
        // Sends the same session_id key as getMatchParticulars, plus schedule_id.
        dataMap.put("session_id",sessionId);
        dataMap.put("schedule_id",scheduleId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_SCHEDULE_LIST), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }

    public void getMatchTVChannel(String tag, StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_TV_CHANNEL), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }


    public void getMatchTVPrograms(String tag, StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_TV_PROGRAMS), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * Unlike its neighbours, this method takes a plain ResponseCallback rather than a
     * StringResponseCallback.
     */
    public void getMatchTVLive(String tag,  ResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_TV_LIVE), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    public void getMatchTVInfo(String tag, String channelId,  StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("channel_id",channelId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_TV_info), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * page is sent as an Integer and is not range-checked here.
     */
    public void getMatchTVInfoList(String tag, String channelId, int page,  StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("channel_id",channelId);
        dataMap.put("page",page);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_TV_info_list), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    public void getMatchTVListVideo(String tag, StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(MATCH_MATCH_LIST), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * VideoMathHeadView calls this with its parsed news id, which is 0 when the id could not be
     * parsed. The reply is the JSON list that view turns into rows.
     */
    public void getCorrelationParticulars(String tag, int newsId, StringResponseCallback responseCallback) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("news_id", newsId);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(NEWS_INFORMATION_CORRELATION), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }


    private static final String MATCH_SUMMARY_ALL = "match/summary_all";//比赛概况
    private static final String MATCH_RESERVE = "match/reserve";//预约比赛
    private static final String MATCH_CANCEL_RESERVE = "match/cancel_reserve";//取消预约
    private static final String PLAYER_MATCH_LIST = "match/player_matches";//选手近期比赛
    private static final String TEAM_DETAIL = "match/team_detail";//战队比赛详情

    //比赛概况
    public void getMatchSummayAll(String tag, String matchId, ResponseCallback responseCallback) {
        HashMap<String, Object> dataMap = new HashMap<>();
        // match_id is sent as a string here, while the two reservation methods send it as an int.
        dataMap.put("match_id", matchId);
        HttpUtils.ins().connected(HttpMethod.POST, MATCH_SUMMARY_ALL, tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    //预约比赛
    public void matchReserve(String tag, int matchId, ResponseCallback responseCallback) {
        HashMap<String, Object> dataMap = new HashMap<>();
        // The uid is read from UserManager at call time, so the request is tied to whichever user
        // is logged in at that moment.
        dataMap.put("uid", UserManager.ins().getUid());
        dataMap.put("match_id", matchId);
        HttpUtils.ins().connected(HttpMethod.POST, MATCH_RESERVE, tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    //取消预约
    public void cancelReserve(String tag, int matchId, ResponseCallback responseCallback) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("uid", UserManager.ins().getUid());
        // Sends the same fields as matchReserve and differs only in the path.
        dataMap.put("match_id", matchId);
        HttpUtils.ins().connected(HttpMethod.POST, MATCH_CANCEL_RESERVE, tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    //选手近期比赛
    public void getPlayerMatchList(String tag, int playerId, int start, int rows, ResponseCallback responseCallback) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("player_id", playerId);
        // start and rows are sent unchanged; this method does not check them.
        dataMap.put("start", start);
        dataMap.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, PLAYER_MATCH_LIST, tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    //战队比赛详情
    public void getTeamDetail(String tag, int teamId, int start, int rows, ResponseCallback responseCallback) {
        HashMap<String, Object> dataMap = new HashMap<>();
        // Sends the same paging fields as getPlayerMatchList, keyed by team_id instead of
        // player_id.
        dataMap.put("team_id", teamId);
        dataMap.put("start", start);
        dataMap.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.POST, TEAM_DETAIL, tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unsynchronized first check.
     */
    private static volatile API_Match api;
    public static API_Match ins(){
        if(api==null){
            synchronized (API_Match.class){
                if(api==null){
                    api=new API_Match();
                }
            }
        }
        return api;
    }

    /**
     * Uses the same base address as the other API classes in this package.
     */
    private String getRealUrl(String suffix) {
        return "https://api.gameapp.example/"+suffix;
    }
}
