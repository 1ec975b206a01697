/*
 * Screen for setting up a game live broadcast before it starts. initData asks the server to
 * prepare a room; its callback fills the roomId, category, game name and cover fields, which the
 * category picker, the cover upload and the user's inputs may later overwrite. Orientation and
 * resolution are not kept here: every choice is written straight into the GameLiveManager
 * singleton and read back when the start request is built. Tapping the live button goes through an
 * optional mobile-data warning, then a permission request, then field checks, then the start-live
 * API, and on success hands over to ScreenLiveActivity. The class also implements the streaming
 * SDK's callbacks, which drive GameLiveManager's push stream and mirror its state on the live
 * button.
 */
package com.aldano.gamefy.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.GameLiveManager;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.service.ScreenLiveService;
import com.aldano.gamefy.ui.popup.SelectPicPop;
import com.aldano.gamefy.ui.popup.ResolutionPopup;
import com.aldano.gamefy.ui.widget.CustomGradeNumView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.shape.RoundRelativeLayout;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 游戏直播配置
 */
public class GameLivePrepareActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,ResolutionPopup.ResolutionListener,  StreamStatusCallback,
        StreamingSessionListener, StreamingStateChangedListener {

    /**
     * Used as the log tag and as the HTTP request tag, so onDestroy can cancel every request this
     * screen started in one call.
     */
    private static final String TAG = "GameLivePrepareActivity";

    private ImageButton ib_back;
    private TextView tv_nick;
    private TextView tv_agreement;
    private LinearLayout ll_add_pic;
    private RelativeLayout rl_cover;

    private RoundedImageView iv_avatar;
    private ImageView iv_cover;
    private CustomGradeNumView grade_num_view;
    private RoundRelativeLayout rl_type;
    private TextView tv_category;
    private EditText et_title;
    private EditText et_notice;
    private RadioGroup rg_direction;
    private RadioButton rb_landscape;

    private Button btn_resolution;
    private Button btn_live;

    private ImageView iv_agreement_check;

    /**
     * Agreement starts accepted; the checkbox click toggles it, and startLive refuses to continue
     * while it is false.
     */
    private boolean isAgree = true;
    /**
     * Character limits enforced twice: softly by the text watchers while typing, and again by
     * literal 12 and 120 checks in startLive.
     */
    private int titleMax = 12, noticeMax = 120;

    /**
     * Empty until the prepare call succeeds; startLive treats an empty roomId as bad data and
     * stops there.
     */
    private String roomId = "";
    private String gameName = "";
    private String coverUrl = "";
    private String gtypeName = "";
    private int gid = 0;
    /**
     * gid and gtype start at 0 and are set either by the prepare response or by the category
     * picker result; a gid of 0 makes startLive ask the user to choose a category.
     */
    private int gtype = 0;

    /**
     * Starts this screen with no extras; every value it needs comes from the prepare request
     * instead.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GameLivePrepareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        SystemBarHelper.immersiveStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_live_config;
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {

        // Hides the keyboard on any touch of the scroll area; returning false lets the scroll view
        // still handle the touch normally.
        findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SoftInputUtils.hideSoftInput(v);
                return false;
            }
        });


        ib_back = (ImageButton) findViewById(R.id.ib_back);

        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        ll_add_pic = (LinearLayout) findViewById(R.id.ll_add_pic);
        rl_cover = (RelativeLayout) findViewById(R.id.rl_cover);

        iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        grade_num_view = (CustomGradeNumView) findViewById(R.id.grade_num_view);
        rl_type = (RoundRelativeLayout) findViewById(R.id.rl_type);
        tv_category = (TextView) findViewById(R.id.tv_category);
        btn_resolution = (Button) findViewById(R.id.btn_resolution);
        btn_live = (Button) findViewById(R.id.btn_live);
        et_title = (EditText) findViewById(R.id.et_title);
        et_notice = (EditText) findViewById(R.id.et_notice);
        rg_direction = (RadioGroup) findViewById(R.id.rg_direction);
        rb_landscape = (RadioButton) findViewById(R.id.rb_landscape);

        iv_agreement_check = (ImageView) findViewById(R.id.iv_agreement_check);

        // The activity is the single click listener for all these views, and onClick switches on
        // the view id.
        ib_back.setOnClickListener(this);
        rl_type.setOnClickListener(this);

        btn_resolution.setOnClickListener(this);
        btn_live.setOnClickListener(this);
        iv_agreement_check.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        ll_add_pic.setOnClickListener(this);
        rl_cover.setOnClickListener(this);
        rg_direction.setOnCheckedChangeListener(this);

        //初始化裁剪图片的宽高
        ImagePickerManager imageManager = ImagePickerManager.ins();
        // Crop output is fixed at 207 by 117 dp, and the focus box below keeps that same aspect
        // ratio.
        imageManager.setOutPutX(PhoneUtil.dip2px(this,207));
        imageManager.setOutPutY(PhoneUtil.dip2px(this,117));

        // The focus box spans the screen width less 30 dp of margin.
        int focusWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(30,GamefyApp.application);
        // Integer arithmetic keeps the 207:117 ratio; for a 1080 px wide screen at density 3,
        // focusWidth = 1080 - 90 = 990 and focusHeight = 990 * 117 / 207 = 559 after truncation.
        int focusHeight = focusWidth * 117 / 207;
        imageManager.setFocusWidth(focusWidth);
        imageManager.setFocusHeight(focusHeight);

        et_title.addTextChangedListener(new TextWatcher() {
            // State kept per watcher: the text reference from beforeTextChanged and the caret
            // range read after the change.
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_title.getSelectionStart();
                selectionEnd = et_title.getSelectionEnd();
                // Once the text is over the limit diffLen is negative, so the clamp below can only
                // move the selection end to the left.
                int diffLen = titleMax - previousText.length();
                if (previousText.length() > titleMax) {
                    // Nothing is trimmed when the caret or selection end is at position 0, because
                    // the delete reaches one character before selectionStart.
                    if (selectionStart != 0 && selectionEnd != 0) {
                        if (selectionEnd - selectionStart > 0) {
                            // With a selection wider than diffLen + 1, the end is pulled back to
                            // selectionStart + diffLen before the delete.
                            if (selectionEnd - selectionStart > diffLen + 1) {
                                selectionEnd = selectionStart + diffLen;
                            }
                        }
                        // With a plain caret this removes the character just before it; for a
                        // 13-character title with the caret at 5, delete(4, 5) drops the typed
                        // character and leaves 12.
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        // Puts the caret back at the pre-delete selection start and then tells the
                        // user the limit.
                        et_title.setSelection(tempSelection);
                        ToastUtils.showToast("最多输入"+titleMax+"字");
                    }
                }
            }
        });

        et_notice.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_notice.getSelectionStart();
                selectionEnd = et_notice.getSelectionEnd();
                // Same trimming rule as the title watcher, with noticeMax (120) as the limit.
                int diffLen = noticeMax - previousText.length();
                if (previousText.length() > noticeMax) {
                    if (selectionStart != 0 && selectionEnd != 0) {
                        if (selectionEnd - selectionStart > 0) {
                            if (selectionEnd - selectionStart > diffLen + 1) {
                                selectionEnd = selectionStart + diffLen;
                            }
                        }
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        et_notice.setSelection(tempSelection);
                        ToastUtils.showToast("最多输入"+noticeMax+"字");
                    }
                }
            }
        });

        // Registers for event 4100, the code eventListener handles; onDestroy removes the same
        // pairing so a closed screen gets no picker results.
        EventManager.ins().registListener(4100,eventListener);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        // Default resolution value 2, shown with the HD label; resolutionSelected later replaces
        // both together.
        GameLiveManager.ins().setResolution(2);
        btn_resolution.setText(getString(R.string.live_game_resolution_hd));

        // Default direction 2 matches the landscape radio button, the same mapping
        // onCheckedChanged uses.
        GameLiveManager.ins().setDirection(2);
        rb_landscape.setChecked(true);

        ImageLoader.getInstance().displayAvatar(this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar, iv_avatar);
        tv_nick.setText(UserManager.ins().getName());
        grade_num_view.setLevel(UserManager.ins().loginUser.getAnchor_grade(),UserManager.ins().getUserType());

        // The reply goes to prepareCallback, which fills the room and category fields startLive
        // depends on.
        API_Live.ins().prepareLive(TAG, "0", UserManager.ins().getUid(), prepareCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            // On a mobile data connection the warning dialog comes first, and its continue button
            // leads to the same startClick as the Wi-Fi path.
            case R.id.btn_live:
                //判断网络环境
                if (NetUtils.isMobile(this)) {
                    showTrafficWarnDialog();
                } else {
                    startClick();
                }
                break;
            case R.id.iv_agreement_check:
                // The flag and the checkbox image are flipped together so the picture always
                // matches what startLive will check.
                isAgree = !isAgree;
                if (isAgree) {
                    iv_agreement_check.setImageResource(R.drawable.ic_checked_yes2);
                } else {
                    iv_agreement_check.setImageResource(R.drawable.ic_checked_no);
                }
                break;
            case R.id.tv_agreement:
                GeneralWebActivity.start(this, "游戏视界直播协议", ServerAddressManager.getLiveProtocolUrl());
                break;
            case R.id.ll_add_pic:
            case R.id.rl_cover:
                showSelectPicPop();
                break;
            case R.id.rl_type:
                // Passes the current gtype and gid so the category screen can start from the
                // present selection.
                LiveGameCategoryActivity.start(this, gtype,gid);
                break;
            case R.id.btn_resolution:
                // A new popup is built on each click; its choice comes back through
                // resolutionSelected.
                ResolutionPopup resolutionPopup = new ResolutionPopup(this);
                resolutionPopup.setResolutionListener(this);
                resolutionPopup.showDropDown(btn_resolution);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all requests tagged with TAG (prepare, upload, start), so their callbacks do not
        // touch a destroyed screen.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4100, eventListener);
    }

    @Override
    public void resolutionSelected(int value, String label) {
        // Stores the value in the shared manager so startLive sends it, and shows the label on the
        // button.
        GameLiveManager.ins().setResolution(value);
        btn_resolution.setText(label);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Landscape stores 2 and portrait 1; any other checked id leaves the stored direction as
        // it was.
        if(group.getId() == R.id.rg_direction){
            switch (checkedId){
                case R.id.rb_landscape:
                    GameLiveManager.ins().setDirection(2);
                    break;
                case R.id.rb_portrait:
                    GameLiveManager.ins().setDirection(1);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK and non-null data is used; other results leave the
        // category as it was.
        if(requestCode == 100){
            if(resultCode == RESULT_OK && data != null){
                // This local takes "type_name" and hides the field of the same name, while the
                // field takes "game_name"; the two are easy to mix up here.
                String gameName = data.getStringExtra("type_name");
                this.gameName = data.getStringExtra("game_name");
                gid = data.getIntExtra("gid",0);
                gtype = data.getIntExtra("gtype",0);
                // Shows "type-game" when a game name came back and only the type otherwise; for
                // example "MOBA" and "X" give "MOBA-X".
                String category = TextUtils.isEmpty(this.gameName) ? gameName : gameName + "-" + this.gameName;
                tv_category.setText(category);
            }
        }
    }

    /**
     * Opens the system overlay-permission settings for this package; the action it uses exists
     * only from API 23 on, which the annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard through the title field's window before the default back handling
        // closes the screen.
        SoftInputUtils.hideSoftInput(et_title);
        super.onBackPressed();
    }

    /**图片选择返回*/
    EventListener eventListener = new EventListener() {
        // Only event 4100 is acted on; any other code falls through the switch with no effect.
        @Override
        public void handleMessage(int code, int result, int tar, Object obj) {
            switch (code) {
                case 4100:
                    // A non-null object is taken as a local image path and uploaded right away as
                    // the cover.
                    if(obj != null){
                        String filePath = obj.toString();
                        DLOG.d(filePath);
                        uploadCover(filePath);
                    }else{
                        // A null object with result 1 is passed over silently; any other result
                        // shows the picture-error toast.
                        if(result != 1)
                            ToastUtils.showToast(getString(R.string.error_pic_get));
                    }

                    break;
            }
        }
    };

    /**预直播*/
    JsonResponseCallback prepareCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int status, String desc, int id, boolean isCache) {
            // Success needs status 200 and a body; status 3003 opens the anchor authentication web
            // page, and any other status only shows the server's message.
            if (status == 200 && response != null) {
                String url = response.optString("rtmpPublishUrl");
                roomId = response.optString("roomid");
                // The server's saved category and cover prefill the form, so a returning streamer
                // may not have to pick them again.
                gtype = response.optInt("gtype", 0);
                gid = response.optInt("gid", 0);
                gtypeName = response.optString("gtypeName");
                gameName = response.optString("gname");
                coverUrl = response.optString("coverImage");
                // The cover view replaces the add-picture placeholder only when the server already
                // holds a cover URL.
                if(!TextUtils.isEmpty(coverUrl)){
                    ImageLoader.getInstance().displayImage(GameLivePrepareActivity.this, coverUrl, R.drawable.ic_def_cover, iv_cover);
                    ll_add_pic.setVisibility(View.GONE);
                    rl_cover.setVisibility(View.VISIBLE);
                }

                // The publish URL goes to the shared manager; it is not kept on this screen.
                GameLiveManager.ins().setLiveUrl(url);
                String category = TextUtils.isEmpty(gameName) ? gtypeName : gtypeName + "-" + gameName;
                // With no game name the placeholder category text is shown, even if a type name
                // was returned.
                if(TextUtils.isEmpty(gameName)){
                    tv_category.setText(getString(R.string.live_game_category));
                }else{
                    tv_category.setText(category);
                }
            } else if (status == 3003) {

                //服务端提示主播认证
                GeneralWebActivity.start(GameLivePrepareActivity.this, "主播认证", ServerAddressManager.getAnchorAuthUrl());
            } else {
                ToastUtils.showToast(desc);
            }

            return false;
        }
    };

    /**
     * 上传直播封面
     *
     * @param picFile 本地图片路径
     */
    private void uploadCover(String picFile) {
        // The dialog stays up until the upload callback runs, whatever status it brings.
        showLoadingDialog();

        API_SDK.ins().uploadPic(TAG, picFile, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int status, String desc, int id, boolean isCache) {

                hideLoadingDialog();

                if(status == 200 && response != null){
                    // The uploaded path becomes coverUrl, which startLive later sends as the room
                    // cover.
                    coverUrl = response.optString("path");
                    ImageLoader.getInstance().displayImage(GameLivePrepareActivity.this, coverUrl, R.drawable.ic_def_cover, iv_cover);
                    ll_add_pic.setVisibility(View.GONE);
                    rl_cover.setVisibility(View.VISIBLE);
                }else{
                    ToastUtils.showToast(desc);
                }

                return false;
            }
        });
    }

    /**选择拍照/相册*/
    private void showSelectPicPop() {
        SelectPicPop picPop = new SelectPicPop(this);
        picPop.setPicListener(new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPicSelected(int position) {
                // Position 0 takes a photo and position 1 picks from the album; either way the
                // result comes back through event 4100.
                if(position == 0){
                    ImagePickerManager.ins().takePhoto(GameLivePrepareActivity.this,true);
                }else if(position == 1){
                    ImagePickerManager.ins().pickPhoto(GameLivePrepareActivity.this,true);
                }
            }
        });
        picPop.show(getWindow().getDecorView());
    }

    /**
     * 申请直播所需权限，通过后开始直播，拒绝则关闭页面
     */
    private void startClick() {
        // All three permissions in mPermissionList are requested together; startLive runs only
        // once they are granted.
        PermissionUtil.requestPermissions(this, mPermissionList, new PermissionCallback() {
            @Override
            public void onGranted() {
                startLive();
            }

            @Override
            public void onDenied() {
                // Denying the permissions closes the whole screen rather than returning to the
                // form.
                finish();
            }
        });
    }

    /**
     * Storage, camera and microphone permissions, requested as one set by startClick.
     */
    private String[] mPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**开始直播*/
    private void startLive() {
        // Checks run in a fixed order (room, title, notice, category, agreement) and stop at the
        // first failure with its own toast.
        String title = et_title.getText().toString();
        String notice = et_notice.getText().toString();
        // An empty roomId means the prepare request failed or has not answered yet.
        if (TextUtils.isEmpty(roomId)) {
            ToastUtils.showToast("数据异常");
            return;
        }

        // Empty title and title longer than 12 characters are each rejected with their own
        // message.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast("请输入直播标题");
            return;
        } else if (title.length() > 12) {
            ToastUtils.showToast("直播标题最多可输入12字");
            return;
        }

        if (TextUtils.isEmpty(notice)) {
            ToastUtils.showToast("请输入直播公告");
            return;
        } else if (notice.length() > 120) {
            ToastUtils.showToast("直播公告最多可输入120字");
            return;
        }

        // gid 0 is the "no category" value from the field's start value, the prepare response
        // default and the picker default.
        if (gid == 0) {
            ToastUtils.showToast("请选择分类");
            return;
        }


        // The agreement is checked last, after every form field has passed.
        if (!isAgree) {
            ToastUtils.showToast("尚未同意游戏视界直播协议");
            return;
        }

        showLoadingDialog();
        // Direction and resolution come from the manager as the user last set them; the value 2
        // between the notice and direction is passed as given.
        API_Live.ins().startLive(TAG, roomId, UserManager.ins().getUid(), gid, coverUrl, title, notice, 2,
                GameLiveManager.ins().getDirection(),GameLiveManager.ins().getResolution(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int status, String desc, int id, boolean isCache) {

                hideLoadingDialog();

                // Only status 200 moves on: it opens the screen-recording live page with the room
                // id and game name and closes this one; other statuses show the server message.
                if (status == 200) {

                    //进入录屏直播页面
                    ScreenLiveActivity.start(GameLivePrepareActivity.this,roomId,gameName);
                    finish();
                } else {
                    ToastUtils.showToast(desc);
                }
                return false;
            }
        });
    }

    /**
     * Starts ScreenLiveService with an explicit action string, which the service can use to tell
     * this start request apart.
     */
    private void startLiveService(){
        Intent intent=new Intent(this, ScreenLiveService.class);
        intent.setAction("com.aldano.gamefy.SCREEN_LIVE_ACTION");
        startService(intent);
    }

    //流推送
    private boolean mIsReady;
    /**
     * Tracks whether the live button is in its pressed (streaming) state; it is written both on
     * the worker thread and inside the UI-thread runnable of setShutterButtonPressed.
     */
    private boolean mShutterButtonPressed;
    private String mStatusMsgContent;
    private String mLogContent;

    /**
     * Each call starts a new worker thread, so the UI thread does not wait on
     * GameLiveManager.startStreaming.
     */
    protected void startStreamingInternal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The button is disabled while the start attempt runs, and re-enabled at once only
                // if the attempt fails.
                setShutterButtonEnabled(false);
                boolean res = GameLiveManager.ins().startStreaming();
                // Set to pressed before the result check and reverted on failure, so the final
                // press state always reflects the call's result.
                mShutterButtonPressed = true;
                if (!res) {
                    mShutterButtonPressed = false;
                    setShutterButtonEnabled(true);
                }
                setShutterButtonPressed(mShutterButtonPressed);
            }
        }).start();
    }

    protected void stopStreamingInternal() {
        // Does nothing unless the button is currently pressed.
        if (mShutterButtonPressed) {
            setShutterButtonEnabled(false);
            // If stopping fails the button stays pressed and is enabled again so the user can
            // retry.
            if (!GameLiveManager.ins().stopStreaming()) {
                mShutterButtonPressed = true;
                setShutterButtonEnabled(true);
            }
            setShutterButtonPressed(mShutterButtonPressed);
        }
    }

    /**
     * Disabling also removes focus and clickability, and the work is posted to the UI thread
     * because callers may run on worker threads.
     */
    protected void setShutterButtonEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_live.setFocusable(enabled);
                btn_live.setClickable(enabled);
                btn_live.setEnabled(enabled);
            }
        });
    }

    /**
     * The field is updated inside the UI runnable, so its final value follows the order in which
     * these posts run.
     */
    protected void setShutterButtonPressed(final boolean pressed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButtonPressed = pressed;
                btn_live.setPressed(pressed);
            }
        });
    }

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus status) {
        // totalAVBitrate / 1024 is integer division; 1,536,000 gives 1500 in the log.
        DLOG.d("bitrate:" + status.totalAVBitrate / 1024 + " kbps"
                + "\naudio:" + status.audioFps + " fps"
                + "\nvideo:" + status.videoFps + " fps");
    }

    @Override
    public boolean onRecordAudioFailedHandled(int i) {
        // Returning false leaves an audio-recording failure for the SDK's own handling.
        return false;
    }

    @Override
    public boolean onRestartStreamingHandled(int i) {
        // Starts a new streaming attempt on a worker thread and returns true to show the restart
        // was handled here.
        Log.i(TAG, "onRestartStreamingHandled");
        startStreamingInternal();
        return true;
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        return null;
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        return 0;
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        DLOG.i(TAG, "StreamingState streamingState:" + streamingState + ",extra:" + extra);
        // Each state updates the status text; only READY, STREAMING, SHUTDOWN and IOERROR change
        // the button or start streaming.
        switch (streamingState) {
            case PREPARING:
                mStatusMsgContent = getString(R.string.string_state_preparing);
                break;
            case READY:
                // Streaming starts as soon as the session reports ready, with no user action.
                mIsReady = true;
                mStatusMsgContent = getString(R.string.string_state_ready);
                // start streaming when READY
                startStreamingInternal();
                break;
            case CONNECTING:
                mStatusMsgContent = getString(R.string.string_state_connecting);
                break;
            case STREAMING:
                mStatusMsgContent = getString(R.string.string_state_streaming);
                // A live stream leaves the button enabled and shown as pressed.
                setShutterButtonEnabled(true);
                setShutterButtonPressed(true);
                break;
            case SHUTDOWN:
                // Shutdown returns the button to enabled and not pressed, with the ready text.
                mStatusMsgContent = getString(R.string.string_state_ready);
                setShutterButtonEnabled(true);
                setShutterButtonPressed(false);
                break;
            case IOERROR:
                // After an I/O error the button is enabled, then a new streaming attempt is
                // scheduled.
                mLogContent += "IOERROR" + "\n";
                mStatusMsgContent = getString(R.string.string_state_ready);
                setShutterButtonEnabled(true);
                // The retry waits 2000 ms on the main looper and then starts another attempt
                // through the worker-thread path.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startStreamingInternal();
                    }
                }, 2000);
                break;
            case DISCONNECTED:
                mLogContent += "DISCONNECTED" + "\n";
                break;
            case UNKNOWN:
                mStatusMsgContent = getString(R.string.string_state_ready);
                break;
            case INVALID_STREAMING_URL:
                Log.e(TAG, "Invalid streaming url:" + extra);
                break;
            case UNAUTHORIZED_STREAMING_URL:
                Log.e(TAG, "Unauthorized streaming url:" + extra);
                mLogContent += "Unauthorized Url" + "\n";
                break;
            case REQUEST_SCREEN_CAPTURING_FAIL:
                Toast.makeText(this, "Request screen capturing fail", Toast.LENGTH_LONG).show();
                break;
        }
        // Status text and log text only go to the debug log; no view on this screen shows them.
        DLOG.e(mStatusMsgContent);
        DLOG.e(mLogContent);
    }

    /**
     * Holds the latest warning dialog so a second tap while it is showing does not stack another.
     */
    NormalDialog warnDialog;

    /**
     * 显示流量使用警告弹框
     */
    private void showTrafficWarnDialog() {
        // Returns early while a warning is already on screen.
        if (warnDialog != null && warnDialog.isShowing()) {
            return;
        }
        NormalDialog trafficDialog = new NormalDialog(GameLivePrepareActivity.this);
        warnDialog = trafficDialog;
        trafficDialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
        trafficDialog.setTextDes(getString(R.string.dialog_net_traffic_live_desc));
        // The first button only closes the dialog, leaving the form as it was.
        trafficDialog.setButton1(getString(R.string.dialog_net_traffic_live_stop), new NormalDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View view, NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        // The second button accepts mobile data use, starts the permission-and-start chain, and
        // then closes the dialog.
        trafficDialog.setButton2(getString(R.string.dialog_net_traffic_live_play), new NormalDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View view, NormalDialog dialog) {
                startClick();
                dialog.dismiss();
            }
        });
        trafficDialog.show();
    }
}
