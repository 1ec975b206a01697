/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, address, birthday,
 * signature, password and logout. Nickname, address, signature and password rows open other
 * activities, while sex, birthday and avatar are changed here. Each change goes through
 * API_UserCenter.updataUserInfo with a value and a field key, and a JsonResponseCallback writes
 * the result back into UserManager and the labels. A new avatar arrives as event 4100 from the
 * image picker, is uploaded through API_SDK, and its returned path is then saved in a second
 * request. onResume redraws every label from UserManager, and onDestroy cancels requests tagged
 * with TAG and unregisters the event listener.
 */
package com.aldano.gamefy.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.imageselector.ImageSelectorHelper;
import com.aldano.gamefy.ui.popup.SelectPicPop;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.ui.view.DateDialog;
import com.aldano.gamefy.umeng.ThirdPartyAuthHelper;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class UserSettingActivity extends BaseActivity {
    /**
     * Used both as the log tag and as the tag on every network request here, so the single
     * cancelTag call in onDestroy can cancel all of them.
     */
    String                   TAG            = "UserSettingActivity";
    private RelativeLayout   user_setting_icon;
    private RelativeLayout   user_setting_address;
    private RelativeLayout   user_setting_sex;
    private RelativeLayout   user_setting_bri;
    private RelativeLayout   user_setting_nick;
    private RelativeLayout   user_setting_sign;
    private RelativeLayout   user_setting_pwd;

    private CircularImageView user_icon;
    private TextView         user_name;
    private TextView         user_sex;
    private TextView         user_address;
    private TextView         user_bri;
    private TextView         user_sign;
    private TextView         user_oauth;
    private TextView         user_pwd;

    private TextView         user_exp;
    private TextView         user_bi;
    private TextView         user_zuan;

    private TextView         user_logout;

    private LinearLayout     ll_content;

    /**
     * The builder and the dialog are rebuilt on each tap of the sex row; the sex callback
     * dismisses dia, so dia must have been created by that tap before a sex update can finish.
     */
    private AlertDialog.Builder dialog;
    private AlertDialog         dia;

    /**
     * The selected sex code, set in onClick before the request goes out and reread from
     * UserManager in onResume; the sex callback stores this field rather than the value passed to
     * setSex.
     */
    private int sex = 0;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserSettingActivity.class));
    }

    /**
     * Registered for event 4100 in initView and removed in onDestroy. When obj is null, the error
     * toast is shown only if param1 is not 1; with param1 equal to 1 the event is ignored
     * silently.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int param1, int param2, Object obj) {
            switch (event) {
                // picked image path delivered by the image picker
                case 4100:
                    if (obj != null) {
                        String path = obj.toString();
                        DLOG.e(TAG, path);
                        // The path is uploaded at once, so nothing on screen changes until the
                        // upload callback succeeds.
                        uploadAvatar(path);
                    } else if (param1 != 1) {
                        ToastUtils.showToast(getString(R.string.error_pic_get));
                    }
                break;
                default:
                break;

            }

        }

    };

    @Override
    protected int getLayoutId() {

        return R.layout.activity_usersetting;
    }

    @Override
    public void onClick(View v) {

        // One handler serves the screen rows and the three options inside the sex dialog, because
        // the dialog's option views are given this activity as their click listener.
        switch (v.getId()) {
            case R.id.user_setting_icon:
				showSelectPicPop();
            break;
            case R.id.user_setting_nick:
                UserModifyNickActivity.startActivity(this);
            break;
            case R.id.user_setting_sex:
                dialog = new AlertDialog.Builder(this);
                View dialogView = View.inflate(this, R.layout.dialog_sex, null);
                dialogView.findViewById(R.id.sex_nan).setOnClickListener(this);
                dialogView.findViewById(R.id.sex_nv).setOnClickListener(this);
                dialogView.findViewById(R.id.sex_mm).setOnClickListener(this);
                dialog.setView(dialogView);
                dia = dialog.create();
                dia.show();
            break;
            case R.id.user_setting_address:
                UserModifyAddressActivity.startActivity(this);
            break;
            case R.id.user_setting_bri:
                setData();
            break;
            case R.id.user_setting_sign:
                UserModifySignActivity.startActivity(this);
            break;
            case R.id.user_setting_pwd:
                UserModifyPassword1Activity.startActivity(this);
            break;
            case R.id.user_logout:
                // Third-party sign-out runs first, then the local UserManager logout, and only
                // then is the screen closed.
                new ThirdPartyAuthHelper(this).logoutThirdParty();
                UserManager.ins().logout(this);
                finish();
            break;
            // The three dialog options map to codes 1, 2 and 0. The field is assigned before the
            // request so the callback can store the same code when the server answers.
            case R.id.sex_nan:
                sex = 1;
				setSex(1);
            break;
            case R.id.sex_nv:
                sex = 2;
                setSex(2);
            break;
            case R.id.sex_mm:
                sex = 0;
                setSex(0);
            break;

        }

    }
	
	/**
     * 选择头像
     *
     */
    private void showSelectPicPop() {
        // The popup is anchored on ll_content. Choice 0 takes a new photo, choice 1 picks an
        // existing one, and any other value does nothing. The picked path comes back later through
        // event 4100.
        SelectPicPop selectPicPop = new SelectPicPop(this);
        selectPicPop.setPicListener(new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPicSelected(int type) {
                if (type == 0) {
                    ImagePickerManager.ins().takePhoto(UserSettingActivity.this, true);
                } else if (type == 1) {
                    ImagePickerManager.ins().pickPhoto(UserSettingActivity.this, true);
                }
            }
        });
        selectPicPop.show(ll_content);

    }
    /**
     * The code is sent as its decimal string, so 2 goes out as "2". The callback shared with this
     * request is the field named callback.
     */
    private void setSex(int sex) {
        API_UserCenter.ins().updataUserInfo(TAG, UserManager.ins().getUid(), sex + "", "",
                callback);
    }

    /**
     * On errCode 200 with a body it copies the sex field into UserManager, redraws the label and
     * closes the dialog. On any other result nothing changes and the dialog stays open.
     */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int from,
                                      boolean isTimeBack) {
            DLOG.e(TAG, "获取个人中心信息");
            DLOG.e(TAG, "errCode=" + errCode);
            DLOG.e(TAG, "errMsg=" + errMsg);
            if (errCode == 200 && jsonObject != null) {
                ToastUtils.showSystemToast("");
                UserManager.ins().setSex(sex);
                user_sex.setText(UserManager.ins().getSex() == 0 ? "" : UserManager.ins()
                        .getSex() == 1 ? "" : "");
                dia.dismiss();
            }
            return true;

        }
    };

    @Override
    public void initView() {
        // Registered before any view work so a picker result can always reach this screen; it is
        // paired with removeListener in onDestroy.
        EventManager.ins().registListener(4100, eventListener);
        user_setting_icon = (RelativeLayout) findViewById(R.id.user_setting_icon);
        user_setting_icon.setOnClickListener(this);
        user_setting_address = (RelativeLayout) findViewById(R.id.user_setting_address);
        user_setting_address.setOnClickListener(this);
        user_setting_sex = (RelativeLayout) findViewById(R.id.user_setting_sex);
        user_setting_sex.setOnClickListener(this);
        user_setting_bri = (RelativeLayout) findViewById(R.id.user_setting_bri);
        user_setting_bri.setOnClickListener(this);
        user_setting_nick = (RelativeLayout) findViewById(R.id.user_setting_nick);
        user_setting_nick.setOnClickListener(this);
        user_setting_sign = (RelativeLayout) findViewById(R.id.user_setting_sign);
        user_setting_sign.setOnClickListener(this);
        user_setting_pwd = (RelativeLayout) findViewById(R.id.user_setting_pwd);
        user_setting_pwd.setOnClickListener(this);

        user_icon = (CircularImageView) findViewById(R.id.user_icon);
        user_name = (TextView) findViewById(R.id.user_name);
        user_sex = (TextView) findViewById(R.id.user_sex);
        user_address = (TextView) findViewById(R.id.user_address);
        user_bri = (TextView) findViewById(R.id.user_bri);
        user_sign = (TextView) findViewById(R.id.user_sign);
        user_oauth = (TextView) findViewById(R.id.user_oauth);
        user_pwd = (TextView) findViewById(R.id.user_pwd);
        user_exp = (TextView) findViewById(R.id.user_exp);
        user_bi = (TextView) findViewById(R.id.user_bi);
        user_zuan = (TextView) findViewById(R.id.user_zuan);
        user_logout = (TextView) findViewById(R.id.user_logout);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        // Configures the shared picker before any choice is made: the output is 300 by 300, and
        // the focus area is a square whose side is the screen width minus
        // PhoneUtil.dipToPixel(30.0F). For example, a 1080-pixel-wide screen where that call
        // returns 90 gives a 990 by 990 focus square.
        ImagePickerManager imagePickerManager = ImagePickerManager.ins();
        imagePickerManager.setOutPutX(300);
        imagePickerManager.setOutPutY(300);
        int size = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(30.0F, GamefyApp.application);
        imagePickerManager.setFocusWidth(size);
        imagePickerManager.setFocusHeight(size);
        user_logout.setOnClickListener(this);
        //返回
        findViewById(R.id.history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs two requests in a row: the file upload, then, on success, a profile update that stores
     * the returned path under the key "headpic".
     */
    private void uploadAvatar(final String path) {
        API_SDK.ins().uploadPic(TAG, path, new JsonResponseCallback() {

            @Override
            public boolean onJsonResponse(JSONObject json, int error, String errorInfo, int type,
                                          boolean isCacheData) {
                hideLoadingDialog();
                // The local state is updated before the server confirms the second request. The
                // image is shown, the path is set on UserManager and on loginUser, and loginUser
                // is saved. iconCallback only reports the outcome and does not roll any of this
                // back.
                if (error == 200 && json != null) {
                    DLOG.e(TAG, json.optString("path"));
                    ImageLoader.getInstance().display(UserSettingActivity.this, json.optString("path"),
                            R.drawable.btn_head_portrait, user_icon);

                    UserManager.ins().setHeadpic(json.optString("path"));
                    UserManager.ins().loginUser.setHeadpic(json.optString("path"));
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                    API_UserCenter.ins().updataUserInfo(TAG, UserManager.ins().getUid(),
                            json.optString("path"), "headpic", iconCallback);

                } else {
                    // On a failed upload only the server's message is shown; the avatar and the
                    // saved user stay as they were.
                    ToastUtils.showToast(errorInfo);
                }
                return false;
            }
        });

    }

    /**
     * Reports only success or failure of the headpic update through a toast; the image and
     * UserManager were already changed in uploadAvatar.
     */
    JsonResponseCallback iconCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int from,
                                      boolean isTimeBack) {
            DLOG.e(TAG, "");
            DLOG.e(TAG, "errCode=" + errCode);
            DLOG.e(TAG, "errMsg=" + errMsg);
            if (errCode == 200 && jsonObject != null) {
                ToastUtils.showSystemToast("头像上传成功");
            } else {
                ToastUtils.showSystemToast("头像上传失败");
            }
            return true;

        }
    };

    /**
     * Left empty because every label is filled in onResume, which also runs on first display.
     */
    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so edits made in the nickname, address or signature
        // activities appear without any result passing between the activities.
        ImageLoader.getInstance().display(this, UserManager.ins().getHeadpic(), R.drawable.btn_head_portrait, user_icon);

        user_name.setText(UserManager.ins().getNickname());
        user_bi.setText(UserManager.ins().getGold() + "");
        user_zuan.setText(UserManager.ins().getEnable_coins() + "");

        // Shows progress as current over total, where the total is next plus current; for example,
        // exp 40 and nextExp 60 display as "40/100".
        user_exp.setText(UserManager.ins().getExp() + "/" + (UserManager.ins().getNextExp() + UserManager.ins().getExp()));
        // Resyncs the field with the stored value so a later sex callback does not write back a
        // stale code.
        sex = UserManager.ins().getSex();
        user_sex.setText(UserManager.ins().getSex() == 0 ? "" : UserManager.ins()
                .getSex() == 1 ? "" : "");
        user_address.setText(UserManager.ins().getAddress());
        user_bri.setText(ImageSelectorHelper.TimeFormatter.formatTime(UserManager.ins().getBirthday()) + "");
        user_sign.setText(UserManager.ins().getDes());
        user_oauth.setText(UserManager.ins().getStatus() == 0 ? "" : UserManager
                .ins().getStatus() == 1 ? "" : "");
    }

    /**
     * Opens the birthday picker, limited to the range from 1 October 1900 up to today, because
     * Calendar months are zero-based and 9 means October.
     */
    public void setData() {
        int y = Calendar.getInstance().get(Calendar.YEAR);
        int m = Calendar.getInstance().get(Calendar.MONTH);
        int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(1900, 9, 1);
        Calendar calendar2 = Calendar.getInstance();
        // calendar2 starts from getInstance and set only changes the date, so the maximum keeps
        // the current time of day.
        calendar2.set(y, m, d);
        Calendar calendar3 = Calendar.getInstance();

        DateDialog dateDialog = new DateDialog(this, new DateDialog.DateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear,
                                  final int dayOfMonth) {
                ImageSelectorHelper.TimeFormatter.parseTime(String.format("%d%02d%02d", year, monthOfYear + 1, dayOfMonth));
                // The chosen date is packed as year, month plus one and day; for example, 1995,
                // monthOfYear 2 and day 7 give "19950307". parseTime's result is divided by 1000
                // before it is shown, sent with the key "birthday" and kept in the birthday field.
                user_bri.setText(ImageSelectorHelper.TimeFormatter.formatTime(ImageSelectorHelper.TimeFormatter.parseTime(String.format("%d%02d%02d", year, monthOfYear + 1, dayOfMonth)) / 1000) + "");
                API_UserCenter.ins().updataUserInfo(TAG, UserManager.ins().getUid(),
                        ImageSelectorHelper.TimeFormatter.parseTime(String.format("%d%02d%02d", year, monthOfYear + 1, dayOfMonth)) / 1000 + "", "birthday", briCallback);
                // briCallback reads this field, so it must hold the new value by the time the
                // server's response is handled.
                birthday = ImageSelectorHelper.TimeFormatter.parseTime(String.format("%d%02d%02d", year, monthOfYear + 1, dayOfMonth)) / 1000;
            }
        }, 1990, 9, 1);
        dateDialog.getDatePicker().setMaxDate(calendar2.getTimeInMillis());
        dateDialog.getDatePicker().setMinDate(calendar1.getTimeInMillis());
        dateDialog.show();

    }

    /**
     * Copies the pending birthday field into UserManager only on errCode 200 with a body; on
     * failure the label still shows the picked date, but the stored birthday is left unchanged.
     */
    JsonResponseCallback briCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int from,
                                      boolean isTimeBack) {
            DLOG.e(TAG, "");
            DLOG.e(TAG, "errCode=" + errCode);
            DLOG.e(TAG, "errMsg=" + errMsg);
            if (errCode == 200 && jsonObject != null) {
                UserManager.ins().setBirthday(birthday);
                ToastUtils.showSystemToast("");
            }
            return true;

        }
    };
    /**
     * The birthday waiting for server confirmation, set in setData and consumed by briCallback.
     */
    long birthday = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with TAG so no callback touches views after the screen is
        // gone. The listener removal mirrors the registration in initView.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4100, eventListener);
    }


}
