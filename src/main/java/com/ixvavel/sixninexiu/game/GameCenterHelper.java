/*
 * Runs the in-app game center: it fetches the game list from the server, caches the raw JSON in
 * shared preferences, and splits it into a room list and a discovery list. A tap on a game is
 * routed by its type to a web page, a built-in feature or an external game app. For an app game
 * the path is onClick or startDZPKGame, then isPluginApkInstalled, which may show the install or
 * update dialog and hand the download to UpdateService. Once the game is installed, one of two
 * token requests runs and its callback calls enterGame. All state is static: the three lists, the
 * shared loading dialog, the preferences handle and the flag recording a declined optional update.
 */
package com.ixvavel.sixninexiu.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.VersionResultInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GameCenterHelper {
    /**
     * Set to true only when the user cancels an optional update dialog (is_force_update 0). From
     * then on installApk skips such dialogs and isPluginApkInstalled lets the installed older
     * version launch. Nothing in this class resets it, so it lasts as long as the process.
     */
    private static boolean isUpdate = false;


    /**
     * Full game list from the last successful load or, when empty, restored from the cached JSON
     * by getVersionListData; it is replaced by a new list object, not edited in place.
     */
    private static List<Version> versionList = new ArrayList<>();// 游戏中心
    /**
     * Filled by initSperateVersionList, which clears and refills this object in place, so a
     * reference held by a caller sees the new contents.
     */
    private static List<Version> roomVersionList = new ArrayList<>();// 房间内的游戏
    private static List<Version> discoveryVersionList = new ArrayList<>();// 发现页的游戏
    /**
     * Holds whichever loading dialog a token request showed last; both token requests dismiss it
     * in onSuccess and onFailure.
     */
    private static Dialog mDialog;
    /**
     * Opened lazily on first use; the key versionGame in the GAMEVERSION preferences holds the raw
     * list JSON written by setVersionGameSpf.
     */
    public static  SharedPreferences versionGameSpf;


    /**
     * Called by loadVersionList only after a code-200 response has been stored and split; it is
     * not called when the load fails.
     */
    public interface OnLoadVersionCallBack {
         void onLoadSuccess();
    }

    /**
     * Receives the game token on success only; a failed request, a non-200 code or a bad body
     * never reaches it, so the caller gets no failure signal.
     */
    public interface GetTokenCallBack {
         void getTokenSuccess(String token);
    }

    /**
     * 启动德州扑克游戏
     */
    public static void startDZPKGame(final Context context, final Version version, final int installPattern) {
        if (version == null) {
            Log.i("GameCenterHelper", "version 为空");
            return;
        }
        // Stops whenever the game is not ready to launch; isPluginApkInstalled may already have
        // shown an install dialog or started installing a downloaded APK.
        if (!isPluginApkInstalled(context, version, installPattern)) {
            return;
        }
        // Without a logged-in user only the login screen opens, and the game must be tapped again
        // after login.
        if (NineShowApplication.userBase == null) {
            CommonUtil2.openLogin(context);
        } else if (TextUtils.equals(version.getGame_name(), "德州扑克")) {
            DZPKGameAuthorize(context, version.getGameId(), new GetTokenCallBack() {
                @Override
                 public void getTokenSuccess(String token) {
                    // The callback runs after the network reply, so userBase is read again at that
                    // point rather than captured earlier.
                    enterGame(NineShowApplication.userBase.getToken(), token, context, version);
                }
            });

        } else {
            thirdGameAuthorize(context, version.getGameId(), "https://api.liveapp.example/game/common/genToken", new GetTokenCallBack() {
                @Override
                public void getTokenSuccess(String token) {
                    enterGame(NineShowApplication.userBase.getToken(), token, context, version);
                }
            });
        }
    }

    /**
     * Starts the game app's activity by explicit package and class name, passing the app user
     * token, the game token and the game id as extras. NEW_TASK lets a non-Activity context start
     * it.
     */
    private static void enterGame(String userToken, String token, Context context, Version version) {
        ComponentName cn = new ComponentName(version.getPackage_name(),
                version.getLaunch_activity_name());
        Intent intent = new Intent();
        intent.putExtra("userToken", userToken);
        intent.putExtra("token", token);
        intent.putExtra("gameId", version.getGameId());
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 判断安装包览的游戏是否安装
     */
    public static boolean isPluginApkInstalled(Context context, Version version, final int installPattern) {
        // True means the caller may launch now. The cases are checked in order: installed at the
        // same or a newer version; a downloaded APK of more than 10000 bytes is handed to the
        // installer; not installed with no download running shows the install dialog; an older
        // version installed shows the update dialog; otherwise, while a download runs, a toast is
        // shown.
        boolean isInstall = false;
        // Version code advertised by the server, compared against the installed package's code by
        // doType.
        int localVersionCode = version != null ? version.getVersion_code() : 0;
        String url = version.getApp_download_url();
        // Local file path taken from the last segment of the download URL, the same mapping
        // GameFileUtil.createFile uses.
        String localPath = GameFileUtil.getApkLocalPath(url);
        File mApkFile = new File(localPath);
        int iType = GameFileUtil.doType(context.getPackageManager(), version.getPackage_name(), localVersionCode);

        if (iType == GameFileUtil.INSTALLED) {
            isInstall = true;
        } else
            // 文件下载完成但没有安装
            if (GameFileUtil.isApkDownload && mApkFile != null
                    && mApkFile.exists() && mApkFile.length() > 10000) {
                UpdateService.installApk(context, mApkFile);
            } else
                // 游戏未安装,并且更新服务没有再下载
                if (iType == GameFileUtil.UNINSTALLED && !UpdateService.isDownloading) {
                    installApk(context, version,
                            context.getString(R.string.dialog_title_install, version.getGame_name()), false, installPattern);
                } else
                    // 安装了游戏但是有新版本
                    if (iType == GameFileUtil.INSTALLED_UPDATE && !UpdateService.isDownloading) {
                        // After an optional update has been declined, installApk returns at once
                        // and this check lets the old version launch. For example, is_force_update
                        // 0 with isUpdate true gives true, while a non-zero value keeps returning
                        // false until updated.
                        installApk(context, version,
                                context.getString(R.string.dialog_title_update), true, installPattern);
                        if (isUpdate && version.getIs_force_update() == 0) {
                            isInstall = true;
                        }
                    } else if (UpdateService.isDownloading) {//正在下载更新
                        Toast.makeText(context, "正在下载中，请稍等", Toast.LENGTH_SHORT).show();
                    }
        return isInstall;
    }

    /**
     * 安装更新游戏
     */
    public static void installApk(final Context context, final Version version,
                                  String title, boolean isUpdateApk, final int installPattern) {
        // Skips the dialog for an optional update already declined in this process; install
        // dialogs and forced updates are shown every time.
        if (isUpdate && isUpdateApk && version.getIs_force_update() == 0) return;
        StatisticsHelper.onPageStart(context, "90112");
        // Cleared so that isPluginApkInstalled does not take the install-existing-file branch
        // until the flag is set true again.
        GameFileUtil.isApkDownload = false;
        // The context must be an Activity. The dialog width is three quarters of the screen width,
        // e.g. 1080 px gives 810.
        int Width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        // The window's content and width are set after show(), replacing the layout AlertDialog
        // builds when shown.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Width * 3 / 4;
        window.setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.ns_checkupdate_util, null);
        window.setContentView(view);
        // For an update that has release notes the notes are shown; otherwise the title string
        // passed in is shown.
        final String content = (isUpdateApk && !TextUtils.isEmpty(version.getVersion_info())) ? version.getVersion_info() : title;

        LinearLayout llUpdataContent = (LinearLayout) view.findViewById(R.id.ll_updata_content);
        // Fixes the content area at 250 by 180 dp, converted to pixels for the current screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil2.dip2px(NineShowApplication.appContext, 250.0F), CommonUtil2.dip2px(NineShowApplication.appContext, 180.0F));
        llUpdataContent.setLayoutParams(layoutParams);

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText(version.getGame_name());
        TextView updateContent = (TextView) view.findViewById(R.id.update_content);
        // The version row and the ignore option of the shared update layout are hidden for games.
        view.findViewById(R.id.rl_version).setVisibility(View.GONE);
        view.findViewById(R.id.ll_ignore_view).setVisibility(View.GONE);

        updateContent.setText(content);
        TextView update = (TextView) view.findViewById(R.id.update);
        update.setText(R.string.dialog_positive);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setText(R.string.dialog_negative);

        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                StatisticsHelper.onPageStart(context, "90113");
                // Confirming starts UpdateService with the game name, download URL and install
                // pattern as extras. The dialog closes whether or not the service was started.
                Intent intent = new Intent(context, UpdateService.class);
                if (version != null) {
                    intent.putExtra("KeyGameName", version.getGame_name());
                    intent.putExtra("KeyDownUrl", version.getApp_download_url());
                    intent.putExtra("installpattern", installPattern);
                    context.startService(intent);
                } else {
                    Toast.makeText(context, "请检查当前网络是否畅通，", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Only declining an optional update sets isUpdate; declining an install or a
                // forced update leaves it unchanged, so that dialog appears again next time.
                if (isUpdateApk && version.getIs_force_update() == 0) {
                    isUpdate = true;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 游戏授权
     */
    public static void thirdGameAuthorize(final Context context, String gameId, String url, final GetTokenCallBack mCallBackToken) {
        // Does nothing without a logged-in user, so the callback is never called.
        if (NineShowApplication.userBase == null) return;
        // Tokens are cached in MySharedPrefs per user id under the game id, with the date they
        // were fetched under the game id plus "Data".
        String token = MySharedPrefs.read(context, (NineShowApplication.userBase.getUid() + ""), gameId);


        if (!TextUtils.isEmpty(token)) {
            String dataUpdateTime = MySharedPrefs.read(context, (NineShowApplication.userBase.getUid() + ""), gameId + "Data");
            // A cached token is reused only on the same date string it was saved under, as
            // returned by CommonUtil2.getCurrentDate. Otherwise a fresh token is requested.
            if (dataUpdateTime != null && dataUpdateTime.equals(CommonUtil2.getCurrentDate())) { // 本地时间与数据获取时间相等代表游戏时效没有过期
                mCallBackToken.getTokenSuccess(token);
                return;
            }
        }
        AsyncHttpClient client = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("game_id", gameId);
        params.put("os", "android");
        // The user token goes in the query string; game_id and os=android are sent as request
        // parameters.
        client.get(url + "?token=" + NineShowApplication.userBase.getToken(), params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Casts the context to Activity for the loading dialog, which both completion
                // handlers dismiss before doing anything else.
                mDialog = CommonUtil2.createLoadingDialog((Activity) context, "加载游戏中……", true);
                mDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                                  Throwable error) {
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                CommonUtil2.showMessage("服务器连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                // A null body does nothing further: no message and no callback.
                if (responseBody != null) {
                    try {
                        JSONObject response = new JSONObject(responseBody);
                        // Only code 200 counts as success. The token is read from data.token and
                        // stored with today's date before the callback runs, so a second call on
                        // the same day skips the network.
                        if (response.optInt("code") == 200) {
                            Log.i("GameCenterHelper", "获取游戏数据，保存到本地");
                            JSONObject data = response.getJSONObject("data");
                            String token = data.getString("token");
                            MySharedPrefs.write(context, (NineShowApplication.userBase.getUid() + ""), gameId, token);
                            MySharedPrefs.write(context, (NineShowApplication.userBase.getUid() + ""), gameId + "Data", CommonUtil2.getCurrentDate());
                            mCallBackToken.getTokenSuccess(token);
                        } else {
                            CommonUtil2.showMessage("获取游戏token失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtil2.showMessage("获取游戏token失败");
                    }
                }
            }
        });
    }

    /**
     * 德州扑克游戏授权
     */
    public static void DZPKGameAuthorize(Context context, String gameId, final GetTokenCallBack mCallBackToken) {
        // Same request flow as thirdGameAuthorize but with no local cache, so every launch asks
        // the server.
        if (NineShowApplication.userBase == null) return;
        AsyncHttpClient client = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("game_id", gameId);
        params.put("os", "android");
        client.get("https://api.liveapp.example/game/gameEnter/createToken?token=" + NineShowApplication.userBase.getToken(), params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mDialog = CommonUtil2.createLoadingDialog((Activity) context, "加载游戏中……", true);
                mDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                                  Throwable error) {
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                CommonUtil2.showMessage("服务器连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                if (responseBody != null) {
                    try {
                        JSONObject response = new JSONObject(responseBody);
                        if (response.optInt("code") == 200) {
                            // The token is the data field itself rather than a nested token.
                            // optString does not throw when the field is missing, unlike getString
                            // above.
                            String token = response.optString("data");
                            mCallBackToken.getTokenSuccess(token);
                        } else {
                            CommonUtil2.showMessage("获取游戏token失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtil2.showMessage("获取游戏token失败");
                    }
                }
            }
        });
    }

    /**
     * Fetches the game list. On code 200 it replaces versionList, rebuilds the room and discovery
     * lists, and stores the raw JSON, then notifies the callback. This order means the callback
     * sees the new lists.
     */
    public static void loadVersionList(final OnLoadVersionCallBack mCallback) {
        NSHttpClient httpclient = new NSHttpClient();
        RequestParams params = new RequestParams();
        String versionGameListUrl = "http://api.liveapp.example/game/common/newGameList";
        BaseJsonHttpResponseHandler<VersionResultInfo> handler = new BaseJsonHttpResponseHandler<VersionResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, VersionResultInfo versionResultInfo) {

            }

            @Override
            protected VersionResultInfo parseResponse(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                VersionResultInfo info = null;
                try {
                    info = gson.fromJson(s, VersionResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VersionResultInfo versionResultInfo) {
                if (versionResultInfo != null) {
                    if (versionResultInfo.getCode() == 200) {
                        versionList = versionResultInfo.getData();
                        initSperateVersionList();
                        // The raw body is stored rather than the parsed object, so
                        // getVersionListData parses it again when needed.
                        setVersionGameSpf(rawJsonResponse);
                        if (mCallback != null) {
                            mCallback.onLoadSuccess();
                        }
                    }
                }

            }

        };
        httpclient.get(versionGameListUrl, params, handler);
    }

    public static List<Version> getVersionListData() {
        // Returns the in-memory list when it is non-empty; otherwise it falls back to the JSON
        // cached by setVersionGameSpf.
        if (versionList != null && versionList.size() > 0) {
            return versionList;
        } else {
            if (versionGameSpf == null)
                versionGameSpf = NineShowApplication.appContext.getSharedPreferences("GAMEVERSION", Activity.MODE_PRIVATE);
            String listStr = versionGameSpf.getString("versionGame", "");
            Gson gson = new GsonBuilder().create();
            VersionResultInfo temp = null;
            try {
                // When nothing is cached the parse yields no object, and the current list is
                // returned unchanged.
                temp = gson.fromJson(listStr, VersionResultInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (temp != null) {
                // Cached data replaces the list only if its stored code is 200.
                if (temp.getCode() == 200) {
                    versionList = temp.getData();
                }
            }
            return versionList;
        }
    }

    public static List<Version> getRoomVersionListData() {
        // Returns the built room list; when it is empty, both split lists are rebuilt from the
        // full list.
        if (roomVersionList != null && roomVersionList.size() > 0)
            return roomVersionList;
        initSperateVersionList();
        return roomVersionList;
    }

    public static List<Version> getDiscoveryVersionListData() {
        // Same rule as getRoomVersionListData, applied to the discovery list.
        if (discoveryVersionList != null && discoveryVersionList.size() > 0)
            return discoveryVersionList;
        initSperateVersionList();
        return discoveryVersionList;
    }

    /**
     * 初始化房间内所需要显示的版本列表
     */
    public static void initSperateVersionList() {

        // Both split lists are cleared before refilling, so repeated calls do not duplicate
        // entries; a null full list leaves them untouched.
        if (getVersionListData() != null) {
            roomVersionList.clear();
            discoveryVersionList.clear();
        } else {
            return;
        }

        // getVersionListData is called on every step; when the full list is non-empty it returns
        // versionList directly.
        for (int i = 0; i < getVersionListData().size(); i++) {
            Version info = getVersionListData().get(i);
            // Type 3 games go in neither list. Show position 2 means room only, 3 means discovery
            // only, and any other value puts the game in both.
            if (info.getGame_type() == 3) {
                continue;
            }
            if (info.getShow_position() == 2) {
                roomVersionList.add(info);
            } else if (info.getShow_position() == 3) {
                discoveryVersionList.add(info);
            } else {
                roomVersionList.add(info);
                discoveryVersionList.add(info);
            }
        }


        // Type 2 games stay in the room list only if their name appears in the game_native_list
        // resource. After a removal the index steps back so the element that shifted into slot i
        // is checked too. For example, removing index 1 from [A, B, C] moves C to index 1, and i--
        // makes the loop revisit index 1.
        if (roomVersionList.size() > 0) {
            List<String> gameLocalList = Arrays.asList(NineShowApplication.appContext.getResources().getStringArray(R.array.game_native_list));
            for (int i = 0; i < roomVersionList.size(); i++) {
                if (roomVersionList.get(i).getGame_type() == 2) {
                    if (!gameLocalList.contains(roomVersionList.get(i).getGame_name())) {
                        roomVersionList.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    public static Version getVersion(String gameName) {
        // Looks up a game by exact name in the full list and returns the first match; an empty
        // name or no match gives null.
        if (TextUtils.isEmpty(gameName)) {
            return null;
        }
        List<Version> versionList = getVersionListData();
        if (versionList != null && versionList.size() > 0) {
            Iterator iterator = versionList.iterator();
            while (iterator.hasNext()) {
                Version info = (Version) iterator.next();
                if (TextUtils.equals(info.getGame_name(), gameName)) {
                    return info;
                }
            }
        }
        return null;
    }

    public static void setVersionGameSpf(String rawJsonResponse) {
        if (versionGameSpf == null)
            versionGameSpf = NineShowApplication.appContext.getSharedPreferences("GAMEVERSION", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = versionGameSpf.edit();
        editor.putString("versionGame", rawJsonResponse);
        // commit writes synchronously, so the cache is saved before loadVersionList notifies its
        // callback.
        editor.commit();
    }

    /**
     * Handles a tap on a game. It needs a logged-in user and a wealth level at least the game's
     * limit level, then dispatches on the game type.
     */
    public static void onClick(Activity context, Version info, RoomInfo roomInfo) {
        if (info == null) {
            return;
        }
        if (NineShowApplication.userBase == null) {
            CommonUtil2.showLoginTip(context, context.getResources().getString(R.string.live_login_game));
            return;
        }
        // For example, wealth level 3 with limit 5 shows the toast and stops, while 5 with limit 5
        // goes on.
        if (NineShowApplication.userBase.getWealthlevel() < info.getLimitlevel()) {
            ToastUtil.showToast(context, "等级不足，" + info.getLimitlevel() + "富以下不允许进行该游戏！");
            return;
        }
        switch (info.getGame_type()) {
            case 1:

                // Type 1 is a web game. Show type 3 opens the plain game URL in AdvertiseActivity;
                // any other show type opens LiveRoomGamesActivity with auth parameters appended.
                if (info.getShow_type() == 3) {
                    if (!CommonUtil2.isFastDoubleClick()) {
                        Intent intent = new Intent(context, AdvertiseActivity.class);
                        intent.putExtra("url", info.getGame_url());
                        intent.putExtra("title", info.getGame_name());
                        intent.putExtra("desc", info.getVersion_info());
                        intent.putExtra("noShare", !info.isShare());
                        context.startActivity(intent);
                    }
                } else {
                    StatisticsHelper.onPageStart(context, "90110");
                    String reqtime = CommonUtil2.getReqTime();
                    // ncode is CommonUtil2.encrypt of the user token, imei, the literal 1 and the
                    // request time joined in that order. The same values are also sent in clear in
                    // the URL, where os=1 matches that literal.
                    String ncode = CommonUtil2.encrypt(NineShowApplication.userBase.getToken() + NineShowApplication.imei + "1" + reqtime);
                    Intent intent = new Intent(context, LiveRoomGamesActivity.class);
                    if (roomInfo != null) {
                        intent.putExtra("roomId", roomInfo.getRid());
                    }
                    // Parameters are appended with &, so game_url must already contain a query
                    // string.
                    String url = info.getGame_url() + "&token=" + NineShowApplication.userBase.getToken() + "&imei=" + NineShowApplication.imei + "&os=1&reqtime=" + reqtime + "&ncode=" + ncode;
                    intent.putExtra("url", url);
                    intent.putExtra("gameName", info.getGame_name());
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
                }

                break;
            case 2:
                // Type 2 is a built-in feature chosen by exact name. One opens the zodiac game and
                // finishes this activity if it opened; another posts action_click_luck on the
                // EventBus; any other name does nothing.
                if (TextUtils.equals(info.getGame_name(), "十二生肖")) {
                    StatisticsHelper.onPageEnd("90108");
                    if (CommonUtil2.openZodiacGame(context)) {
                        context.finish();
                    }
                    StatisticsHelper.onPageEnd("90035");
                } else if (TextUtils.equals(info.getGame_name(), "幸运转盘")) {
                    EventBus.getInstance().send("action_click_luck", EventBus.DEFAULT_TYPE, null);
                }
                break;
            case 4:
                // Type 4 is an installable app game, launched through startDZPKGame with install
                // pattern 0; type 3 and any other type do nothing here.
                if (!CommonUtil2.isFastDoubleClick()) {
                    startDZPKGame(context, info, 0);
                }
                break;
            default:
                break;
        }
    }
}
