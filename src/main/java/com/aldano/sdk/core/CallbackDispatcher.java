/*
 * Routes each SDK result code to one method of a single bound ResponseHandler, choosing the
 * handler method by which group the code belongs to. For the login and queue codes, the message
 * text is replaced with a localized string looked up through the GameSdk activity, and a token or
 * status is read from the JSON message before delivery. Codes that match no branch are dropped
 * without any call or log.
 */
package com.aldano.sdk.core;

import com.aldano.sdk.util.LogUtils;
import com.aldano.sdk.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**************************************************************************
 * SDK 结果统一分发
 *************************************************************************/
public class CallbackDispatcher {
    private static CallbackDispatcher instance;
    private ResponseHandler callback;

    private CallbackDispatcher() {
    }

    public static synchronized CallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (Object.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first non-null handler is kept; later calls, with the same or a different handler,
     * leave it unchanged. Returns the singleton so a call can be chained into dispatch, as
     * GameSdk.dispatchResult does.
     */
    public CallbackDispatcher bindCallback(ResponseHandler callback) {
        if (this.callback == null)
            this.callback = callback;
        return instance;
    }

    public void dispatch(int code, String message) {
        // With no handler bound, the result is only logged and then dropped.
        if (callback == null) {
            LogUtils.info("The callback is null ,please invoke setTargetCallBack");
            return;
        }
        if (code == 100001 || code == 100002) {
            callback.notifyMessage(code, message);
        } else if (code == 100004 || code == 100003) {
            // For 100004, or when the 100003 message is not JSON with an "actoken" string, the
            // token stays empty and notifyDetail still runs.
            String actoken = "";
            String msg = "";
            if (code == 100003) {
                msg = GameSdk.getInstance().getActivity().getResources().getString(ResourceUtils.getStringId(GameSdk.getInstance().getActivity(), "nj_login_success"));
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    actoken = jsonObject.getString("actoken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (code == 100004) {
                msg = GameSdk.getInstance().getActivity().getResources().getString(ResourceUtils.getStringId(GameSdk.getInstance().getActivity(), "nj_login_fail"));
            }
            callback.notifyDetail(code, msg, actoken, false);
        } else if (code == 100009 || code == 1000012 || code == 1000010 || code == 1000011) {
            callback.notifyEvent(code, message);
        } else if (code == 1000016) {
            callback.notifyStatus(code, message);
        } else if (code == -1) {
            callback.notifyCode(-1);
        } else if (code == 1000014 || code == 1000015) {
            String msg = "";
            // Default status. It is also kept for 1000015, for a 1000014 message that fails to
            // parse, and for an fcm value other than -1, 0 or 1. Example: a message {"fcm":0}
            // gives status 1000020.
            int status = 1000019;
            if (code == 1000014) {
                msg = GameSdk.getInstance().getActivity().getResources().getString(ResourceUtils.getStringId(GameSdk.getInstance().getActivity(), "nj_queue_success"));
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int fcm = jsonObject.getInt("fcm");
                    if (fcm == -1) {
                        status = 1000019;
                    } else if (fcm == 0) {
                        status = 1000020;
                    } else if (fcm == 1) {
                        status = 1000021;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (code == 1000015) {
                msg = GameSdk.getInstance().getActivity().getResources().getString(ResourceUtils.getStringId(GameSdk.getInstance().getActivity(), "nj_queue_fail"));
            }
            callback.notifyWithCount(code, msg, status);
        }
    }


    public ResponseHandler getCallback() {
        return callback;
    }
}
