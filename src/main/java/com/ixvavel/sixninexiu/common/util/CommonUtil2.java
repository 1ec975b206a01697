/*
 * Static helpers for the live SDK. They open the live room activity with a parameter bundle, hand
 * login, payment and sharing to the host's InsActionListener, and build confirm, loading and input
 * dialogs. They also map wealth and credit values to levels and to level icons looked up by
 * drawable name, and cache downloads under MD5-named files. Shared state is the static click and
 * follow timestamps plus application-wide statics such as the current user, app context and
 * current dialog. Many public methods are aliases that forward to one implementation, so behaviour
 * changes belong in the target method.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sdk.InsActionListener;
import com.ixvavel.sdk.NSShareEntry;
import com.ixvavel.sdk.NsLive;
import com.ixvavel.sixninexiu.activity.ExchangeActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.common.UserManager2;
import com.ixvavel.sixninexiu.common.listener.InputDialogListener;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.fragment.LivePlayFragment;
import com.ixvavel.sixninexiu.view.EmojiSpan;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.aldano.gamefy.server.net.ServerAddressManager;
import com.google.gson.Gson;

/**
 * 九秀 SDK 的通用方法：进房、登录/充值/分享交给宿主、对话框、等级图标、单位换算、文件缓存。
 */
public class CommonUtil2 {

    /**
     * confirm gets the typed text for type 2 dialogs and an empty string otherwise; cancle is
     * called only from the negative button, not when the dialog is closed another way such as the
     * back key.
     */
    public interface ConfirmCallback {
        void confirm(String msg);

        void cancle();
    }

    /**
     * Receives null when the request fails or the body cannot be parsed, so implementations must
     * check for null.
     */
    public interface ResultCallback {
        void onResult(BaseResultInfo info);
    }

    /** 财富值到财富等级的门槛，下标为等级 */
    private static final long[] WEALTH_LEVELS = {0, 1000, 5000, 15000, 30000, 50000, 100000, 200000, 500000,
            1000000, 2000000, 3500000, 5500000, 8000000, 11000000, 15000000, 20000000, 30000000, 50000000,
            80000000, 120000000};
    /** 主播积分到主播等级的门槛，下标为等级 */
    private static final long[] CREDIT_LEVELS = {0, 2000, 10000, 30000, 60000, 100000, 200000, 400000, 700000,
            1000000, 1500000, 2500000, 4000000, 6000000, 9000000, 13000000, 18000000, 25000000, 35000000,
            50000000, 70000000};
    /** 财富等级 10 起为富豪 */
    private static final int RICH_LEVEL = 10;

    /**
     * Window in milliseconds shared by both fast-click checks.
     */
    private static final long CLICK_INTERVAL = 500;
    /**
     * Each check keeps its own timestamp, so isFastClick and isFastDoubleClick do not influence
     * each other.
     */
    private static long lastClickTime;
    private static long lastDoubleClickTime;
    /**
     * Written by cancelFollow before its request and read by isBusy.
     */
    private static long lastFollowTime;

    // ---------------------------------------------------------------- 进房

    public static void enterLiveRoom(Context context, String uid, String sign, AnchorInfo anchor) {
        // uid and sign come from the caller; the anchor goes in through putSerializable, so
        // AnchorInfo has to stay Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("sign", sign);
        bundle.putSerializable("mb_anchor", anchor);
        startLiveRoom(context, bundle);
    }

    public static void enterLiveRoom(Context context, AnchorInfo anchor) {
        // Fills uid and sign from UserManager2's stored credentials, which logout sets to null.
        enterLiveRoom(context, UserManager2.getInstance().getUid(), UserManager2.getInstance().getSign(), anchor);
    }

    public static void enterLiveRoom(Context context, int roomType, String rid, int status, String nickname) {
        // Only rid, room type, status and nickname are set; every other anchor field keeps its
        // default.
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid(rid);
        anchor.setRoomType(roomType);
        anchor.setStatus(status);
        anchor.setNickname(nickname);
        enterLiveRoom(context, anchor);
    }

    public static void enterAnchorRoom(Context context, AnchorInfo anchor) {
        enterLiveRoom(context, anchor);
    }

    public static void enterRoom(Context context, AnchorInfo anchor) {
        enterLiveRoom(context, anchor);
    }

    public static void enterRoom(Context context, int roomType, String rid, int status, String nickname) {
        enterLiveRoom(context, roomType, rid, status, nickname);
    }

    public static void startLiveRoom(Context context, int roomType, String rid, int status, String nickname) {
        enterLiveRoom(context, roomType, rid, status, nickname);
    }

    /** 以 LivePlayFragment 打开直播间，bundle 为它的参数 */
    public static void startLiveRoom(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MBLiveRoomActivity.class);
        // The fragment class travels as a Serializable Class object under the CLASSFRAMENT key,
        // next to the bundle under "bundle".
        intent.putExtra("CLASSFRAMENT", LivePlayFragment.class);
        intent.putExtra("bundle", bundle);
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise Android throws at startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean canEnterGameRoom(Context context) {
        // False for a null context or while the application flags that a live stream is being
        // watched.
        return context != null && !NineShowApplication.isWatchingLive;
    }

    public static boolean openZodiacGame(Activity activity) {
        // When not logged in, the host is asked to show login, and false tells the caller not to
        // open the game.
        if (!NineShowApplication.appConfig.isLogin()) {
            toLogin(activity);
            return false;
        }
        return true;
    }

    public static void startExchangeActivity(Context context) {
        Intent intent = new Intent(context, ExchangeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void handleInvalidParams(Activity activity) {
        // The toast uses the application context, so it still shows after this activity finishes.
        showToast("参数错误，请重新进入");
        activity.finish();
    }

    public static void startTaskPage(Activity activity) {
        // Only the login redirect exists here; when already logged in nothing happens.
        if (!NineShowApplication.appConfig.isLogin()) {
            toLogin(activity);
        }
    }

    // ---------------------------------------------------------------- 登录、充值、分享交给宿主

    public static void toLogin(Context context) {
        // With no listener registered on NsLive the request is dropped silently; recharge and
        // share behave the same way.
        InsActionListener listener = NsLive.getInsActionListener();
        if (listener != null) {
            listener.startLoginActivity(context);
        }
    }

    public static void goToLogin(Context context) {
        toLogin(context);
    }

    public static void openLogin(Context context) {
        toLogin(context);
    }

    public static void showThirdPartyLogin(Context context) {
        toLogin(context);
    }

    public static void toRecharge(Context context) {
        InsActionListener listener = NsLive.getInsActionListener();
        if (listener != null) {
            listener.startPayActivity(context);
        }
    }

    public static void goToRecharge(Context context) {
        toRecharge(context);
    }

    public static void openRecharge(Context context) {
        toRecharge(context);
    }

    public static void startRecharge(Context context) {
        toRecharge(context);
    }

    public static void showRechargeDialog(final Activity activity) {
        // Type 1 gives both a confirm and a cancel button; cancelling does nothing.
        showConfirmDialog(activity, "去充值", "取消", "您的余额不足，是否去充值？", 1, new ConfirmCallback() {
            @Override
            public void confirm(String msg) {
                toRecharge(activity);
            }

            @Override
            public void cancle() {
            }
        });
    }

    public static void share(Activity activity, int requestCode, NSShareEntry entry) {
        InsActionListener listener = NsLive.getInsActionListener();
        if (listener != null) {
            listener.startShareActivity(activity, entry);
        }
    }

    public static void showLoginDialog(Context context) {
        showLoginDialog(context, "您还没有登录，请先登录");
    }

    public static void showLoginDialog(final Context context, String message) {
        // A null context returns without showing anything.
        if (context == null) {
            return;
        }
        showConfirmDialog(context, "登录", "取消", message, 1, new ConfirmCallback() {
            @Override
            public void confirm(String msg) {
                toLogin(context);
            }

            @Override
            public void cancle() {
            }
        });
    }

    public static void showLoginHint(Context context, String message) {
        showLoginDialog(context, message);
    }

    public static void showLoginPrompt(Context context, String message) {
        showLoginDialog(context, message);
    }

    public static void showLoginTip(Context context, String message) {
        showLoginDialog(context, message);
    }

    // ---------------------------------------------------------------- 登录状态

    /** 登录成功后：通知登录状态的监听者 */
    public static void afterLogin() {
        // Listeners are notified through the application's user state manager; call this once the
        // new user is in place.
        NineShowApplication.getUserStateManager().notifyUserStateChanged();
    }

    public static void syncLoginState() {
        afterLogin();
    }

    public static void clearUserInfo() {
        // Clears the in-memory user first, then overwrites the stored copy with null.
        NineShowApplication.setUser(null);
        NineShowApplication.userStore.save(null);
    }

    public static void logout() {
        // Clears the user, then UserManager2's account, password, uid and sign, and finally the
        // login flag. Afterwards, enterLiveRoom(context, anchor) passes a null uid and sign.
        clearUserInfo();
        UserManager2.getInstance().setAccount(null);
        UserManager2.getInstance().setPassword(null);
        UserManager2.getInstance().setUid(null);
        UserManager2.getInstance().setSign(null);
        NineShowApplication.setLoginState(false);
    }

    public static void logout(Context context) {
        logout();
    }

    public static void logoutUser() {
        logout();
    }

    public static boolean needBindPassword() {
        // True only when a user is present and that user's password is empty.
        return NineShowApplication.currentUser != null && TextUtils.isEmpty(NineShowApplication.currentUser.getPassword());
    }

    public static boolean isStatisticsDisabled() {
        return false;
    }

    /** 取消关注主播 */
    public static void cancelFollow(Context context, int isPrivilege, String followUid, String token,
                                    boolean isRemind, final ResultCallback callback) {
        // While busy, the call returns without invoking the callback, so callers must not wait on
        // it.
        if (isBusy()) {
            return;
        }
        // The timestamp is taken before the request, so a second call within one second is dropped
        // whether or not the first has been answered.
        lastFollowTime = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.put("followuid", followUid);
        params.put("token", token);
        params.put("isPrivilege", isPrivilege);
        // Sent as a GET with followuid, token and isPrivilege as request parameters.
        new NSHttpClient().get("http://api.liveshow.example/follow/cancelFollow", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A body that Gson cannot parse is logged and reported as null, the same as a
                // network failure; callback must be non-null.
                BaseResultInfo info = null;
                try {
                    info = new Gson().fromJson(responseString, BaseResultInfo.class);
                } catch (Exception e) {
                    LogUtil.debug("cancelFollow " + e);
                }
                callback.onResult(info);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onResult(null);
            }
        });
    }

    /** 关注操作后 1 秒内为忙 */
    public static boolean isBusy() {
        // Example: a follow request at t = 5000 ms makes a call at 5800 busy (800 < 1000), and one
        // at 6000 free.
        return System.currentTimeMillis() - lastFollowTime < 1000;
    }

    public static HtmlUserInfo getHtmlUserInfo(String roomId) {
        // The room id is always set; uid, token and nickname stay unset when no user is logged in.
        HtmlUserInfo info = new HtmlUserInfo();
        info.setRid(roomId);
        if (NineShowApplication.currentUser != null) {
            info.setUid(String.valueOf(NineShowApplication.currentUser.getUid()));
            info.setToken(NineShowApplication.currentUser.getToken());
            info.setNickname(NineShowApplication.currentUser.getNickname());
        }
        return info;
    }

    // ---------------------------------------------------------------- 提示与对话框

    public static void showToast(String message) {
        ToastUtil.show(NineShowApplication.appContext, message);
    }

    public static void showShortToast(String message) {
        showToast(message);
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    public static void showTip(String message) {
        showToast(message);
    }

    public static void showRedPacketResult(Context context, long money) {
        // Zero or a negative amount shows the missed-packet message instead of the amount.
        ToastUtil.show(context, money > 0 ? "恭喜您抢到" + money + "九币" : "手慢了，红包已被抢完");
    }

    public static void dismissDialog(Dialog dialog) {
        // Null dialogs and dialogs that are not showing are left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touching outside never cancels, even when cancelable lets the back key do so.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createProgressDialog(Context context, String message, boolean cancelable) {
        return createLoadingDialog(context, message, cancelable);
    }

    public static Dialog showLoadingDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = createLoadingDialog(context, message, cancelable);
        dialog.show();
        return dialog;
    }

    public static Dialog showProgressDialog(Context context, String message) {
        return showLoadingDialog(context, message, false);
    }

    /**
     * 确认对话框。type 为 1 时有取消按钮，为 2 时另有输入框，输入的内容交给 confirm。
     */
    public static Dialog showConfirmDialog(Context context, String confirmText, String cancelText, String message,
                                           int type, boolean cancelable, final ConfirmCallback callback) {
        // A null context yields null, so callers must handle a missing dialog.
        if (context == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
        // Only type 2 adds an input field.
        final EditText input = type == 2 ? new EditText(context) : null;
        if (input != null) {
            builder.setView(input);
        }
        // An empty or null confirm label falls back to 确定.
        builder.setPositiveButton(TextUtils.isEmpty(confirmText) ? "确定" : confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first, then calls confirm with the typed text or an empty string.
                dialog.dismiss();
                if (callback != null) {
                    callback.confirm(input == null ? "" : input.getText().toString());
                }
            }
        });
        // Any other type, such as the 0 used by showSingleButtonDialog, gives a single confirm
        // button.
        if (type == 1 || type == 2) {
            builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.cancle();
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Each shown dialog replaces the previous one in the application's currentDialog, so that
        // field holds only the latest.
        NineShowApplication.currentDialog = dialog;
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, String confirmText, String cancelText, String message,
                                           int type, ConfirmCallback callback) {
        return showConfirmDialog(context, confirmText, cancelText, message, type, true, callback);
    }

    public static Dialog showConfirmDialog(Context context, String confirmText, String message, int type,
                                           ConfirmCallback callback) {
        return showConfirmDialog(context, confirmText, "取消", message, type, true, callback);
    }

    public static Dialog showConfirmDialog(Context context, String message, int type, ConfirmCallback callback) {
        return showConfirmDialog(context, "确定", "取消", message, type, true, callback);
    }

    public static Dialog showConfirmDialog(Context context, String message, int type, boolean cancelable,
                                           ConfirmCallback callback) {
        return showConfirmDialog(context, "确定", "取消", message, type, cancelable, callback);
    }

    /** 购买道具卡的确认：卡名与价格 */
    public static Dialog showConfirmDialog(Context context, String cardKey, String cardName, String price,
                                           String confirmTitle, String confirmText, String cancelText,
                                           ConfirmCallback callback) {
        // Example: title "Buy", name "Card" and price "100" give "Buy", a line break, then
        // "Card：100"; an empty title drops the first line.
        String message = (TextUtils.isEmpty(confirmTitle) ? "" : confirmTitle + "\n") + cardName + "：" + price;
        return showConfirmDialog(context, confirmText, cancelText, message, 1, true, callback);
    }

    public static Dialog showConfirm(Context context, String message, String title, ConfirmCallback callback) {
        // The title goes on its own line above the message; a null title prints as the text
        // "null".
        return showConfirmDialog(context, "确定", "取消", title + "\n" + message, 1, true, callback);
    }

    public static Dialog showSingleButtonDialog(Context context, String confirmText, String message, int type,
                                                ConfirmCallback callback) {
        // Forces type 0, so only the confirm button shows whatever type is passed.
        return showConfirmDialog(context, confirmText, null, message, 0, true, callback);
    }

    public static Dialog showTwoButtonDialog(Context context, String confirmText, String cancelText, String message,
                                             int type, ConfirmCallback callback) {
        // Forces type 1, giving both buttons.
        return showConfirmDialog(context, confirmText, cancelText, message, 1, true, callback);
    }

    public static Dialog showInputDialog(Context context, String title, final InputDialogListener listener) {
        final EditText input = new EditText(context);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener must be non-null; the negative button has no handler, so it
                        // only dismisses.
                        listener.onConfirm(input.getText().toString());
                    }
                }).setNegativeButton("取消", null).create();
        // Recorded like showConfirmDialog's dialogs, replacing the previous currentDialog.
        NineShowApplication.currentDialog = dialog;
        dialog.show();
        return dialog;
    }

    // ---------------------------------------------------------------- 键盘

    public static void hideSoftInput(Context context) {
        // From an Activity, the focused view's window token hides the keyboard; with nothing
        // focused nothing happens.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (focus != null && imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        } else if (context != null) {
            // Other contexts have no window token, so the keyboard is toggled instead, and only
            // while the input method is active.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        }
    }

    public static void hideKeyboard(Context context) {
        hideSoftInput(context);
    }

    public static void hideSoftKeyboard(Context context) {
        hideSoftInput(context);
    }

    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void showKeyboard(Context context) {
        showSoftInput(context);
    }

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Shows a hidden keyboard, or hides a shown one unless it was forced.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // ---------------------------------------------------------------- 单位与界面

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getStatusBarHeight(Activity activity) {
        return NineShowApplication.getStatusBarHeight(activity);
    }

    public static int measureTextWidth(TextView view, String text) {
        // Only the view's text size is copied, so the width is measured with the default typeface;
        // null text measures as zero.
        Paint paint = new Paint();
        paint.setTextSize(view.getTextSize());
        return (int) paint.measureText(text == null ? "" : text);
    }

    public static void setupButton(TextView button) {
        button.setEnabled(true);
        button.setClickable(true);
    }

    public static void initButtonStyle(Button button) {
        setupButton(button);
    }

    public static void applyItemStyle(View itemView) {
        itemView.setClickable(true);
    }

    public static void closeActivity(Activity activity) {
        // Hides the keyboard first, while the activity still has a focused window.
        hideSoftInput(activity);
        activity.finish();
    }

    public static void finishActivity(Activity activity) {
        closeActivity(activity);
    }

    public static void scrollListTo(String tag, ListView listView, int position) {
        // A null list and a negative position are ignored.
        if (listView != null && position >= 0) {
            LogUtil.debug(tag, "scroll to " + position);
            listView.setSelection(position);
        }
    }

    public static void scrollToPosition(String tag, ListView listView, int position) {
        scrollListTo(tag, listView, position);
    }

    /** 应用已不在前台 */
    public static boolean isBackground() {
        Context context = NineShowApplication.appContext;
        // Without an app context the app counts as being in the background.
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // A null process list counts as foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches only the process whose name equals the package name; if none matches, the
            // method reports foreground.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: clicks at 1000 ms and 1400 ms make the second one fast (400 < 500).
        boolean fast = now - lastClickTime < CLICK_INTERVAL;
        // The timestamp updates on every call, fast or not, so clicks arriving 400 ms apart keep
        // reporting fast.
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastDoubleClickTime < CLICK_INTERVAL;
        lastDoubleClickTime = now;
        return fast;
    }

    // ---------------------------------------------------------------- 文本

    public static boolean isNotEmpty(String s) {
        // Whitespace-only strings count as empty.
        return s != null && s.trim().length() > 0;
    }

    public static boolean isNumeric(String s) {
        // ASCII digits only, with no sign, decimal point or spaces.
        return !TextUtils.isEmpty(s) && s.matches("\\d+");
    }

    public static boolean isMobileNumber(String s) {
        // After trimming, the text must have 11 digits, with a leading 1 and a second digit from 3
        // to 9.
        return s != null && s.trim().matches("1[3-9]\\d{9}");
    }

    /** 把内容里的昵称换成当前用户的昵称 */
    public static String replaceNickname(String content, String nickname) {
        if (content == null || nickname == null) {
            return content;
        }
        // Replaces every literal "{nickname}" placeholder.
        return content.replace("{nickname}", nickname);
    }

    public static String resolveNickname(String content, String nickname) {
        return replaceNickname(content, nickname);
    }

    public static String formatHotNumber(String hot) {
        try {
            // Example: "25000" gives 2.5 and then "2.5万"; "12345" gives "1.2万"; "9999" stays
            // "9999".
            long value = Long.parseLong(hot);
            if (value >= 10000) {
                return formatTenThousand(value / 10000d);
            }
            return String.valueOf(value);
        } catch (Exception e) {
            // Non-numeric text is returned unchanged, and null becomes "0".
            return hot == null ? "0" : hot;
        }
    }

    public static String formatTenThousand(double value) {
        // One decimal place, rounded; Locale.CHINA fixes the decimal separator as a dot.
        return String.format(Locale.CHINA, "%.1f万", value);
    }

    public static String formatHundredMillion(double value) {
        return String.format(Locale.CHINA, "%.1f亿", value);
    }

    /** 秒数显示为 分:秒 */
    public static String formatTime(int seconds) {
        // Negative input shows 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 125 gives 02:05; minutes are not capped, so 6000 gives 100:00.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 毫秒数显示为 分:秒 */
    public static String formatTime(Context context, int millis) {
        // Integer division drops the remainder: 1999 ms shows 00:01.
        return formatTime(millis / 1000);
    }

    public static String getToday() {
        // A new formatter is made per call and uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getCurrentDate() {
        return getToday();
    }

    public static String getReqTime() {
        // Fourteen digits from year to second, with no separators.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static String getRequestTime() {
        return getReqTime();
    }

    /** 请求校验码：内容的 md5 */
    public static String generateNcode(String content) {
        return encrypt(content);
    }

    public static String encrypt(String content) {
        try {
            // Null hashes like an empty string. The result is 32 lowercase hex characters, or an
            // empty string if the digest or encoding is unavailable.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((content == null ? "" : content).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255, so each byte prints as exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 把内容中与 regex 匹配的表情名换成表情图 */
    public static SpannableStringBuilder buildSpannable(Context context, String content, String regex) {
        // The regex only decides whether spanning happens; EmojiHelper then converts the whole
        // content. The pattern is compiled again on every call.
        if (content == null || !Pattern.compile(regex).matcher(content).find()) {
            return new SpannableStringBuilder(content == null ? "" : content);
        }
        return new SpannableStringBuilder(EmojiHelper.getInstance().spanLiveFaces(content));
    }

    public static SpannableStringBuilder toSpannable(Context context, String content, String regex) {
        return buildSpannable(context, content, regex);
    }

    public static String readStreamToString(InputStream in) {
        StringBuilder sb = new StringBuilder();
        try {
            // Decodes as UTF-8 whatever the stream holds.
            Reader reader = new InputStreamReader(in, "UTF-8");
            try {
                char[] buf = new char[2048];
                int n;
                // read returns -1 at the end of the stream, which stops the loop.
                while ((n = reader.read(buf)) > 0) {
                    sb.append(buf, 0, n);
                }
            } finally {
                // Closing the reader also closes the given stream.
                reader.close();
            }
        } catch (IOException e) {
            // On an I/O error, whatever was read so far is returned.
            LogUtil.debug("readStream " + e);
        }
        return sb.toString();
    }

    public static String readStream(InputStream in) {
        return readStreamToString(in);
    }

    /** 城市名对应的城市 id，没有时为 0 */
    public static int getCityId(String cityName) {
        // An empty name or a missing app context gives 0 without creating a CityDbHelper.
        if (TextUtils.isEmpty(cityName) || NineShowApplication.appContext == null) {
            return 0;
        }
        return new com.ixvavel.sixninexiu.db.CityDbHelper(NineShowApplication.appContext).getCityId(cityName);
    }

    // ---------------------------------------------------------------- 等级

    private static long parseLong(String s) {
        try {
            // Null or non-numeric text gives 0, since the exception from trim or parse is caught.
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static int levelOf(long value, long[] table) {
        int level = 0;
        // Scans every threshold and keeps the last index reached, so the tables must be ascending.
        // Example: wealth 6000 passes 0, 1000 and 5000 but falls short of 15000, giving level 2.
        // Negative values give 0, and the top level is 20.
        for (int i = 0; i < table.length; i++) {
            if (value >= table[i]) {
                level = i;
            }
        }
        return level;
    }

    public static int getWealthLevel(long wealth) {
        return levelOf(wealth, WEALTH_LEVELS);
    }

    public static int getWealthLevel(Long wealth) {
        // Null counts as zero wealth, which is level 0.
        return getWealthLevel(wealth == null ? 0L : wealth.longValue());
    }

    public static int getCreditLevel(String credit) {
        // Example: "30000" reaches index 3 of the credit table; unparseable text gives level 0.
        return levelOf(parseLong(credit), CREDIT_LEVELS);
    }

    public static int getAnchorLevel(String credit) {
        return getCreditLevel(credit);
    }

    public static boolean isRich(long wealth) {
        // Example: 2000000 is the threshold at index 10, so it is the lowest wealth that counts as
        // rich.
        return getWealthLevel(wealth) >= RICH_LEVEL;
    }

    /** 进度串 "当前等级积分,升级还差" 的第 index 个数 */
    private static long progressPart(String progress, int index) {
        if (progress == null) {
            return 0;
        }
        // Splitting on runs of non-digits leaves an empty first part when the text starts with a
        // non-digit; such parts are skipped.
        String[] parts = progress.split("[^0-9]+");
        int found = 0;
        for (String part : parts) {
            if (part.length() == 0) {
                continue;
            }
            // Example: "1200,800" gives 1200 for index 0 and 800 for index 1; an index past the
            // last number gives 0.
            if (found == index) {
                return parseLong(part);
            }
            found++;
        }
        return 0;
    }

    public static long getCurrentLevelCredit(String progress) {
        return progressPart(progress, 0);
    }

    public static long getRemainingCredit(String progress) {
        return progressPart(progress, 1);
    }

    public static long getNextLevelCredit(String progress) {
        // Reads the same second number as getRemainingCredit.
        return progressPart(progress, 1);
    }

    /** 名为 prefix + level 的 drawable，没有时为 0 */
    private static int levelDrawable(String prefix, int level) {
        // The name is built by concatenation: the prefix "ns_wealth_level_" with level 5 gives
        // "ns_wealth_level_5".
        return ImageLoadUtils.getDrawableId(prefix + level);
    }

    private static void setLevelIcon(ImageView view, int resId) {
        if (view == null) {
            return;
        }
        // Zero means no resource, and GONE hides the view without reserving its space; a null view
        // is ignored.
        if (resId != 0) {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static int getWealthLevelRes(int level) {
        return levelDrawable("ns_wealth_level_", level);
    }

    public static int getWealthLevelIcon(int level) {
        return getWealthLevelRes(level);
    }

    public static int getWealthLevelIcon(String level) {
        // The string is parsed first, so unparseable text looks up the level 0 icon.
        return getWealthLevelRes((int) parseLong(level));
    }

    public static int getAnchorLevelRes(int level) {
        return levelDrawable("ns_anchor_level_", level);
    }

    public static int getCreditLevelDrawable(int creditLevel) {
        return getAnchorLevelRes(creditLevel);
    }

    public static int getLevelIconResId(String level) {
        return getWealthLevelRes((int) parseLong(level));
    }

    public static int getVipRes(long vipId) {
        // The long id is cast to int, keeping only its low 32 bits.
        return levelDrawable("ns_vip_", (int) vipId);
    }

    public static int getGuardRes(long guardId, int level) {
        // Example: guard 3 at level 2 looks up "ns_guard_3_2".
        return levelDrawable("ns_guard_" + guardId + "_", level);
    }

    public static int getLoveBadgeRes(int loveLevel, int badge) {
        return levelDrawable("ns_love_badge_" + badge + "_", loveLevel);
    }

    public static int getRankRes(int dan, int grade) {
        return levelDrawable("ns_rank_" + dan + "_", grade);
    }

    /** 段位图标，没有时为 -1 */
    public static int getRankLevelRes(int dan, int grade) {
        int res = getRankRes(dan, grade);
        // Maps the 0 returned for a missing drawable to -1.
        return res == 0 ? -1 : res;
    }

    public static int getBadgeResId(int type) {
        return levelDrawable("ns_badge_", type);
    }

    public static int getManageLevelIcon(int level) {
        return levelDrawable("ns_manager_level_", level);
    }

    public static int getManageLevelIconResId(int level) {
        return getManageLevelIcon(level);
    }

    /** 按财富值显示财富等级图标 */
    public static void setWealthLevelIcon(String level, ImageView view) {
        // Expects a level number, not a wealth value. Example: "6000" here looks up level 6000,
        // while setLevelByWealth turns the same text into level 2.
        setLevelIcon(view, getWealthLevelRes((int) parseLong(level)));
    }

    public static void setLevelIcon(String level, ImageView view) {
        setWealthLevelIcon(level, view);
    }

    public static void showWealthLevelIcon(String level, ImageView view) {
        setWealthLevelIcon(level, view);
    }

    public static void showWealthIcon(String level, ImageView view) {
        setWealthLevelIcon(level, view);
    }

    public static void setWealthLevel(String level, ImageView view) {
        setWealthLevelIcon(level, view);
    }

    public static void setLevelByWealth(String wealth, ImageView view) {
        // Converts raw wealth to a level with the wealth thresholds, then shows that level's icon.
        setLevelIcon(view, getWealthLevelRes(getWealthLevel(parseLong(wealth))));
    }

    public static void setWealthLevelImage(String wealth, ImageView view) {
        setLevelByWealth(wealth, view);
    }

    public static void showWealthLevel(String wealth, ImageView view) {
        setLevelByWealth(wealth, view);
    }

    public static void setHostLevel(String wealth, ImageView view) {
        // Uses the wealth thresholds, like the other wealth setters.
        setLevelByWealth(wealth, view);
    }

    public static void setAnchorLevelIcon(String level, ImageView view) {
        // Expects an anchor level number; setAnchorLevel converts raw credit first.
        setLevelIcon(view, getAnchorLevelRes((int) parseLong(level)));
    }

    public static void setLevelImage(String level, ImageView view) {
        setAnchorLevelIcon(level, view);
    }

    /** 按主播积分显示主播等级图标 */
    public static void setAnchorLevel(String credit, ImageView view) {
        // Converts credit with the credit thresholds before looking up the anchor icon.
        setLevelIcon(view, getAnchorLevelRes(getCreditLevel(credit)));
    }

    public static void showCreditLevel(String credit, ImageView view) {
        setAnchorLevel(credit, view);
    }

    public static void showCreditIcon(String credit, ImageView view) {
        setAnchorLevel(credit, view);
    }

    public static void showCreditLevelIcon(String creditLevel, ImageView view) {
        setAnchorLevelIcon(creditLevel, view);
    }

    public static void setLoveLevelIcon(String level, ImageView view) {
        setLevelIcon(view, levelDrawable("ns_love_level_", (int) parseLong(level)));
    }

    public static void showFamilyLevel(String level, ImageView view) {
        setLevelIcon(view, levelDrawable("ns_family_level_", (int) parseLong(level)));
    }

    public static void setStarNumber(int stars, ImageView view) {
        // The star count is the drawable suffix, so a count without a matching drawable hides the
        // view.
        setLevelIcon(view, levelDrawable("ns_star_", stars));
    }

    /** 家族成员的徽章文字，没有家族时隐藏 */
    public static void setMemberBadge(int memberType, TextView view, String badge) {
        if (view == null) {
            return;
        }
        // A memberType of zero or below, or an empty badge, hides the view.
        if (memberType <= 0 || TextUtils.isEmpty(badge)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(badge);
        }
    }

    public static void setMemberTitle(int memberType, TextView view, String title) {
        setMemberBadge(memberType, view, title);
    }

    // ---------------------------------------------------------------- 文件

    public static File getCacheDir(Context context) {
        // The external cache directory is null when shared storage is unavailable, so the internal
        // cache is used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    private static File subDir(Context context, String name) {
        File dir = new File(getCacheDir(context), name);
        // Created on first use and reused by later calls.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getGiftDir(Context context) {
        return subDir(context, "gift");
    }

    public static File getGiftCacheDir(Context context) {
        return getGiftDir(context);
    }

    public static File getLuckDrawCacheDir(Context context) {
        return subDir(context, "luckdraw");
    }

    public static File getStorageDir(Context context) {
        return getCacheDir(context);
    }

    public static String getPhotoDir(Context context) {
        return subDir(context, "photo").getAbsolutePath();
    }

    public static String getCachePath() {
        return getCacheDir(NineShowApplication.appContext).getAbsolutePath();
    }

    /** 缓存文件名：地址的 md5 */
    private static File cacheFile(File dir, String url) {
        // The same URL maps to the same file name within a given directory.
        return new File(dir, encrypt(url));
    }

    public static boolean isCached(File dir, String url) {
        return cacheFile(dir, url).exists();
    }

    public static File downloadImage(File dir, String url) {
        return downloadToCache(dir, url, false);
    }

    /** 下载到缓存目录，已有且不要求更新时直接返回 */
    public static File downloadToCache(File dir, String url, boolean update) {
        File file = cacheFile(dir, url);
        // update forces a new download even when the file exists.
        if (file.exists() && !update) {
            return file;
        }
        HttpURLConnection conn = null;
        try {
            // The connection goes to the address returned by ServerAddressManager.getRequestUrl,
            // while the cache name stays keyed to the original url.
            conn = (HttpURLConnection) new URL(ServerAddressManager.getRequestUrl(url)).openConnection();
            // Ten seconds each for connecting and for reading.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                // Opening the output truncates any existing file before writing.
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return file;
        } catch (IOException e) {
            // On an I/O failure, the partial or older file is deleted so isCached will not report
            // it, and null is returned.
            file.delete();
            LogUtil.debug("download " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                // Disconnects after both success and failure.
                conn.disconnect();
            }
        }
    }

    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit within 1280. A 4000 by 3000 image goes 1, 2,
        // then 4 and decodes to 1000 by 750. An unreadable file leaves the sizes negative, so the
        // sample stays 1 and the final decode returns null.
        while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // inSampleSize makes the decoder produce the reduced resolution directly, so the full-size
        // bitmap is never held in memory.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            // Written as JPEG at quality 90, whatever extension the path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int widthDp, int heightDp, Context context) {
        if (bitmap == null) {
            return null;
        }
        // Target sizes are in dp and are converted with dip2px.
        return Bitmap.createScaledBitmap(bitmap, dip2px(context, widthDp), dip2px(context, heightDp), true);
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        // file URIs already carry the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other URIs are looked up in the MediaStore data column; when there is no cursor or no
        // row, the URI's own path is returned.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return uri.getPath();
    }

    public static Uri convertUri(Context context, Uri uri) {
        String path = getRealPathFromUri(context, uri);
        // A null path keeps the original URI.
        return path == null ? uri : Uri.fromFile(new File(path));
    }
}
