/*
 * Handles Baidu push SDK callbacks. A bind stores a new channel id in UserManager. Pass-through
 * messages and arriving notifications are parsed as JSON and saved through the message DAO on a
 * background thread unless their type is 5. An arriving notification of type 12 also refreshes
 * player info, and a clicked notification relaunches SplashActivity. The tag and unbind callbacks
 * only log.
 */
package com.aldano.game.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.aldano.game.db.dao.DaoFactory;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.activity.SplashActivity;
import com.aldano.library.log.DLOG;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageReceiver extends PushMessageReceiver {
    public static final String TAG = BaiduPushMessageReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        DLOG.d(TAG, "Push==" + responseString);

        // The channel id is saved whatever the errorCode, but only when it is non-empty and
        // differs from the stored one.
        if (!TextUtils.isEmpty(channelId) && !channelId.equals(UserManager.ins().getPushChannelId())) {
            UserManager.ins().savePushChannelId(channelId);
        }
        if (errorCode == 0) {
            DLOG.d(TAG, "绑定成功");
        }
        updateContent(context, responseString);

    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        DLOG.d(TAG, messageString);
        try {
            // The message must be a JSON object. optString returns an empty string when "msg" is
            // absent, and a parse failure is caught so nothing is saved.
            JSONObject metaInfo = new JSONObject(message);
            String content = metaInfo.optString("msg");
            saveMessage(content, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The whole raw JSON becomes the content, and the current millisecond time serves as both
     * message id and time.
     */
    private void saveMessage(final String description, final String message) {
        try {
            final PushMessage msg = new PushMessage();
            msg.setContent(message);
            msg.setMessageId(currentTimestamp());
            msg.setRead(false);
            msg.setTime(String.valueOf(System.currentTimeMillis()));
            msg.setDescription(description);

            JSONObject msgObj = new JSONObject(message);
            // getInt throws JSONException when "type" is missing or not numeric, so such messages
            // are not saved.
            int type = msgObj.getInt("type");
            if (5 != type) {
                // The DAO write runs on its own thread, so the callback returns before the save
                // finishes.
                new Thread() {
                    public void run() {
                        DaoFactory.getMessageDao().saveMessage(msg);
                    };
                }.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        DLOG.e(TAG, notifyString);
        // The custom content is the push JSON (type, newsId), which SplashActivity hands on to
        // MainActivity as "push_extra".
        Intent intent = new Intent(context.getApplicationContext(), SplashActivity.class);
        // NEW_TASK is required when starting an activity from the application context. CLEAR_TOP
        // removes activities above an existing SplashActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push_extra", customContentString);
        context.getApplicationContext().startActivity(intent);
    }

    private String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        DLOG.d(TAG, notifyString);
        // The refresh and the save each parse the custom content separately, and each catches its
        // own JSON errors.
        refreshPlayerForNotification(title, description, customContentString);

        try {
            saveMessage(description, customContentString);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 收到类型为 12 的通知时刷新用户信息
    private void refreshPlayerForNotification(String title, String description, String customContentString) {

        try {
            // A missing or non-numeric "type" throws JSONException, which is caught here, so no
            // refresh happens.
            JSONObject msgObj = new JSONObject(customContentString);
            int type = msgObj.getInt("type");
            if (type == 12) UserManager.ins().refreshPlayerInfo(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        DLOG.d(TAG, responseString);
        updateContent(context, responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                +  " sucessTags=" + sucessTags + " failTags="
                + failTags + " requestId=" + requestId;
        DLOG.d(TAG, responseString);
        updateContent(context, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        DLOG.d(TAG, responseString);
        updateContent(context, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        DLOG.d(TAG, responseString);

        if (errorCode == 0) {
            DLOG.d(TAG, "解绑成功");
        }
        updateContent(context, responseString);
    }

    private void updateContent(Context context, String content) {
        DLOG.d(TAG, "updateContent");
    }

}
