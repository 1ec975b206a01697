package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.library.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:竞猜接口类
 */
public class API_Guess {
    /**
     * Prefix, e.g. "guess/" + GUESS_BET gives "guess/userBetToken".
     */
    private static final String GUESS = "guess/";
    /**
     * volatile makes the double-checked lock in ins() work, so no thread sees a half-built
     * instance.
     */
    private static volatile API_Guess api = null;
    private static final String MATCH_GUESS_LIST = "selectBySeasonBattle";//赛事竞猜列表
    private static final String MY_GUESS_LIST = "userGamingList";//我的竞猜列表
    //用户竞猜下注
    private static final String GUESS_BET = "userBetToken";
    private API_Guess() {

    }

    public static API_Guess ins() {
        if (api == null) {
            synchronized (API_Guess.class) {
                if (api == null) {
                    api = new API_Guess();
                }
            }
        }
        return api;
    }

    /**
     * 赛事竞猜列表
     *
     * @param callback
     * @param tag      请求标记  对应 activity context
     * @param seasonBattleRoundId 三级赛事ID
     */
    public void getMatchGuessList(String tag, int seasonBattleRoundId, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("seasonBattleRoundId", seasonBattleRoundId);
        // Both list queries use HttpMethod.GET; only the bet goes as POST.
        HttpUtils.ins().connected(HttpMethod.GET, GUESS + MATCH_GUESS_LIST, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 我的竞猜列表
     *
     * @param callback
     * @param tag      请求标记  对应 activity context
     * @param userId 用户ID
     */
    public void getMyGuessList(String tag,String userId, int start, int rows, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // This class sends the user as "userId", not "uid" as the other API classes do.
        param.put("userId", userId);
        param.put("start", start);
        param.put("rows", rows);
        HttpUtils.ins().connected(HttpMethod.GET, GUESS + MY_GUESS_LIST, tag, param, CacheMode.DEFAULT, false, callback);
    }

    /**
     * 竞猜下注
     *
     * @param callback
     * @param tag      请求标记  对应 activity context
     * @param userId                用户id
     * @param costToken             下注竟币
     * @param optionId              竞猜选项id
     * @param optionAttributeId     对应赛事选手ID
     * @param optionAttributeName   对应赛事选手姓名
     * @param guessGameId           竞猜游戏id
     * @param gainPercent           赔率
     */
    public void guessBet(String tag,String userId, int costToken, int optionId, int optionAttributeId, String optionAttributeName, int guessGameId, String gainPercent, ResponseCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        // costToken is sent as given; nothing here checks it against a balance.
        param.put("costToken", costToken);
        param.put("optionId", optionId);
        param.put("optionAttributeId", optionAttributeId);
        param.put("optionAttributeName", optionAttributeName);
        param.put("guessGameId", guessGameId);
        // gainPercent is passed as the given String, without parsing or rounding.
        param.put("gainPercent", gainPercent);
        HttpUtils.ins().connected(HttpMethod.POST, GUESS + GUESS_BET, tag, param, CacheMode.DEFAULT, true, callback);
    }
}
