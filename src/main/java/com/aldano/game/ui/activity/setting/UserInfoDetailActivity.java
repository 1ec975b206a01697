/*
 * Lets the signed-in user edit their avatar, nickname, gender and self-introduction, then saves
 * any changes to the server when they leave the screen. Text watchers on the two edit fields
 * remove emoji and keep each text within a byte limit, reverting to the last text that fit.
 * Picking an avatar goes through a picture-source popup and the shared PhotoCaptureManager, and
 * the resulting file path comes back as event 4100 before being uploaded. Back presses are routed
 * through submitUserInfo, which uses allowExit to decide whether the screen may close or must wait
 * for the save response.
 */
package com.aldano.game.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.aldano.game.App;
import com.aldano.game.R;
import com.aldano.game.callback.UploadCallback;
import com.aldano.game.photo.capture.PhotoCaptureManager;
import com.aldano.game.text.SimpleTextWatcher;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.game.server.entry.Topic;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.activity.BaseActivity;
import com.aldano.game.ui.popup.GenderPopup;
import com.aldano.game.ui.popup.SelectPicPop;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.game.util.KeyboardUtil;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.game.util.UploadManager;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

public class UserInfoDetailActivity extends BaseActivity {
    private static final String TAG = "UserInfoDetailActivity";

    private ImageButton backButton;
    private RelativeLayout avatarLayout;
    private RoundedImageView avatarView;
    private EditText nickEdit;
    private RelativeLayout genderLayout;
    private ImageView genderView;
    private EditText introEdit;
    /**
     * Full nickname text as last read from the field; it can be longer than the limit, unlike
     * lastValidNick.
     */
    private String savedNick;
    /**
     * Most recent nickname that fit within NICK_BYTE_LIMIT, recorded before each edit and used to
     * undo an edit that goes over the limit.
     */
    private String lastValidNick = "";
    /**
     * Cursor position captured before an edit, used to restore the caret after emoji are stripped.
     */
    private int nickCursor;
    private String savedIntro;
    private int introCursor;
    private String lastValidIntro = "";
    private static final int NICK_CHAR_LIMIT = 7;
    private static final int NICK_BYTE_LIMIT = 14;
    private static final int RESERVED_LIMIT = 30;
    private static final int INTRO_BYTE_LIMIT = 60;
    /**
     * 1 selects the male icon and 2 the female icon; any other value leaves the gender icon
     * unchanged.
     */
    private int gender = 1;
    private GenderPopup genderPopup;
    /**
     * Stays empty until an avatar upload succeeds; a non-empty value counts as a change when
     * submitting.
     */
    private String avatarUrl = "";
    /**
     * False until a submit finishes or finds nothing to save; while false, back presses start a
     * submit instead of closing the screen.
     */
    private boolean allowExit = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_detail;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.ib_back);
        avatarLayout = findViewById(R.id.rl_avatar);
        genderLayout = findViewById(R.id.rl_gender);
        avatarView = findViewById(R.id.iv_avatar);
        nickEdit = findViewById(R.id.et_nick);
        genderView = findViewById(R.id.iv_gender);
        introEdit = findViewById(R.id.et_intro);
        // Crop size is set on the shared capture instance before any camera or gallery request can
        // be made from this screen.
        PhotoCaptureManager photoCaptureManager = PhotoCaptureManager.ins();
        photoCaptureManager.setCropWidth(300);
        photoCaptureManager.setCropHeight(300);
        backButton.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        bindTextWatchers();
        // Results from the camera or gallery arrive as event 4100; the listener is removed again
        // in onDestroy.
        EventManager.ins().registListener(4100, eventListener);
    }

    @Override
    public void initData() {
        ImageLoader.ins().load(UserManager.ins().getAvatar(), R.drawable.ic_def_avatar, avatarView);
        if (!TextUtils.isEmpty(UserManager.ins().getName())) {
            // Nicknames whose total bytes exceed 14 are shown cut to getSubStringByCNlength(name,
            // 7); for example, a 20-byte name is shortened, while a 10-byte name is shown whole
            // with the cursor at its end.
            String n = StringUtil.getSubStringByCNlength(UserManager.ins().getName(), NICK_CHAR_LIMIT);
            if (StringUtil.getTotalBytes(UserManager.ins().getName()) > NICK_BYTE_LIMIT) {
                nickEdit.setText(n);
                nickEdit.setSelection(n.length());
            } else {
                nickEdit.setText(UserManager.ins().getName());
                nickEdit.setSelection(UserManager.ins().getName().length());
            }
        }
        gender = UserManager.ins().loginUser.getSex();
        if (gender == 1) {
            genderView.setImageResource(R.drawable.ic_gender_male_sel);
        } else if (gender == 2) {
            genderView.setImageResource(R.drawable.ic_gender_female_sel);
        }
        introEdit.setText(UserManager.ins().loginUser.getDes());
    }

    @Override
    protected void onDestroy() {
        KeyboardUtil.hide(introEdit);
        super.onDestroy();
        // Cancels requests issued under TAG, which is the tag updateUserInfo is sent with.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4100, eventListener);
    }

    @Override
    public void onBackPressed() {
        // First press saves; submitUserInfo calls back in here with allowExit set once nothing is
        // left to save.
        if (!allowExit) {
            submitUserInfo();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // Going through onBackPressed means the toolbar back button also triggers the
                // save.
                onBackPressed();
                break;
            case R.id.rl_avatar:
                hideKeyboard(view);
                showAvatarPicker();
                break;
            case R.id.rl_gender:
                hideKeyboard(view);
                showGenderPicker();
                break;
        }
    }

    private void bindTextWatchers() {
        nickEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the text as the fallback only while it still fits, so lastValidNick
                // never holds an over-limit value.
                if (StringUtil.getTotalBytes(nickEdit.getText().toString().trim()) <= NICK_BYTE_LIMIT) {
                    lastValidNick = nickEdit.getText().toString().trim();
                }
                if (!StringUtil.checkEmojText(nickEdit.getText().toString().trim())) {
                    nickCursor = nickEdit.getSelectionStart();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = nickEdit.getText().toString().trim();
                // Truncated display text ending in "..." is left untouched
                if (text.contains("...") && !nickEdit.hasFocus()) {
                    return;
                }
                if (StringUtil.checkEmojText(text)) {
                    ToastUtil.show(App.getResString(R.string.disable_emoji));
                    // Replacing the text calls this watcher again, and the cursor is clamped to
                    // the new, shorter length.
                    nickEdit.setText(StringUtil.replaceEmojText(text));
                    nickEdit.setSelection(Math.min(nickCursor, nickEdit.length()));
                } else {
                    // If the stored nickname was already over the limit, for example after a
                    // revert, the new text is only recorded and flagged with an error instead of
                    // being rolled back.
                    if (StringUtil.getTotalBytes(savedNick) > NICK_BYTE_LIMIT) {
                        savedNick = nickEdit.getText().toString().trim();
                        if (StringUtil.getTotalBytes(savedNick) > NICK_BYTE_LIMIT) {
                            nickEdit.setError(getString(R.string.txt_info_name));
                        }
                    } else {
                        savedNick = nickEdit.getText().toString().trim();
                        if (StringUtil.getTotalBytes(savedNick) > NICK_BYTE_LIMIT) {
                            // setText runs the watcher again; because savedNick now holds the
                            // over-limit text, that second pass takes the branch above, records
                            // the reverted text and sets no error since it fits.
                            nickEdit.setText(lastValidNick);
                            nickEdit.setSelection(lastValidNick.length());
                            ToastUtil.show(App.getResString(R.string.txt_info_name));
                        }
                    }
                }
            }
        });
        introEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Same scheme as the nickname watcher, with a 60-byte limit and no truncated
                // display form.
                if (StringUtil.getTotalBytes(introEdit.getText().toString().trim()) <= INTRO_BYTE_LIMIT) {
                    lastValidIntro = introEdit.getText().toString().trim();
                }
                if (!StringUtil.checkEmojText(introEdit.getText().toString().trim())) {
                    introCursor = introEdit.getSelectionStart();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = introEdit.getText().toString().trim();
                if (text.contains("...") && !introEdit.hasFocus()) {
                    return;
                }
                if (StringUtil.checkEmojText(text)) {
                    ToastUtil.show(App.getResString(R.string.disable_emoji));
                    introEdit.setText(StringUtil.replaceEmojText(text));
                    introEdit.setSelection(Math.min(introCursor, introEdit.length()));
                } else {
                    if (StringUtil.getTotalBytes(savedIntro) > INTRO_BYTE_LIMIT) {
                        savedIntro = introEdit.getText().toString().trim();
                        if (StringUtil.getTotalBytes(savedIntro) > INTRO_BYTE_LIMIT) {
                            introEdit.setError(getString(R.string.txt_info_self));
                        }
                    } else {
                        savedIntro = introEdit.getText().toString().trim();
                        if (StringUtil.getTotalBytes(savedIntro) > INTRO_BYTE_LIMIT) {
                            introEdit.setText(lastValidIntro);
                            introEdit.setSelection(lastValidIntro.length());
                            ToastUtil.show(App.getResString(R.string.txt_info_self));
                        }
                    }
                }
            }
        });
    }

    private void bindNickFocusListener() {
        nickEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.getId() == R.id.et_nick && hasFocus) {
                    // On focus gain an over-limit nickname is shown in full again; on focus loss
                    // it is cut to 7 characters plus "...", which the text watcher skips while the
                    // field is unfocused.
                    if (StringUtil.getTotalBytes(savedNick) > NICK_BYTE_LIMIT) {
                        nickEdit.setText(savedNick);
                    }
                } else {
                    if (StringUtil.getTotalBytes(savedNick) > NICK_BYTE_LIMIT) {
                        String n = StringUtil.getSubStringByCNlength(savedNick, NICK_CHAR_LIMIT) + "...";
                        nickEdit.setText(n);
                    }
                }
            }
        });
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showGenderPicker() {
        genderPopup = new GenderPopup(this, gender);
        // Dims the whole window to 40% opacity while the popup is open; the dismiss listener puts
        // it back to full opacity.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        genderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        genderPopup.setOnGenderSelectListener(new GenderPopup.OnGenderSelectListener() {
            @Override
            public void onGenderSelected(int gender) {
                // Only updates the local value and icon; the new gender is sent when
                // submitUserInfo runs.
                UserInfoDetailActivity.this.gender = gender;
                if (UserInfoDetailActivity.this.gender == 1) {
                    genderView.setImageResource(R.drawable.ic_gender_male_sel);
                } else if (UserInfoDetailActivity.this.gender == 2) {
                    genderView.setImageResource(R.drawable.ic_gender_female_sel);
                }
            }
        });
        genderPopup.showAtLocation((View) findViewById(R.id.containerall), Gravity.BOTTOM, 0, 0);
    }

    private void showAvatarPicker() {
        SelectPicPop popup = new SelectPicPop(this);
        popup.setOnSourceListener(new SelectPicPop.OnPicSourceListener() {
            @Override
            public void onSourceSelected(int source) {
                // Source 0 opens the camera and 1 the gallery; both results come back through
                // event 4100 rather than to this listener.
                if (source == 0) {
                    PhotoCaptureManager.ins().openCamera(UserInfoDetailActivity.this, true);
                } else if (source == 1) {
                    PhotoCaptureManager.ins().openGallery(UserInfoDetailActivity.this, true);
                }
            }
        });
        popup.show(getWindow().getDecorView());
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 4100:
                    // A non-null obj is taken as the picked file's path; with a null obj, a toast
                    // is shown unless arg1 is 1.
                    if (null != obj) {
                        String filePath = obj.toString();
                        DLOG.d(filePath);
                        uploadAvatar(filePath);
                    } else {
                        if (arg1 != 1) {
                            ToastUtil.show(getString(R.string.error_pic_get));
                        }
                    }
                    break;
            }
        }
    };

    private void uploadAvatar(String path) {
        showLoading();
        Topic topic = new Topic();
        topic.setContent(path);
        // Loading stays visible until either callback runs; on success the returned URL replaces
        // the avatar shown and is kept for submitUserInfo.
        UploadManager.ins().upload(1, topic, new UploadCallback() {
            @Override
            public void onSuccess(int code, String url) {
                dismissLoading();
                avatarUrl = url;
                ImageLoader.ins().load(avatarUrl, R.drawable.ic_def_avatar, avatarView);
            }

            @Override
            public void onFailure(int code) {
                dismissLoading();
                ToastUtil.show(getString(R.string.upload_picture_failed));
            }
        });
    }

    private void submitUserInfo() {
        savedNick = nickEdit.getText().toString().trim();
        savedIntro = introEdit.getText().toString().trim();
        // An empty nickname blocks the save and keeps the screen open, because allowExit stays
        // false.
        if (TextUtils.isEmpty(savedNick)) {
            ToastUtil.show(App.getResString(R.string.txt_name_nonull));
            return;
        }
        // When nickname, intro and gender match the stored user and no new avatar was uploaded,
        // nothing is sent and the screen closes straight away.
        if (savedNick.equals(UserManager.ins().getName())
                && savedIntro.equals(UserManager.ins().loginUser.getDes())
                && gender == UserManager.ins().loginUser.getSex()
                && TextUtils.isEmpty(avatarUrl)) {
            allowExit = true;
            onBackPressed();
            return;
        }
        showLoading();
        // An empty avatarUrl is sent when the avatar was not changed.
        API_User.ins().updateUserInfo(TAG, UserManager.ins().getUid(), avatarUrl, savedNick, gender, savedIntro, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject object, int code, String msg, int ret, boolean isFull) {
                dismissLoading();
                // A 200 code means success: the cached login user is updated and saved, event 4099
                // is sent, the app is told about the login state, and the screen closes.
                if (code == 200) {
                    UserManager.ins().loginUser.setSex(gender);
                    // savedNick cannot be empty at this point because of the earlier check; the
                    // avatar is only replaced when a new one was uploaded.
                    if (!TextUtils.isEmpty(savedNick)) {
                        UserManager.ins().loginUser.setUsername(savedNick);
                    }
                    if (!TextUtils.isEmpty(savedIntro)) {
                        UserManager.ins().loginUser.setDes(savedIntro);
                    } else {
                        UserManager.ins().loginUser.setDes("");
                    }
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        UserManager.ins().loginUser.setHeadpic(avatarUrl);
                    }
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                    EventManager.ins().sendEvent(4099, 0, 0, null);
                    ToastUtil.show(App.getResString(R.string.txt_save_success));
                    allowExit = true;
                    App.ins().onLoginStateChanged(UserInfoDetailActivity.this, UserManager.ins().isLogin());
                    finish();
                } else {
                    // After a failed save, the next back press closes the screen without trying to
                    // submit again.
                    allowExit = true;
                    ToastUtil.show(msg);
                }
                return false;
            }
        });
    }
}
