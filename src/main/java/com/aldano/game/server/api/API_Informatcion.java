/*
 * Sends POST requests for channel tabs, the user's navigation tabs and upload tokens. Each one
 * goes to the shared HttpUtils client with a HashMap of form fields and OkGo's default cache mode.
 * Callers reach the class through the lazily created instance from ins(), and each endpoint
 * address is the fixed base plus a path constant.
 */
package com.aldano.game.server.api;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.gamefy.server.net.HttpMethod;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.util.HashMap;

public class API_Informatcion {

    private static final String TABS="common/channel";
    /**
     * The paths are appended to the base address, which already ends in a slash.
     */
    private static final String TABS_SELECT="common/release_channel_list";

    private static final String WEB_IMAGE_OPENID="auth/token/get_token";
    private static final String PRO_TABS="common/my_navi";
    private static final String GET_UPDATE_IMAGE_OPENID = "dynamic/token/get_token";
    private static final String GET_UPDATE_VOIDE_OPENID = "news/token/get_video_token";
    /**
     * type is concatenated into a string, so a null type is sent as "null". The token field is
     * added only while a user is logged in.
     */
    public void tabs(String tag,String type,ResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("news_type",""+type);
        if(UserManager.ins().isLogin()){
            dataMap.put("token",""+ UserManager.ins().getToken());
        }
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TABS), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }
    /**
     * Sends the same fields as tabs, but to the release-channel list path.
     */
    public void tabsSelect(String tag,String type,ResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("news_type",""+type);
        if(UserManager.ins().isLogin()){
            dataMap.put("token",""+ UserManager.ins().getToken());
        }
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(TABS_SELECT), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }

    /**
     * Sends an empty field map, with no token even when a user is logged in.
     */
    public void productTabs(String tag,ResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(PRO_TABS), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);

    }

    /**
     * suffix is sent under the key video_suffix.
     */
    public void getUpdateVoideOpenid(String tag,String suffix,StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("video_suffix",suffix);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GET_UPDATE_VOIDE_OPENID), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * num is boxed into the map as an Integer, not a string.
     */
    public void getUpdateOpenids(String tag,int num,StringResponseCallback responseCallback){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("num",num);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(GET_UPDATE_IMAGE_OPENID), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * The callback comes before the type argument here, and type is sent under the key suffix.
     */
    public void upWebOpenids(String tag,StringResponseCallback responseCallback,String type){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("suffix",type);
        HttpUtils.ins().connected(HttpMethod.POST, getRealUrl(WEB_IMAGE_OPENID), tag, dataMap, CacheMode.DEFAULT, true, responseCallback);
    }

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unsynchronized first check.
     */
    private static volatile API_Informatcion api;
    public static API_Informatcion ins(){
        if(api==null){
            synchronized (API_Informatcion.class){
                if(api==null){
                    api=new API_Informatcion();
                }
            }
        }
        return api;
    }




    /**
     * Plain concatenation; the suffix is neither encoded nor checked.
     */
    private String getRealUrl(String suffix) {
        return "https://api.gameapp.example/"+suffix;
    }
}
