/*
 * Second step of real-name verification: it forwards the step-one form fields to the server,
 * collects three ID-card photos and submits their server paths. Opening the screen sends the
 * fields from the launching bundle and registers a listener for event 4100. Each upload button
 * marks one slot flag and opens a take-or-pick popup. A 4100 event that carries data is passed to
 * uploadAvatar, which uploads it and fills the slot chosen at upload time. The next button submits
 * only when all three slots are filled, and on success opens step three.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.popup.SelectPicPop;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;

import org.json.JSONObject;

/**
 * 功能描述：实名认证 第二部 添加身份证信息
 */
public class UserCenterOauth2Activity extends BaseActivity {
    /**
     * Used both as the log tag and as the request tag; onDestroy cancels every request sent under
     * it.
     */
    String TAG = "UserCenterOauth2Activity";
    private ImageView cardImage1, cardImage2, cardImage3;
    private TextView upload1, upload2, upload3;
    private TextView oauth_next;
    private LinearLayout ll_content;

    /**
     * Server paths returned by uploadPic; an empty string means that slot has not been uploaded,
     * which blocks the next button.
     */
    private String photo1 = "";
    private String photo2 = "";
    private String photo3 = "";
    /**
     * Selects which slot the next uploaded image fills.
     */
    boolean picFlag1 = false;
    boolean picFlag2 = false;
    boolean picFlag3 = false;

    /**
     * Wraps the caller's bundle under the key "bundle", which initView reads back for the oauth_*
     * fields.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UserCenterOauth2Activity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercenter_oauth2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload1:
                // Exactly one flag is set per button. uploadAvatar reads the flags when the upload
                // starts, not when its response arrives, to choose which slot to fill.
                picFlag1 = true;
                picFlag2 = false;
                picFlag3 = false;
                showSelectPicPop();
                break;
            case R.id.upload2:
                picFlag1 = false;
                picFlag2 = true;
                picFlag3 = false;
                showSelectPicPop();
                break;

            case R.id.upload3:
                picFlag1 = false;
                picFlag2 = false;
                picFlag3 = true;
                showSelectPicPop();
                break;

            case R.id.oauth_next:
                // All three photos are required; if any is missing, a toast is shown and no
                // request is sent.
                if (TextUtils.isEmpty(photo1) || TextUtils.isEmpty(photo2) || TextUtils.isEmpty(photo3)) {
                    ToastUtils.showSystemToast("请上传身份证照片哦");
                    return;
                } else {
                    API_UserCenter.ins().myLiveAddIdCard(TAG, UserManager.ins().getUid(), photo1,
                            photo2, photo3, idCardCallback);

                }
                break;
        }
    }

    private void showSelectPicPop() {
        SelectPicPop selectPop = new SelectPicPop(this);
        selectPop.setPicListener(new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPicSelected(int type) {
                // Type 0 takes a new photo and type 1 picks an existing one; any other value does
                // nothing.
                if (type == 0) {
                    ImagePickerManager.ins().takePhoto(UserCenterOauth2Activity.this, true);
                } else if (type == 1) {
                    ImagePickerManager.ins().pickPhoto(UserCenterOauth2Activity.this, true);
                }
            }
        });
        selectPop.show(ll_content);
    }

    @Override
    public void initView() {
        // Registered here and removed in onDestroy, so events arrive only while this screen
        // exists.
        EventManager.ins().registListener(4100, eventListener);
        photo1 = "";
        photo2 = "";
        photo3 = "";

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Bundle.getString returns null for any missing oauth_* key, and that null is passed to
        // the request as is.
        API_UserCenter.ins().myLiveMsg(TAG, UserManager.ins().getUid(), bundle.getString("oauth_name"),
                bundle.getString("oauth_code"), bundle.getString("oauth_tab_id"), bundle.getString("oauth_style"),
                bundle.getString("oauth_bank_id"), bundle.getString("oauth_bank"), callback);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        cardImage1 = (ImageView) findViewById(R.id.cardImage1);
        cardImage2 = (ImageView) findViewById(R.id.cardImage2);
        cardImage3 = (ImageView) findViewById(R.id.cardImage3);
        upload1 = (TextView) findViewById(R.id.upload1);
        upload2 = (TextView) findViewById(R.id.upload2);
        upload3 = (TextView) findViewById(R.id.upload3);

        oauth_next = (TextView) findViewById(R.id.oauth_next);
        oauth_next.setOnClickListener(this);
        upload1.setOnClickListener(this);
        upload2.setOnClickListener(this);
        upload3.setOnClickListener(this);
    }

    /**
     * The reply to the step-one fields is only logged, so a failure here does not stop the photo
     * uploads or the submit.
     */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int requestTag, boolean isCache) {
            DLOG.e(TAG, "上传个人信息");
            DLOG.e(TAG, "errCode=" + errCode);
            DLOG.e(TAG, "errMsg=" + errMsg);
            if (errCode == 200 && response != null) {
                DLOG.e(TAG, response.toString());

            }
            return true;
        }
    };

    @Override
    public void initData() {
    }

    private void uploadAvatar(final String url) {
        // Copies the flags before the request. Example: tap upload1, pick an image, then tap
        // upload2 before the reply arrives; slot1 is still true, so the reply fills photo1 even
        // though picFlag1 is now false.
        final boolean slot1 = picFlag1, slot2 = picFlag2, slot3 = picFlag3;
        API_SDK.ins().uploadPic(TAG, url, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int requestTag, boolean isCache) {
                // Runs on success and on failure, so the dialog is always dismissed.
                hideLoadingDialog();
                if (errCode == 200 && response != null) {
                    DLOG.e(TAG, response.optString("path"));
                    if (slot1) {
                        // optString returns an empty string when "path" is absent, so the slot
                        // stays unfilled and the next button stays blocked.
                        photo1 = response.optString("path");
                        // The preview is loaded from the url that was uploaded, not from the
                        // returned server path.
                        ImageLoader.ins().load(UserCenterOauth2Activity.this, url
                                , R.drawable.ic_def_game, cardImage1, 5);
                    }

                    if (slot2) {
                        photo2 = response.optString("path");
                        ImageLoader.ins().load(UserCenterOauth2Activity.this, url
                                , R.drawable.ic_def_game, cardImage2, 5);
                    }

                    if (slot3) {
                        photo3 = response.optString("path");
                        ImageLoader.ins().load(UserCenterOauth2Activity.this, url
                                , R.drawable.ic_def_game, cardImage3, 5);
                    }
                } else {
                    // On failure the slot keeps its previous value.
                    ToastUtils.showToast(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * 上传身份证信息
     */
    JsonResponseCallback idCardCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int requestTag, boolean isCache) {
            DLOG.e(TAG, "上传身份证信息");
            // Step three opens only on code 200 with a body; any other reply is just logged, with
            // nothing shown to the user.
            if (errCode == 200 && response != null) {
                DLOG.e(TAG, response.toString());
                UserCenterOauth3Activity.startActivity(UserCenterOauth2Activity.this);
            }
            return true;
        }
    };

    //处理选取图片的结果，有图片时上传
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object data) {
            switch (what) {
                case 4100:
                    // When data is null, arg1 == 1 returns silently; any other arg1 shows the
                    // image-error toast.
                    if (data != null) {
                        String url = data.toString();
                        DLOG.e(TAG, url);
                        uploadAvatar(url);
                    } else {
                        if (arg1 == 1) {
                            return;
                        } else {
                            ToastUtils.showToast(getString(R.string.error_pic_get));
                            return;
                        }
                    }
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG stops pending callbacks from touching this destroyed activity's views.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4100, eventListener);
    }
}
