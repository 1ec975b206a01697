/*
 * Lets the player either create a team or edit an existing one, with the mode chosen by the
 * from_type extra read in initData. In create mode the name, notice and the player's platform go
 * to addTeam. In manage mode the name is locked and only the logo and notice go to updateTeam. A
 * new avatar goes through pickAvatar and the shared PhotoCaptureManager, reaches uploadPicture as
 * a local path in event 4100, and ends up in picUrl for submit to send. A text watcher keeps the
 * notice within 32 bytes and free of emoji, and the two event registrations made in initView are
 * removed again in onDestroy.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.callback.UploadCallback;
import com.aldano.game.photo.capture.PhotoCaptureManager;
import com.aldano.game.text.SimpleTextWatcher;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.Corps;
import com.aldano.game.server.entry.Member;
import com.aldano.game.server.entry.Topic;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.third.AnalyticsHelper;
import com.aldano.game.third.UMConstant;
import com.aldano.game.ui.popup.SelectPicPop;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.game.util.KeyboardUtil;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.game.util.UploadManager;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.DMUtil;
import com.aldano.library.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

/**
 * 创建战队
 */

public class CorpsCreateActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    private RippleView rippleBack, rippleAvatar, ripplePlatform, rippleMember, rippleFinish;
    private TextView titleText, platformText;
    private RoundedImageView corpsAvatar;
    private EditText corpsNameEdit, bindGameEdit, noticeEdit;
    private LinearLayout memberLayout;

    public static final int TYPE_CREATE = 1;
    public static final int TYPE_MANAGE = 2;
    private static final String TAG = "CorpsCreateActivity";
    /**
     * Byte budget for the notice as counted by StringUtil.getTotalBytes; the watcher, the
     * truncation in initData and the length toast all depend on it.
     */
    private static final int MAX_NOTICE_BYTES = 32;// 32字节

    /**
     * Cursor position saved before an edit, used to place the cursor again after emoji are
     * stripped.
     */
    private int noticeCursor;
    /**
     * URL of an uploaded avatar; it stays empty until uploadPicture succeeds, and submit treats
     * empty as "no new logo".
     */
    private String picUrl = "";
    /**
     * Falls back to create mode when the extra is absent.
     */
    private int fromType = TYPE_CREATE;
    /**
     * Only filled in manage mode and null in create mode, which is why the member button and the
     * manage branch of submit check it.
     */
    private Corps corps;
    /**
     * Last notice text seen within the byte limit, put back when an edit pushes the text over.
     */
    private String lastValidNotice = "";

    /**
     * The corps extra is only read back in manage mode, so it may be null when starting in create
     * mode.
     */
    public static void start(Context context, int type, Corps corps) {
        Intent intent = new Intent(context, CorpsCreateActivity.class);
        intent.putExtra("from_type", type);
        intent.putExtra("corps_object", corps);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_corps_create;
    }

    @Override
    public void initView() {
        rippleBack = (RippleView) findViewById(R.id.ripple_back);
        rippleAvatar = (RippleView) findViewById(R.id.ripple_avatar);
        titleText = (TextView) findViewById(R.id.tv_title);
        corpsAvatar = (RoundedImageView) findViewById(R.id.iv_corps_avatar);
        corpsNameEdit = (EditText) findViewById(R.id.et_corps_name);
        bindGameEdit = (EditText) findViewById(R.id.et_bind_game);
        noticeEdit = (EditText) findViewById(R.id.et_corps_notice);
        ripplePlatform = (RippleView) findViewById(R.id.ripple_platform);
        rippleMember = (RippleView) findViewById(R.id.ripple_member);
        rippleFinish = (RippleView) findViewById(R.id.ripple_finish);
        platformText = (TextView) findViewById(R.id.tv_platform);
        memberLayout = (LinearLayout) findViewById(R.id.ll_member);
        // The capture manager is a shared singleton, so the 300 by 300 output set here applies to
        // its later captures as well.
        PhotoCaptureManager captureManager = PhotoCaptureManager.getInstance();
        captureManager.setOutputWidth(300);
        captureManager.setOutputHeight(300);
        rippleBack.setOnRippleCompleteListener(this);
        rippleAvatar.setOnRippleCompleteListener(this);
        rippleMember.setOnRippleCompleteListener(this);
        rippleFinish.setOnRippleCompleteListener(this);
        // Calling setText inside afterTextChanged fires this watcher again; the second pass sees
        // the corrected text.
        noticeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Runs before every change, so lastValidNotice holds the pre-edit text whenever
                // that text was within 32 bytes; an already oversized text leaves the older value
                // in place.
                int noticeLength = StringUtil.getTotalBytes(noticeEdit.getText().toString().trim());
                if (noticeLength <= MAX_NOTICE_BYTES) {
                    lastValidNotice = noticeEdit.getText().toString().trim();
                }
                String editReference = noticeEdit.getText().toString().trim();
                // The cursor is saved only while the text has no emoji, so after an emoji is
                // stripped the cursor returns to where it was before the emoji went in.
                if (!StringUtil.checkEmojText(editReference)) {
                    noticeCursor = noticeEdit.getSelectionStart();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editNotice = noticeEdit.getText().toString().trim();
                // Text containing three consecutive dots skips both the emoji check and the length
                // check.
                if (editNotice.contains("...")) {
                    return;
                }
                // Emoji are handled first: the stripped text is set back, and the byte check only
                // runs on the watcher pass that this setText triggers.
                if (StringUtil.checkEmojText(editNotice)) {
                    ToastUtil.showToast(ScreenUtil.getString(R.string.disable_emoji));
                    noticeEdit.setText(StringUtil.replaceEmojText(editNotice));
                    // Clamped because stripping can leave the text shorter than the saved cursor;
                    // for example, a cursor of 12 on text now 9 long lands at 9.
                    noticeEdit.setSelection(Math.min(noticeCursor, noticeEdit.getText().length()));
                } else if (StringUtil.getTotalBytes(editNotice) > MAX_NOTICE_BYTES) {
                    // Example: 30 bytes are held, and a paste makes it 40 bytes; 40 > 32, so the
                    // 30-byte text is restored and the cursor goes to its end.
                    noticeEdit.setText(lastValidNotice);
                    noticeEdit.setSelection(lastValidNotice.length());
                    ToastUtil.showToast(ScreenUtil.getString(R.string.corps_notice_max_length));
                }
            }
        });
        // The 4100 handler uploads a picked image and the 24582 handler closes the screen; both
        // registrations are paired with removeListener in onDestroy.
        EventManager.ins().registListener(4100, eventListener);
        EventManager.ins().registListener(24582, eventListener);
    }

    @Override
    public void initData() {
        fromType = getIntent().getIntExtra("from_type", TYPE_CREATE);
        if (fromType == TYPE_CREATE) {
            titleText.setText(getString(R.string.corps_create));
            memberLayout.setVisibility(View.GONE);
            // The platform is never editable here; in create mode it comes from the cached
            // player's gp.
            ripplePlatform.setEnabled(false);
            if (UserManager.ins().getPlayerInfo() != null) {
                // gp values 2 and 1 select the two platform labels; any other value, or missing
                // player info, leaves the layout's default text.
                if (UserManager.ins().getPlayerInfo().getGp() == 2) {
                    platformText.setText(getString(R.string.share_qq));
                } else if (UserManager.ins().getPlayerInfo().getGp() == 1) {
                    platformText.setText(getString(R.string.share_wechat));
                }
            }
        } else if (fromType == TYPE_MANAGE) {
            titleText.setText(getString(R.string.corps_manager));
            corps = (Corps) getIntent().getSerializableExtra("corps_object");
            memberLayout.setVisibility(View.VISIBLE);
            // The name cannot be changed once the team exists, so the field is made unfocusable
            // rather than hidden.
            corpsNameEdit.setFocusable(false);
            corpsNameEdit.setFocusableInTouchMode(false);
            ripplePlatform.setEnabled(false);
            if (corps != null) {
                ImageLoader.getInstance().displayImage(corps.getLogo(), R.drawable.ic_def_game, corpsAvatar);
                corpsNameEdit.setText(corps.getName());
                if (corps.getGp() == 2) {
                    platformText.setText(getString(R.string.share_qq));
                } else if (corps.getGp() == 1) {
                    platformText.setText(getString(R.string.share_wechat));
                }
                if (!TextUtils.isEmpty(corps.getNotice())) {
                    // A stored notice over 32 bytes is cut to 16 units by getSubStringByCNlength
                    // before display, so the field opens within the watcher's limit; otherwise the
                    // full notice is shown with the cursor at its end.
                    String displayName = StringUtil.getSubStringByCNlength(corps.getNotice(), 16);
                    if (StringUtil.getTotalBytes(corps.getNotice()) > MAX_NOTICE_BYTES) {
                        noticeEdit.setText(displayName);
                        noticeEdit.setSelection(displayName.length());
                    } else {
                        noticeEdit.setText(corps.getNotice());
                        noticeEdit.setSelection(corps.getNotice().length());
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        KeyboardUtil.hideKeyboard(noticeEdit);
        super.onDestroy();
        // Cancels pending requests sent under TAG, the tag both addTeam and updateTeam use.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4100, eventListener);
        EventManager.ins().removeListener(24582, eventListener);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
            case R.id.ripple_finish:
                submit();
                break;
            case R.id.ripple_avatar:
                // The keyboard is closed before the picture source popup opens.
                KeyboardUtil.hideKeyboard(rippleView);
                pickAvatar();
                break;
            case R.id.ripple_member:
                // corps is null in create mode, where the member row is also hidden, so this only
                // acts in manage mode.
                if (corps != null) {
                    MemberManagerActivity.start(this, corps);
                }
                break;
        }
    }

    /**
     * 创建或修改战队信息
     */
    private void submit() {
        String notice = noticeEdit.getText().toString().trim();
        if (fromType == TYPE_CREATE) {
            String name = corpsNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showTip(getString(R.string.corps_nick_empty));
                return;
            }
            // Create mode also limits the notice with DMUtil.calculateWordNumber to at most 16;
            // this is separate from the 32-byte watcher limit. An empty notice is allowed.
            if (!TextUtils.isEmpty(notice) && DMUtil.calculateWordNumber(notice) > 16) {
                ToastUtil.showTip(getString(R.string.corps_notice_max_length));
                return;
            }
            // Without cached player info, no request is sent and no message appears.
            if (UserManager.ins().getPlayerInfo() != null) {
                AnalyticsHelper.onEvent(this, UMConstant.corps_create);
                // picUrl is sent as is, so it is empty when no avatar was uploaded; gp comes from
                // the player, giving the team the player's platform.
                API_Team.ins().addTeam(TAG, name, picUrl, 1, UserManager.ins().getPlayerInfo().getGp(), notice, new JsonResponseCallback() {

                    @Override
                    public boolean onPreRequest() {
                        showLoading();
                        return super.onPreRequest();
                    }

                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int errno, String msg, int starCount, boolean tip) {
                        dismissLoading();
                        if (errno == 200) {
                            // A missing tid falls back to 0.
                            int tid = jsonObject.optInt("tid", 0);
                            // The Corps passed on carries only the id; CorpsDetailActivity fills
                            // in the rest from getTeamInfo.
                            Corps corps = new Corps();
                            corps.setId(tid);
                            if (UserManager.ins().getPlayerInfo() != null) {
                                // The cached player is moved into the new team with role 1 and
                                // saved. Role 1 is the value CorpsDetailActivity checks to show
                                // its manage button.
                                Member member = UserManager.ins().getPlayerInfo();
                                member.setTid(tid);
                                member.setRole(1);
                                UserManager.ins().savePlayerInfo(member);
                            }
                            CorpsDetailActivity.start(CorpsCreateActivity.this, corps);
                            // Event 24581 is broadcast after creation; neither activity here
                            // listens for it.
                            EventManager.ins().sendEvent(24581, 0, 0, null);
                            finish();
                        } else {
                            ToastUtil.showToast(msg);
                        }
                        return false;
                    }
                });
            }
        } else if (fromType == TYPE_MANAGE) {
            if (corps == null) {
                return;
            }
            // When no new avatar was uploaded and the notice equals the stored one, nothing has
            // changed, so the screen closes without a request.
            if (TextUtils.isEmpty(picUrl) && TextUtils.equals(corps.getNotice(), notice)) {
                finish();
                return;
            }
            // Falls back to the current logo, so an update that changes only the notice keeps the
            // existing picture.
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = corps.getLogo();
            }
            API_Team.ins().updateTeam(TAG, corps.getId(), picUrl, notice, new JsonResponseCallback() {
                @Override
                public boolean onPreRequest() {
                    showLoading();
                    return super.onPreRequest();
                }

                @Override
                public boolean onJsonResponse(JSONObject jsonObject, int errno, String msg, int starCount, boolean tip) {
                    dismissLoading();
                    if (errno == 200) {
                        // CorpsDetailActivity listens for 24583 and reloads the team info and the
                        // first log page.
                        EventManager.ins().sendEvent(24583, 0, 0, null);
                        finish();
                    } else {
                        ToastUtil.showToast(msg);
                    }
                    return false;
                }
            });
        }
    }

    private void pickAvatar() {
        SelectPicPop picPop = new SelectPicPop(this);
        picPop.setOnSourceListener(new SelectPicPop.OnPicSourceListener() {
            @Override
            public void onSourceSelected(int index) {
                // Indices other than 0 and 1 are ignored; the true flag is passed to both capture
                // calls.
                if (index == 0) {
                    PhotoCaptureManager.getInstance().takePhoto(CorpsCreateActivity.this, true);
                } else if (index == 1) {
                    PhotoCaptureManager.getInstance().pickPhoto(CorpsCreateActivity.this, true);
                }
            }
        });
        picPop.show(getWindow().getDecorView());
    }

    /**
     * 上传图片
     */
    private void uploadPicture(String nearUrl) {
        // The loading indicator stays up until one of the two upload callbacks dismisses it.
        showLoading();
        Topic topic = new Topic();
        // The local path travels as the Topic content, uploaded with type 1.
        topic.setContent(nearUrl);
        UploadManager.getInstance().upload(1, topic, new UploadCallback() {
            @Override
            public void onSuccess(int code, String url) {
                dismissLoading();
                // Only a successful upload sets picUrl. After a failure the previous value stays,
                // and submit can still fall back to the old logo.
                picUrl = url;
                ImageLoader.getInstance().displayImage(picUrl, R.drawable.ic_def_game, corpsAvatar);
            }

            @Override
            public void onFailure(int code) {
                dismissLoading();
                ToastUtil.showToast(getString(R.string.upload_picture_failed));
            }
        });
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int type, int param1, int param2, Object obj) {
            switch (type) {
                case 4100:
                    // A non-null object is taken as a local image path and uploaded.
                    if (obj != null) {
                        String nearUrl = obj.toString();
                        uploadPicture(nearUrl);
                    } else {
                        // With no image, a param1 of 1 ends silently; any other value shows the
                        // image error toast.
                        if (param1 != 1) {
                            ToastUtil.showToast(getString(R.string.error_pic_get));
                        }
                    }
                    break;
                case 24582:
                    // CorpsDetailActivity also closes on this same event.
                    finish();
                    break;
            }
        }
    };
}
