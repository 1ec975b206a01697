/*
 * Shows a full-screen dialog with an edit box for the in-game id, filled from the player's name
 * when there is one. Confirm sends the trimmed id to the server and, on success, gives it to the
 * callback and closes; an error keeps the dialog open and shows the server's message. Cancel only
 * closes it.
 */
package com.aldano.game.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.Member;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

/**
 * Asks for the user's in-game id and binds it to the account; the callback gets the id once the
 * server has taken it.
 */
public class GameIdPopup extends PopupWindow {

    private static final String TAG = "GameIdPopup";

    public interface GameIdCallback {
        void onGameIdSet(String gameId);
    }

    private GameIdCallback callback;
    /**
     * May be null; then the box starts empty and gp is 1.
     */
    private final Member player;

    public GameIdPopup(Context context, Member player) {
        super(context);
        this.player = player;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_game_id, null);
        final EditText gameIdEdit = (EditText) contentView.findViewById(R.id.et_game_id);
        if (player != null && !TextUtils.isEmpty(player.getName())) {
            gameIdEdit.setText(player.getName());
        }
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String gameId = gameIdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(gameId)) {
                    // An empty or all-space id sends nothing and keeps the dialog open.
                    ToastUtil.show(ScreenUtil.getString(R.string.gameid_empty));
                    return;
                }
                int gp = GameIdPopup.this.player == null ? 1 : GameIdPopup.this.player.getGp();
                API_Team.ins().bindGameid(TAG, gp, 1, gameId, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int code, String msg, int page, boolean fromCache) {
                        // The callback field is read when the answer arrives, so a callback set
                        // after the request was sent is still used.
                        if (code == 200) {
                            if (callback != null) {
                                callback.onGameIdSet(gameId);
                            }
                            dismiss();
                        } else if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                        return false;
                    }
                });
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A translucent black background covers the whole screen behind the dialog, since the
        // popup fills it.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    public void setCallback(GameIdCallback callback) {
        this.callback = callback;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Same as show: centred on the window of parent.
     */
    public void showAt(View parent) {
        show(parent);
    }
}
