/*
 * Acts as the process-wide entry point. init or initWithCallback loads the
 * developer_config.properties asset into a static SdkConfig, merges the caller's InitParams into
 * it, then starts SdkInitializer's remote config fetch and install report. Results come back
 * through dispatchResult, which hands each code first to CallbackDispatcher and then to every
 * registered ResultListener; listeners are kept per listener type in a map guarded by this
 * object's lock. The sendRequest-style methods only forward to LoginApi, and the config getters
 * read keys from the static SdkConfig, returning "" or false before init has loaded it.
 */
package com.aldano.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aldano.sdk.config.InitParams;
import com.aldano.sdk.util.AppMetaUtils;
import com.aldano.sdk.util.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**************************************************************************
 * 1.初始化
 * 2.配置
 * 3.添加监听方法
 * 4.结果通知
 *************************************************************************/
public class GameSdk {
    public static final int STATUS_SUCCESS = 0x01;
    public static final int STATUS_FAILURE = 0x02;
    private static GameSdk instance = null;
    private Activity activity;
    private Application application;
    private ResponseHandler callback;
    private InitParams options;
    /**
     * Bound to the main looper in the constructor, so runnables passed to runOnMainThread run on
     * the UI thread.
     */
    private Handler handler;
    /**
     * Static, so it is shared by everything that calls getConfig; it stays null until init or
     * initWithCallback assigns it.
     */
    private static SdkConfig config;

    private GameSdk() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 游戏方sdk初始化
     */
    public static GameSdk getInstance() {
        if (instance == null) {
            instance = new GameSdk();
            LogUtils.info("AldaNoGameSDK.....init");
        }
        return instance;
    }

    /**
     * 游戏参数传递
     */
    private void initSdk(Activity activity, InitParams options) {
        // A null options argument only logs: the activity is not stored and no initialization
        // request is sent.
        if (options == null) {
            LogUtils.error("AldaNoGameConfig is null....");
        } else {
            LogUtils.debug("AldaNoGameSDK 初始化游戏参数" + options.toString());
            this.activity = activity;
            this.options = options;
            // config must already be assigned here; both init paths call loadConfig just before
            // initSdk. loadFromOptions only adds missing keys, so values from the properties file
            // win over options.
            config.loadFromOptions(this.options);
            SdkInitializer.getInstance().initAndReport();
        }
    }

    /**
     * developer_config.properties 读取游戏配置文件
     */
    public SdkConfig loadConfig(Context context) {
        Map attributes = AppMetaUtils.loadAssetProperties(context,
                "developer_config.properties");
        // A null map leaves SdkConfig's shared map as it was, since its constructor replaces the
        // map only for non-null input.
        return new SdkConfig(attributes);
    }

    /**
     * Each listener type maps to a mutable list created on first use; the methods that read or
     * change it are synchronized on this object.
     */
    private Map<Class<? extends Listener>, Collection<? extends Listener>> listenersByType = new HashMap();

    /**
     * Returns the stored list itself, not a copy; addListener and removeListener change it under
     * this object's lock.
     */
    public synchronized <T extends Listener> Collection<T> getOrCreateListeners(Class<T> type) {

        Collection listeners = (Collection) this.listenersByType.get(type);
        if (listeners == null) {
            listeners = new ArrayList();
            this.listenersByType.put(type, listeners);
        }
        return listeners;
    }

    /**
     * The read-only view still reflects later changes to the list, which is why dispatchResult
     * copies it.
     */
    private <T extends Listener> Collection<T> getListeners(Class<T> type) {
        Collection listeners = getOrCreateListeners(type);
        return Collections.unmodifiableCollection(listeners);
    }

    public void dispatchResult(int code, String msg) {
        LogUtils.info("AldaNoSDK Action Result:code:" + code + ";msg:" + msg);
        // If init ran without a handler, null is passed and nothing is bound; the dispatcher keeps
        // the first non-null handler it ever receives.
        CallbackDispatcher.getInstance().bindCallback(callback).dispatch(code, msg);
        Collection satisfied;
        // The copy is taken under the lock so the listeners then run outside it, and a listener
        // may add or remove listeners during notification without disturbing the iteration.
        synchronized (this) {
            satisfied = new ArrayList(getListeners(ResultListener.class));
        }
        Iterator listener = satisfied.iterator();
        while (listener.hasNext()) {
            ResultListener sdkListener = (ResultListener) listener.next();
            sdkListener.notifyResult(code, msg);
        }
    }

    /**
     * Stores no handler, so results reach only ResultListeners unless a handler was bound to
     * CallbackDispatcher earlier.
     */
    public void init(Activity activity, InitParams params) {
        config = loadConfig(activity);
        initSdk(activity, params);
    }

    public void initWithCallback(Activity activity, InitParams params, ResponseHandler callback) {
        // Rejects a null handler before any state is changed.
        if (callback == null) {
            throw new NullPointerException("The IAldaNoSDKCallBack can not be null!");
        }
        this.callback = callback;
        config = loadConfig(activity);
        initSdk(activity, params);
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void addResultListener(ResultListener listener)
    {
        addListener(ResultListener.class, listener);
    }

    public void setRequestListener(LoginCallback callback){
        LoginApi.autoLogin(callback);
    }

    public synchronized <T extends Listener> void addListener(Class<T> type, T listener) {
        getOrCreateListeners(type).add(listener);
    }

    public void runOnMainThread(Runnable runnable) {
        // handler is set in the constructor, so the activity fallback is used only if it is null;
        // when both are null the runnable is not run.
        if (handler != null) {
            handler.post(runnable);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void sendRequest(String featureName, int id, LoginCallback callback) {
        LoginApi.sendVerifyCode(featureName, id, callback);
    }

    public void sendRequest(String featureName, LoginCallback callback) {
        LoginApi.refreshUserInfo(featureName, callback);
    }

    public void sendRequest(String actoken, String featureName, LoginCallback callback) {
        LoginApi.loginWithPassword(actoken, featureName, callback);
    }

    public void sendRequest(String param, String loginSource, String featureName, int type, int positionX, LoginCallback callback) {
        LoginApi.submitVerifyCode(param, loginSource, featureName, type, positionX, callback);
    }

    public void sendRequest(String param, String actoken, String nickname, LoginCallback callback) {
        LoginApi.resetPasswordByPhone(param, actoken, nickname, callback);
    }

    public void sendRequest(String param, String loginSource, String actoken, String featureName, LoginCallback callback) {
        LoginApi.changePassword(param, loginSource, actoken, featureName, callback);
    }

    public Application getApplication() {
        return application;
    }

    public synchronized <T extends Listener> void removeListener(Class<T> type, T listener) {
        getOrCreateListeners(type).remove(listener);
    }

    public void sendSignedRequest(String featureName, LoginCallback callback) {
        LoginApi.fetchAccountInfo(featureName, callback);
    }

    public void sendSignedRequest(String featureName, String name, LoginCallback callback) {
        LoginApi.loginWithAccount(featureName, name, callback);
    }

    public void sendSignedRequest(String featureName, String actoken, String appid, LoginCallback callback) {
        LoginApi.loginWithThirdParty(featureName, actoken, appid, callback);
    }

    public void sendSignedRequest(String featureName, String password, String nickname, String appid, LoginCallback callback) {
        LoginApi.resetPasswordWithCode(featureName, password, nickname, appid, callback);
    }

    public SdkConfig getConfig() {
        return config;
    }

    public void sendFormRequest(String featureName, String pointType, LoginCallback callback) {
        LoginApi.reloginByToken(featureName, pointType, callback);
    }

    public void sendFormRequest(String featureName, String appid, String name, LoginCallback callback) {
        LoginApi.changeSecurityPassword(featureName, appid, name, callback);
    }

    public void sendFormRequest(String featureName, String appid, String name, String password, LoginCallback callback) {
        LoginApi.bindPhoneWithCode(featureName, appid, name, password, callback);
    }

    public Activity getActivity() {
        return activity;
    }

    public void sendTrackedRequest(String item, String source, LoginCallback callback) {
        LoginApi.loginWithSmsCode(item, source, callback);
    }

    public void sendTrackedRequest(String featureName, String activityId, String name, LoginCallback callback) {
        LoginApi.updatePayPassword(featureName, activityId, name, callback);
    }

    //配置文件中数据
    public boolean isDebugMode() {
        // Each getter returns its default when config is null, that is, before init has run.
        return config == null ? false : config.getBoolean("key_isDebugState");
    }

    public String getAppId() {
        return config == null ? "" : config.getString("appID");
    }

    public String getAppKey() {
        return config == null ? "" : config.getString("appKey");
    }

    public String getAppSecret() {
        return config == null ? "" : config.getString("appSecret");
    }

    public String getPackageId() {
        return config == null ? "" : config.getString("nj_package_id");
    }

    public String getChannelId() {
        return config == null ? "" : config.getString("nj_channel_id");
    }

    public String getChildId() {
        return config == null ? "" : config.getString("nj_child_id");
    }

    public String getAcid() {
        return config == null ? "" : config.getString("nj_acid");
    }

    public String getTrackingAppKey() {
        return config == null ? "" : config.getString("nj_trackingAppKey");
    }
}
