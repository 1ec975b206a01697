/*
 * Sends match-data requests as POSTs through HttpUtils: weekly schedules, season lists, live
 * recommendations, team data, season home data, bet lists and bet placement. Each method builds a
 * new parameter map and hands its path constant straight to HttpUtils.connected, with no
 * getRealUrl step, along with the caller's tag and callback. The only shared state is the
 * singleton that ins() creates.
 */
package com.aldano.gamefy.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 *@discripe: 游戏数据接口
 */
public class API_GMatch {


    /**
     * Not volatile; ins() assigns it on the first call without taking a lock.
     */
    private static API_GMatch api = null;

    private API_GMatch(){}

    /**
     * Creates the instance when it finds the field null and returns the same object on later
     * calls.
     */
    public static API_GMatch ins(){
        if(api == null){
            api = new API_GMatch();
        }
        return api;
    }

    /**
     * These paths are passed to HttpUtils exactly as written. Unlike the other API classes here,
     * this one has no getRealUrl hook.
     */
    private static final String GAME_LIST="new_match/getMatchGame";
    private static final String GAME_CMATCH="new_match/getCMatchByWeek";
    private static final String GAME_MATCH_LIST="new_match/getSeasonList";
    private static final String GAME_MATCH_TUIJIAN = "new_match/getMatchLiveList";
    private static final String GAME_TEAM_DATA="new_match/getCTeamData";
    private static final String GAME_HOME_BY_SEASONID="new_match/getIndexBySeasonId";
    private static final String GAME_GAESS="g_match/getBetList";
    private static final String GAME_BET="g_match/gMatchBet";

    /**
     * 获取队伍球员数据
     */
    public void getGameTeamData(String tag,String aTeamId,String bTeamId,
                              String seasonId,ResponseCallback responseCallback){
        // Sends both team ids and the season id; none is checked for null or empty before sending.
        HashMap<String,Object> params = new HashMap<>();
        params.put("aTeamId",aTeamId);
        params.put("bTeamId",bTeamId);
        params.put("seasonId",seasonId);
        HttpUtils.ins().connected(HttpMethod.POST, GAME_TEAM_DATA, tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     * The two overloads take yearWeek as an int or as a String. Both send it under the same key
     * with the same seasonId and cid, so the map holds an Integer or text depending on which
     * overload is called.
     */
    public void getGameCMatch(String tag,int yearWeek,int cid,int seasonId,
                              ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("yearWeek",yearWeek);
        params.put("seasonId",seasonId);
        params.put("cid",cid);
        HttpUtils.ins().connected(HttpMethod.POST, GAME_CMATCH, tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    public void getGameCMatch(String tag,String yearWeek,int cid,int seasonId,
                              ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("yearWeek",yearWeek);
        params.put("seasonId",seasonId);
        params.put("cid",cid);
        HttpUtils.ins().connected(HttpMethod.POST, GAME_CMATCH, tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    /**
     * Sends an empty map, so the request carries no parameters.
     */
    public void getGameMatchTj(String tag,
                              ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, GAME_MATCH_TUIJIAN, tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    public void getGameMatchList(String tag,int gid, int cGid,
                              ResponseCallback responseCallback){
        // gid and cGid both come from the caller. getGameHomeBySeason sends the same cGid key but
        // always sets gid to 0.
        HashMap<String,Object> params = new HashMap<>();
        params.put("gid",gid);
        params.put("cGid",cGid);
        HttpUtils.ins().connected(HttpMethod.POST, GAME_MATCH_LIST, tag, params, CacheMode.DEFAULT, true,responseCallback);
    }

    public void getGameHomeBySeason(String tag,int cGid,int seasonId,
                                 ResponseCallback responseCallback){
        HashMap<String,Object> params = new HashMap<>();
        // gid is always 0 here; only cGid and seasonId vary.
        params.put("gid",0);
        params.put("cGid",cGid);
        params.put("seasonId",seasonId);
        HttpUtils.ins().connected(HttpMethod.POST, GAME_HOME_BY_SEASONID, tag, params, CacheMode.DEFAULT, true,responseCallback);
    }




    public void getGameList(String tag,ResponseCallback responseCallback){
        // The map stays empty; this list request carries no parameters.
        HashMap<String,Object> params = new HashMap<>();

        HttpUtils.ins().connected(HttpMethod.POST, GAME_LIST, tag, params, CacheMode.DEFAULT, true,responseCallback);
    }



    public void gameGuess(String tag,String resultId,ResponseCallback responseCallback)
    {
        // Only resultId is sent; no user id is included.
        HashMap<String,Object> params = new HashMap<>();
        params.put("resultId",resultId);
        HttpUtils.ins().connected(HttpMethod.POST, GAME_GAESS, tag, params, CacheMode.DEFAULT, true,responseCallback);
    }




    /**
     * Every bet field is passed as a String. uid is read from UserManager when the call is made
     * rather than taken from the caller.
     */
    public void gameBet(String tag,String betId,String betNum, String resultId,String gid,String teamId,String coin,String quizsId,ResponseCallback responseCallback)
   {
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("betId",betId);
        params.put("betNum",betNum);
        params.put("resultId",resultId);
        params.put("gid",gid);
        params.put("teamId",teamId);
        params.put("coin",coin);
        params.put("quizsId",quizsId);
        HttpUtils.ins().connected(HttpMethod.POST, GAME_BET, tag, params, CacheMode.DEFAULT, true,responseCallback);
    }








}
