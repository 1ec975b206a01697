/*
 * Tracks which match room the app is in and moves it between rooms. Entering first leaves the
 * current room through the server, then requests the new room's play URL. On success it announces
 * the entry over the socket and records the room id. roId is the state this flow reads, and resId
 * is only stored for callers.
 */
package com.aldano.gamefy.logic;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.socketlibrary.SocketUtil;

import org.json.JSONObject;

/**
 * 直播
 */

public class MatchListLiveManager {
    private static MatchListLiveManager instance;
    /**
     * Passed as the request tag for the play URL request.
     */
    String TAG = "MatchListLiveManager";
    private Context mContext;
    private String resId;
    private String roId;

    private MatchListLiveManager() {
    }

    /**
     * The instance is created once, on the first call, under the class lock.
     */
    public static MatchListLiveManager ins(Context context) {
        if (instance == null) {
            synchronized (MatchListLiveManager.class) {
                if (instance == null) {
                    instance = new MatchListLiveManager();
                }
            }
        }
        return instance;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getRoId() {
        return roId;
    }

    public void setRoId(String roid) {
        this.roId = roid;
    }

    /**
     * resultId selects the play URL, while roomId is what gets stored and sent over the socket.
     * Entering waits for exitRoom's callback, so an exit that does not return 200 also stops the
     * entry.
     */
    public void enterRoom(final String resultId, final String roomId) {

        exitRoom(new CallBack() {
            @Override
            public void loadOver() {
                API_Live.ins().getMatchRtmpPlayUrl(TAG, resultId, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int errorcode, String msg, int responseCode, boolean fromLocal) {
                        if (errorcode == 200) {
                            // The socket message goes out only while the app is in the foreground
                            // with a token and a channel. roId is recorded either way once the
                            // server answers 200.
                            if (GamefyApp.foreground && !TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null) {
                                SocketUtil.getSocketUtil().enterRoomMessage(GamefyApp.getChannel(), roomId, GamefyApp.getToken(), GamefyApp.getToken());
                            }
                            setRoId(roomId);
                        }
                        return false;
                    }
                });
            }
        });
    }

    public void exitRoom(final CallBack callBack) {
        // With no current room, the callback runs at once, synchronously on the caller's thread.
        if (TextUtils.isEmpty(getRoId())) {
            if (callBack != null) {
                callBack.loadOver();
            }
        } else {
            API_Live.ins().exitRoom("http", getRoId(), GamefyApp.getToken(), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String s, int errorcode, String msg, int responseCode, boolean fromLocal) {
                    // callBack runs only after a 200 answer. On any other code, roId keeps its
                    // value and the callback is not called.
                    if (errorcode == 200) {


                        if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null && GamefyApp.foreground) {
                            // Sent before roId is cleared because the message still needs the old
                            // room id.
                            SocketUtil.getSocketUtil().exitRoomMessage(GamefyApp.getChannel(), getRoId(), GamefyApp.getToken());
                        }
                        // An empty roId means "not in a room" for the check at the top of this
                        // method.
                        setRoId("");
                        if (callBack != null) {
                            callBack.loadOver();
                        }
                    }
                    return false;
                }
            });
        }
    }

    public void exitRoom() {
        exitRoom(null);
    }

    /**
     * Declared without a modifier, so only code in this package can implement it and pass it to
     * exitRoom.
     */
    interface CallBack {
        public void loadOver();
    }
}
