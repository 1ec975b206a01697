/*
 * Wraps the league and team endpoints under "nleague/": binding and updating a player's game
 * identity, creating, editing, joining and leaving teams, and reading leagues, battles, bonuses
 * and member lists. Every method builds a fresh map and passes it with the method, path, tag,
 * cache mode, a boolean flag and the callback to the shared HttpUtils client. Writes and
 * user-scoped reads add the uid, read from UserManager when called. League, bonus, battle and
 * member lookups send only their ids.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;

/**
 * 队伍接口
 */

public class API_Team {
    private static final String API_TEAM_SCHEME = "nleague/";
    /**
     * 绑定游戏id
     */
    private static final String PLAYER_BINDING = "player_binding";
    /**
     * 更新游戏信息
     */
    private static final String PLAYER_UPDATE = "player_update";
    /**
     * 获取玩家信息
     */
    private static final String PLAYER_INFO = "player_info";
    /**
     * 创建队伍
     */
    private static final String TEAM_ADD = "team_add";
    /**
     * 战队信息
     */
    private static final String TEAM_INFO = "team_dashboard";
    /**
     * 队员踢除
     */
    private static final String PLAYER_FIRE = "player_fire";
    /**
     * 队员退出
     */
    private static final String PLAYER_LEAVE = "player_leave";
    /**
     * 加入战队
     */
    private static final String TEAM_JOIN = "team_join";
    /**
     * 战队更新
     */
    private static final String TEAM_UPDATE = "team_update";
    /**
     * 战队日志
     */
    private static final String TEAM_LOG = "team_log";
    /**
     * 联赛列表
     */
    private static final String LEAGUE_LIST = "league_list";
    /**
     * 联赛详情
     */
    private static final String LEAGUE_DETAIL = "league_detail";
    /**
     * 联赛奖励列表
     */
    private static final String BONUS_LIST = "bonus_list";
    /**
     * 战役详情
     */
    private static final String BATTLE_DETAIL = "battle_detail";
    /**
     * 成员列表
     */
    private static final String TEAM_PLAYER_LIST = "team_player_list";
    /**
     * 战队报名
     */
    private static final String TEAM_SIGN = "team_sign";
    /**
     * 我的（已报名的）联赛列表
     */
    private static final String MY_LEAGUES = "my_leagues";
    /**
     * 获取队内赛详情
     */
    private static final String INNER_BATTLE = "inner_battle";


    /**
     * volatile makes sure that a thread seeing a non-null value in the unlocked check of ins()
     * also sees a fully built object.
     */
    private static volatile API_Team api = null;

    private API_Team() {
    }

    /**
     * Double-checked creation. The outer test skips the lock once the instance exists. The inner
     * test, under the class lock, stops two threads that both saw null from each building one.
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

    /**
     * 绑定游戏id
     *
     * @param tag
     * @param gid
     * @param gfrom
     * @param name
     * @param callback
     */
    public void bindGameid(String tag, int gid, int gfrom, String name, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("gid", gid);
        // The parameter gfrom travels under the key "gf", the same key addTeam uses. A reader of
        // the request body sees gf, not gfrom.
        params.put("gf", gfrom);
        params.put("name", name);
        HttpUtils.ins().connected(HttpMethod.POST, API_TEAM_SCHEME + PLAYER_BINDING,
                tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 完善游戏信息
     *
     * @param tag
     * @param gid
     * @param pid
     * @param name
     * @param callback
     */
    public void updatePlayerInfo(String tag, int gid, int pid, String name, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("gid", gid);
        // Same shape as bindGameid, but pid replaces gf and the post goes to "player_update".
        params.put("pid", pid);
        params.put("name", name);
        HttpUtils.ins().connected(HttpMethod.POST, API_TEAM_SCHEME + PLAYER_UPDATE,
                tag, params, CacheMode.DEFAULT, true, callback);
    }

    /***
     * 获取秀得游戏信息
     *
     * @param tag
     * @param gid
     * @param callback
     */
    public void getPlayerInfo(String tag, int gid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        // A GET for the current uid and the given game id, in the default cache mode.
        params.put("gid", gid);
        HttpUtils.ins().connected(HttpMethod.GET, API_TEAM_SCHEME + PLAYER_INFO,
                tag, params, CacheMode.DEFAULT, false, callback);
    }

    /**
     * @param tag
     * @param tname
     * @param tlogo
     * @param gid
     * @param gf
     * @param notice
     * @param callback
     */
    public void addTeam(String tag, String tname, String tlogo, int gid, int gf,
                        String notice, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        // tname and tlogo go under the plain keys "name" and "logo". gid and gf mirror the keys
        // sent when binding a game id.
        params.put("name", tname);
        params.put("logo", tlogo);
        params.put("gid", gid);
        params.put("gf", gf);
        params.put("notice", notice);
        HttpUtils.ins().connected(HttpMethod.POST, API_TEAM_SCHEME + TEAM_ADD,
                tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 更新队伍
     *
     * @param tag
     * @param tid
     * @param logo
     * @param notice
     * @param callback
     */
    public void updateTeam(String tag, int tid, String logo, String notice, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        // Only logo and notice are sent besides the ids, so the name and game of a team cannot
        // change through this call.
        params.put("tid", tid);
        params.put("logo", logo);
        params.put("notice", notice);
        HttpUtils.ins().connected(HttpMethod.POST, API_TEAM_SCHEME + TEAM_UPDATE,
                tag, params, CacheMode.DEFAULT, true, callback);
    }


    /**
     * 踢队员
     *
     * @param tag
     * @param tid
     * @param pid
     * @param callback
     */
    public void teamKick(String tag, int tid, int pid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("tid", tid);
        // pid names the member being removed, while uid is whoever makes the call. teamLeave sends
        // the same three values and differs only in posting to "player_leave".
        params.put("pid", pid);
        HttpUtils.ins().connected(HttpMethod.POST, API_TEAM_SCHEME + PLAYER_FIRE,
                tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 退出队伍
     *
     * @param tag
     * @param tid
     * @param pid
     * @param callback
     */
    public void teamLeave(String tag, int tid, int pid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("tid", tid);
        // Same body as teamKick. Here pid is the member leaving and tid the team being left.
        params.put("pid", pid);
        HttpUtils.ins().connected(HttpMethod.POST, API_TEAM_SCHEME + PLAYER_LEAVE,
                tag, params, CacheMode.DEFAULT, true, callback);
    }

    /**
     * 加入战队
     *
     * @param tag
     * @param tid
     * @param pid
     * @param gid
     * @param callback
     */
    public void teamJoin(String tag, int tid, int pid, int gid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("tid", tid);
        params.put("pid", pid);
        // Adds gid beside tid and pid, so the join names the game as well as the team and player.
        params.put("gid", gid);
        HttpUtils.ins().connected(HttpMethod.POST, API_TEAM_SCHEME + TEAM_JOIN,
                tag, params, CacheMode.DEFAULT, true, callback);
    }

    /***
     * 获取战队信息
     *
     * @param tag
     * @param tid
     * @param start
     * @param rows
     * @param callback
     */
    public void getTeamInfo(String tag, int tid, int start, int rows, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("tid", tid);
        // Paging values are passed through unchanged. With start 0 and rows 10, those two numbers
        // go with uid and tid to "team_dashboard".
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.GET, API_TEAM_SCHEME + TEAM_INFO,
                tag, params, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 获取战队动态
     *
     * @param tag
     * @param tid
     * @param start
     * @param rows
     * @param callback
     */
    public void getTeamLog(String tag, int tid, int start, int rows, ResponseCallback callback) {
        // Takes the same parameters as getTeamInfo and sends them to "team_log" instead.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("tid", tid);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.GET, API_TEAM_SCHEME + TEAM_LOG,
                tag, params, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 获取联赛列表
     *
     * @param tag
     * @param gid
     * @param start
     * @param rows
     * @param callback
     */
    public void getLeagueList(String tag, int gid, int start, int rows, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Here the game id goes under "gameId", unlike the "gid" key the team and player calls
        // use. No uid is included.
        params.put("gameId", gid);
        params.put("start", start);
        params.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.GET, API_TEAM_SCHEME + LEAGUE_LIST,
                tag, params, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 获取联赛详情
     *
     * @param tag
     * @param leagueId
     * @param teamId
     * @param callback
     */
    public void getLeagueDetail(String tag, int leagueId, int teamId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Uses the camel-case keys leagueId and teamId, where the team calls name a team "tid".
        params.put("leagueId", leagueId);
        params.put("teamId", teamId);
        HttpUtils.ins().connected(HttpMethod.GET, API_TEAM_SCHEME + LEAGUE_DETAIL,
                tag, params, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 获取联赛奖励列表
     *
     * @param tag
     * @param leagueId
     * @param callback
     */
    public void getBonusList(String tag, int leagueId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Keyed by the league alone, so the bonus list is the same for every user.
        params.put("leagueId", leagueId);
        HttpUtils.ins().connected(HttpMethod.GET, API_TEAM_SCHEME + BONUS_LIST,
                tag, params, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 获取对战信息
     *
     * @param tag
     * @param leagueId
     * @param battleId
     * @param callback
     */
    public void getBattleDetail(String tag, int leagueId, int battleId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("leagueId", leagueId);
        // The battle is looked up inside its league, so both ids are sent together.
        params.put("battleId", battleId);
        HttpUtils.ins().connected(HttpMethod.GET, API_TEAM_SCHEME + BATTLE_DETAIL,
                tag, params, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 获取成员列表
     *
     * @param tag
     * @param teamId
     * @param callback
     */
    public void getTeamMemberList(String tag, int teamId, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Reads members by team id alone, without the uid that getTeamInfo sends.
        params.put("tid", teamId);
        HttpUtils.ins().connected(HttpMethod.GET, API_TEAM_SCHEME + TEAM_PLAYER_LIST,
                tag, params, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 报名联赛
     *
     * @param tag
     * @param leagueId
     * @param gid
     * @param callback
     */
    public void teamSign(String tag, int leagueId, int gid, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // No team id is passed. Only uid, leagueId and gid are posted, so the team signed up is
        // not named in this request.
        params.put("uid", UserManager.ins().getUid());
        params.put("leagueId", leagueId);
        params.put("gid", gid);
        HttpUtils.ins().connected(HttpMethod.POST, API_TEAM_SCHEME + TEAM_SIGN,
                tag, params, CacheMode.DEFAULT, true, callback);
    }

    /***
     * 获取我的联赛列表
     *
     * @param tag
     * @param gid
     * @param teamId
     * @param start
     * @param rows
     * @param callback
     */
    public void getMyLeagues(String tag, int gid, int teamId, int start, int rows, ResponseCallback callback) {
        // A read sent as POST with the flag set to true, like the writes. tid, gid and the paging
        // values go alongside uid.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("tid", teamId);
        params.put("start", start);
        params.put("rows", rows);
        params.put("gid", gid);
        HttpUtils.ins().connected(HttpMethod.POST, API_TEAM_SCHEME + MY_LEAGUES,
                tag, params, CacheMode.DEFAULT, true, callback);
    }

    public void getInnerBattle(String tag,int leagueId,int round,int tid,ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.ins().getUid());
        params.put("tid", tid);
        params.put("leagueId", leagueId);
        params.put("round", round);
        // round is sent as given with leagueId and tid. This is the only POST in this class that
        // passes false for the flag.
        HttpUtils.ins().connected(HttpMethod.POST, API_TEAM_SCHEME + INNER_BATTLE,
                tag, params, CacheMode.DEFAULT, false, callback);
    }
}
