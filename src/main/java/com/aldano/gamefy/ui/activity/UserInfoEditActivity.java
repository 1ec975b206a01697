/*
 * Lets the logged-in user edit their avatar, nickname, gender and intro, starting from the values
 * cached in UserManager.ins().loginUser. initView wires the views, sizes the image picker's crop
 * area and registers for event 4100; a picked image path arrives through that event, is uploaded,
 * and the returned server path is kept in avatarPic. Two TextWatchers strip emoji and keep the
 * nickname and intro within 14- and 60-byte budgets, using the currentName/currentDes and
 * indexName/indexDes fields filled in beforeTextChanged. Saving sends all fields in one request,
 * writes them back into the cached user, broadcasts event 4099 and finishes. onDestroy cancels
 * requests tagged TAG and removes the 4100 listener.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.popup.SelectGenderPop;
import com.aldano.gamefy.ui.popup.SelectPicPop;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

/**
 * 个人中心-用户基本信息编辑
 */


public class UserInfoEditActivity extends BaseActivity {
    private static final String TAG = "UserInfoEditActivity";
    private LinearLayout ll_content;
    //标题栏
    private ImageButton ib_back;
    private Button btn_save;

    //用户基本信息
    private RoundedImageView iv_avatar;
    private EditText et_nick;
    private EditText et_intro;
    private EditText et_phone;
    private RelativeLayout rl_gender;
    private TextView tv_gender;
    /**
     * Cursor positions captured in beforeTextChanged while the field has no emoji, used to put the
     * cursor back after emoji are stripped.
     */
    private int indexName;
    private int indexDes;
    /**
     * Last length-checked field values; the watchers compare this previous value with the new text
     * to choose between reverting and only flagging an error, and updateUserInfo overwrites them
     * with the text being saved.
     */
    private String nickname;
    private String intro;
    /**
     * Most recent trimmed text that fitted within the byte budget, captured before each change and
     * restored when an edit pushes the text past the budget.
     */
    private String currentName = "";
    private String currentDes = "";
    /**
     * 1 and 2 are the values shown as male and female; any other stored value is changed to 1 in
     * initData.
     */
    private int gender = 1;//性别
    private final int MAX_NAME = 7;//最大限制7个汉字或半角14个英文字母、数字
    /**
     * Byte budgets are twice the character counts: 2 × 7 = 14 for the nickname and 2 × 30 = 60 for
     * the intro.
     */
    private final int MAX_NAME_BYTE = 2 * MAX_NAME;
    private final int MAX_DES = 30;//最大限制30个汉字或半角60个英文字母、数字
    private final int MAX_DES_BYTE = 2 * MAX_DES;
    private boolean canBack = false;

    /**
     * Server path of a newly uploaded avatar; it stays empty until an upload succeeds, and a
     * non-empty value by itself makes saving send a request.
     */
    private String avatarPic = "";


    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit;
    }


    @Override
    public void initView() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        btn_save = (Button) findViewById(R.id.btn_save);

        iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        et_nick = (EditText) findViewById(R.id.et_nick);
        et_intro = (EditText) findViewById(R.id.et_intro);
        et_phone = (EditText) findViewById(R.id.et_phone);
        rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        tv_gender = (TextView) findViewById(R.id.tv_gender);

        // Picked images are output at 300 × 300, with a square focus area as wide as the screen
        // minus 30dp; for example, if 30dp is 90px on a 1080px-wide screen, the square is 990px.
        ImagePickerManager.ins().setOutPutX(300);
        ImagePickerManager.ins().setOutPutY(300);
        int wight = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(30, GamefyApp.application);
        ImagePickerManager.ins().setFocusWidth(wight);
        ImagePickerManager.ins().setFocusHeight(wight);


        ib_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);


        initTextWatchListener();

        // The matching removal is in onDestroy; without it EventManager would keep this listener
        // and deliver later 4100 events to a destroyed activity.
        EventManager.ins().registListener(4100, eventListener);
    }

    @Override
    public void initData() {
        ImageLoader.ins().load(UserInfoEditActivity.this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar, iv_avatar);
        // Names over the 14-byte budget are shown cut to the first 7 counted characters by
        // getSubStringByCNlength; shorter names are shown whole. In both cases the cursor is
        // placed at the end.
        if (!TextUtils.isEmpty(UserManager.ins().getName())) {
            String nickname = StringUtil.getSubStringByCNlength(UserManager.ins().getName(), MAX_NAME);
            if (StringUtil.getTotalBytes(UserManager.ins().getName()) > MAX_NAME_BYTE) {
                et_nick.setText(nickname);
                et_nick.setSelection(nickname.length());
            } else {
                et_nick.setText(UserManager.ins().getName());
                et_nick.setSelection(UserManager.ins().getName().length());
            }
            // black_50 marks values loaded from the profile; the watchers and the gender popup
            // switch to black once the user edits.
            et_nick.setTextColor(ContextCompat.getColor(UserInfoEditActivity.this, R.color.black_50));
        }
        gender = UserManager.ins().loginUser.getSex();
        if (gender == 1) {
            tv_gender.setText(getString(R.string.personal_gender_male));
        } else if (gender == 2) {
            tv_gender.setText(getString(R.string.personal_gender_female));
        } else {
            // An unknown stored sex is saved as 1, but tv_gender keeps whatever text the layout
            // gives it.
            gender = 1;
        }
        tv_gender.setTextColor(ContextCompat.getColor(UserInfoEditActivity.this, R.color.black_50));

        intro = UserManager.ins().loginUser.getDes();
        et_intro.setText(intro);
        et_intro.setTextColor(ContextCompat.getColor(UserInfoEditActivity.this, R.color.black_50));

        et_nick.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The avatar and gender popups first hide the soft keyboard of the clicked view.
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.iv_avatar:
                SoftInputUtils.hideSoftInput(v);
                showSelectPicPop();
                break;
            case R.id.btn_save:
                updateUserInfo();
                break;
            case R.id.rl_gender:
                SoftInputUtils.hideSoftInput(v);
                showSelectGenderPop();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy; afterwards pending requests are cancelled
        // and the event listener is removed, undoing the registration in initView.
        SoftInputUtils.hideSoftInput(et_nick);
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4100, eventListener);
    }

    /**
     * 输入监听
     */
    private void initTextWatchListener() {
        //昵称最大7个中文字符或者14个英文字符
        et_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // currentName is refreshed only while the text is within budget, so it always
                // holds the last valid nickname to fall back to.
                if (StringUtil.getTotalBytes(et_nick.getText().toString().trim()) <= MAX_NAME_BYTE) {
                    currentName = et_nick.getText().toString().trim();
                }

                // The cursor is not recorded while emoji are present, so after stripping it
                // returns to where it was before the emoji were typed.
                if (!StringUtil.checkEmojText(et_nick.getText().toString().trim())) {
                    indexName = et_nick.getSelectionStart();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = et_nick.getText().toString().trim();
                // Trimmed text containing three dots in a row skips every check below, including
                // emoji stripping and the length limit.
                if (text.contains("...")) {
                    return;
                }
                if (StringUtil.checkEmojText(text)) {
                    ToastUtils.showToast(getString(R.string.personal_disable_emoji));
                    // This setText re-enters the watcher with the stripped text; Math.min keeps
                    // the saved cursor inside the shorter text.
                    et_nick.setText(StringUtil.replaceEmojText(text));
                    et_nick.setSelection(Math.min(indexName, et_nick.length()));
                } else {
                    // nickname still holds the previous value at this point
                    if (StringUtil.getTotalBytes(nickname) > MAX_NAME_BYTE) {
                        // Reached when the previous value was already over budget: the new text is
                        // accepted and only flagged with an error, so deleting characters is never
                        // blocked.
                        nickname = et_nick.getText().toString().trim();
                        if (StringUtil.getTotalBytes(nickname) > MAX_NAME_BYTE) {
                            et_nick.setError(getString(R.string.personal_name_max_length));
                        }
                    } else {
                        // Normal case: if this edit pushes the text past 14 bytes, currentName is
                        // restored. That setText re-enters the watcher with nickname now over
                        // budget, so that pass takes the branch above, stores the restored text
                        // and sets no error.
                        nickname = et_nick.getText().toString().trim();
                        if (StringUtil.getTotalBytes(nickname) > MAX_NAME_BYTE) {
                            et_nick.setText(currentName);
                            et_nick.setSelection(currentName.length());
                            ToastUtils.showToast(getString(R.string.personal_name_max_length));
                        }
                    }
                    // Black marks the field as edited, replacing the black_50 used for loaded
                    // values.
                    et_nick.setTextColor(ContextCompat.getColor(UserInfoEditActivity.this, R.color.black));
                }
            }
        });

        //简介
        et_intro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The nickname watcher's scheme with the 60-byte budget: currentDes tracks the
                // last intro within budget, and indexDes tracks the cursor before emoji were
                // typed.
                if (StringUtil.getTotalBytes(et_intro.getText().toString().trim()) <= MAX_DES_BYTE) {
                    currentDes = et_intro.getText().toString().trim();
                }

                if (!StringUtil.checkEmojText(et_intro.getText().toString().trim())) {
                    indexDes = et_intro.getSelectionStart();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = et_intro.getText().toString().trim();
                if (text.contains("...")) {
                    return;
                }
                if (StringUtil.checkEmojText(text)) {
                    ToastUtils.showToast(GamefyApp.getResString(R.string.personal_disable_emoji));
                    et_intro.setText(StringUtil.replaceEmojText(text));
                    et_intro.setSelection(Math.min(indexDes, et_intro.length()));
                } else {
                    // intro still holds the previous value at this point
                    if (StringUtil.getTotalBytes(intro) > MAX_DES_BYTE) {
                        // The previous intro was already over budget: keep the new text and only
                        // flag it.
                        intro = et_intro.getText().toString().trim();
                        if (StringUtil.getTotalBytes(intro) > MAX_DES_BYTE) {
                            et_intro.setError(getString(R.string.personal_intro_max_length));
                        }
                    } else {
                        // Edits that cross 60 bytes are reverted to currentDes; the re-entered
                        // pass then lands in the branch above and sets no error.
                        intro = et_intro.getText().toString().trim();
                        if (StringUtil.getTotalBytes(intro) > MAX_DES_BYTE) {
                            et_intro.setText(currentDes);
                            et_intro.setSelection(currentDes.length());
                            ToastUtils.showToast(GamefyApp.getResString(R.string.personal_intro_max_length));
                        }
                    }
                    et_intro.setTextColor(ContextCompat.getColor(UserInfoEditActivity.this, R.color.black));
                }
            }
        });
    }

    //选择头像
    private void showSelectPicPop() {
        SelectPicPop selectPicPop = new SelectPicPop(UserInfoEditActivity.this);
        selectPicPop.setPicListener(new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPicSelected(int po) {
                // Position 0 opens the camera and 1 the gallery; other positions are ignored.
                if (po == 0) {//拍照
                    ImagePickerManager.ins().takePhoto(UserInfoEditActivity.this, true);
                } else if (po == 1) {//从相册选择
                    ImagePickerManager.ins().pickPhoto(UserInfoEditActivity.this, true);
                }
            }
        });
        selectPicPop.show(ll_content);
    }

    //选择性别
    private void showSelectGenderPop() {
        SelectGenderPop selectGenderPop = new SelectGenderPop(UserInfoEditActivity.this);
        selectGenderPop.setGenderListener(new SelectGenderPop.OnGenderSelectListener() {
            @Override
            public void onGenderSelected(int po) {
                // Popup positions map to stored values, 0 to 1 and 1 to 2. The text still turns
                // black for any other position, and gender stays unchanged.
                if (po == 0) {
                    //男
                    gender = 1;
                    tv_gender.setText(getString(R.string.personal_gender_male));
                } else if (po == 1) {
                    //女
                    gender = 2;
                    tv_gender.setText(getString(R.string.personal_gender_female));
                }
                tv_gender.setTextColor(ContextCompat.getColor(UserInfoEditActivity.this, R.color.black));
            }
        });
        selectGenderPop.show(ll_content);
    }


    /**
     * 照片选择回调监听
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 4100:
                    // A non-null payload is the image path and is uploaded at once; a null payload
                    // shows an error unless arg1 is 1.
                    if (null != obj) {
                        String pic_path = obj.toString();
                        DLOG.d(pic_path);
                        uploadAvatar(pic_path);
                    } else {
                        if (arg1 != 1) {
                            ToastUtils.showToast(getString(R.string.error_pic_get));
                        }
                    }
                    break;
            }
        }
    };

    //上传头像
    private void uploadAvatar(String path) {
        showLoadingDialog();
        API_SDK.ins().uploadPic(TAG, path, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String msg, int resultcode, boolean isCache) {
                hideLoadingDialog();
                // Only errno 200 with a body counts as success; the server's path is kept for the
                // save and shown immediately. The loading dialog is hidden first in every case.
                if (errno == 200 && response != null) {
                    avatarPic = response.optString("path");
                    ImageLoader.ins().load(UserInfoEditActivity.this, avatarPic, R.drawable.ic_def_avatar, iv_avatar);
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    //更新用户信息
    private void updateUserInfo() {
        // The fields are read again here, so the watcher state in nickname and intro is replaced
        // by the text actually saved.
        nickname = et_nick.getText().toString().trim();
        intro = et_intro.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.personal_name_not_empty));
            return;
        }
        // If nothing changed and no avatar was uploaded, the screen closes without a request.
        // Example: a stored sex of 0 became 1 in initData, so it never matches here and a request
        // is always sent.
        if (nickname.equals(UserManager.ins().getName()) && intro.equals(UserManager.ins().loginUser.getDes()) && gender == UserManager.ins().loginUser.getSex() && TextUtils.isEmpty(avatarPic)) {
            canBack = true;
            onBackPressed();
            return;
        }
        showLoadingDialog();
        // avatarPic is passed even when empty; nickname and intro are the trimmed field values.
        API_User.ins().updateUserInfo(TAG, UserManager.ins().getUid(), avatarPic, nickname, gender, intro, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String msg, int resultcode, boolean isCache) {
                hideLoadingDialog();
                if (errno == 200) {
                    // The cached user is updated and persisted before event 4099 is sent, so
                    // anything reacting to 4099 can read the new values from UserManager.
                    UserManager.ins().loginUser.setSex(gender);
                    if (!TextUtils.isEmpty(nickname)) {
                        UserManager.ins().loginUser.setNickname(nickname);
                    }

                    // An empty intro clears the stored description instead of keeping the old one.
                    // The nickname is never empty here because of the check above, and the avatar
                    // is replaced only after an upload.
                    if (!TextUtils.isEmpty(intro)) {
                        UserManager.ins().loginUser.setDes(intro);
                    } else {
                        UserManager.ins().loginUser.setDes("");
                    }

                    if (!TextUtils.isEmpty(avatarPic)) {
                        UserManager.ins().loginUser.setHeadpic(avatarPic);
                    }
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                    EventManager.ins().sendEvent(4099, 0, 0, null);
                    ToastUtils.showToast(GamefyApp.getResString(R.string.personal_save_success));
                    canBack = true;
                    UserInfoEditActivity.this.finish();
                } else {
                    // On failure the screen stays open and shows the server message, so the user
                    // can press save again.
                    canBack = true;
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

}
