/*
 * Shows a bottom popup for changing the current user's nickname, in one of two layouts chosen by
 * the type passed to show. Type 1 uses the live-room layout with a close button; any other value
 * uses the edit layout, which opens the keyboard after a short delay. Every show reloads the
 * current nickname into the input, and either layout's confirm button calls submitNickname. On
 * server code 200 that method updates the in-memory user, the user_edit preferences and the user
 * store; other codes map to error toasts.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class NicknameEditPopup
        implements View.OnClickListener {

    private View contentView;
    private Context context;
    private Dialog loadingDialog;
    private RoomViewHost host;
    private PopupWindow popupWindow;
    private EditText nicknameInput;
    private EditText nicknameInput2;
    private RelativeLayout closeLayout;
    /**
     * True when the popup currently holds the type 1 layout; show compares it with the new type to
     * decide whether to rebuild.
     */
    private boolean liveLayout;

    public NicknameEditPopup(RoomViewHost host) {
        this.host = host;
        context = host.getActivity2();
    }

    public void show(int type) {
        CommonUtil2.hideKeyboard(context);
        // The popup is built again when the layout type changes. Otherwise later calls reuse it
        // and rerun setup, which reloads the current nickname.
        if (popupWindow == null || liveLayout != (type == 1)) {
            liveLayout = (type == 1);
            View view;
            if (type == 1) {
                view = LayoutInflater.from(host.getActivity2()).inflate(R.layout.live_room_edit_nickname, null);
            } else {
                view = LayoutInflater.from(host.getActivity2()).inflate(R.layout.mblive_room_edit_nickname, null);
            }
            popupWindow = new PopupWindow(view, -1, -2, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setSoftInputMode(16);
            popupWindow.setAnimationStyle(R.style.bottomAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    CommonUtil2.hideKeyboard(context);
                    EventBus.getInstance().post("action_show_background_view", EventBus.DEFAULT_TYPE, null);
                }
            });
            popupWindow.update();
        }
        popupWindow.showAtLocation(host.getContentView(), 80, 0, 0);
        // Setup runs on every show, after showAtLocation, so the input always holds the latest
        // nickname.
        if (type == 1) {
            setupLiveView(popupWindow.getContentView());
        } else {
            setupEditView(popupWindow.getContentView());
        }
    }

    private void setupEditView(View view) {
        // A new timer is made on each call; its task cancels the timer after running once, so the
        // timer's thread ends.
        final Timer showKeyboardTimer = new Timer();
        nicknameInput = (EditText) view.findViewById(R.id.et_mb_edit_name);
        nicknameInput.setAlpha(0.7f);
        nicknameInput.setText(NineShowApplication.currentUser.getNickname());
        // Places the cursor after the last character of the loaded nickname.
        nicknameInput.setSelection(NineShowApplication.currentUser.getNickname().length());
        Button button = (Button) view.findViewById(R.id.bt_mb_sure_edit_name);
        button.setOnClickListener(this);
        nicknameInput.setFocusable(true);
        nicknameInput.requestFocus();
        // open the keyboard once the popup has been laid out
        showKeyboardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CommonUtil2.showKeyboard(nicknameInput.getContext());
                showKeyboardTimer.cancel();
            }
        }, 200L);
    }

    private void setupLiveView(View view) {
        // Unlike the edit layout, this one sets no cursor position and does not open the keyboard.
        nicknameInput = (EditText) view.findViewById(R.id.live_nick_name);
        nicknameInput.setText(NineShowApplication.currentUser.getNickname());
        ((Button) view.findViewById(R.id.bt_edit_nick_name)).setOnClickListener(this);
        closeLayout = ((RelativeLayout) view.findViewById(R.id.view_close_btn));
        closeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    /**
     * The confirm buttons of both layouts lead to the same submit.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.bt_edit_nick_name) {
            submitNickname();
        } else if (view.getId() == R.id.bt_mb_sure_edit_name) {
            submitNickname();
        }
    }

    private void submitNickname() {
        final String str = nicknameInput.getText().toString().trim();
        // Whitespace-only names are caught here and never sent.
        if ((str == null) || (str.length() == 0)) {
            CommonUtil2.showToast("用户昵称不能为空");
            return;
        }
        AsyncHttpClient httpClient = new NSHttpClient();
        RequestParams params = new RequestParams();
        // The request carries the current user's token alongside the new name.
        params.put("token", NineShowApplication.currentUser.getToken());
        params.put("nickname", str);
        httpClient.get("https://api.showroom.example/user/updateuserinfo", params, new TextHttpResponseHandler() {

            public void onStart() {
                // onStart shows a loading dialog that both onSuccess and onFailure dismiss. This
                // needs the context to be an Activity.
                loadingDialog = CommonUtil2.showLoadingDialog((Activity) context, "更新中...", true);
                loadingDialog.show();
            }

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject json;
                loadingDialog.dismiss();
                try {
                    if (responseString != null) {
                        json = new JSONObject(responseString);
                        int code = json.optInt("code");
                        // The new name is written to memory, to the user_edit preferences with a
                        // synchronous commit, and to the user store; the popup stays open.
                        if (code == 200) {
                            CommonUtil2.showToast("更新成功，请重新进房查看新昵称");
                            NineShowApplication.currentUser.setNickname(str);
                            SharedPreferences preferences = context.getSharedPreferences("user_edit", 0);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("nickname", str);
                            editor.commit();
                            NineShowApplication.userStore.save(NineShowApplication.currentUser);
                        } else if (code == 4501) {
                            CommonUtil2.showToast("新昵称不能为空");
                        } else if (code == 4502) {
                            CommonUtil2.showToast("新昵称含敏感词，请重新输入");
                        } else if (code == 4503) {
                            CommonUtil2.showToast("昵称长度不能超过7个字符");
                        } else if (code == 4504) {
                            CommonUtil2.showToast("该昵称已被占用");
                        } else if (code == 4505) {
                            CommonUtil2.showToast("修改昵称失败，请重新提交");
                        } else {
                            CommonUtil2.showToast("修改失败，每30分钟才能修改一次");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or saving is only logged; the loading dialog was
                    // already dismissed above.
                    e.printStackTrace();
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadingDialog.dismiss();
                CommonUtil2.showToast("网络连接超时");
            }
        });
    }
}
