/*
 * Lets a signed-in user set up and start a camera live stream: a title, a notice, a category, a
 * cover image, an orientation and agreement to the live protocol. On creation it shows the user's
 * profile and asks the live API to prepare a room; the response fills the room id, category, cover
 * and push URL. A cover comes back from the image picker through event 4100 and is then uploaded,
 * and a category comes back through onActivityResult. All of these land in shared fields that
 * startLive checks before it asks the server to start and opens CameraLiveActivity. Every request
 * uses TAG, so onDestroy can cancel the ones still in flight.
 */
package com.aldano.gamefy.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.CameraLiveManager;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.popup.SelectPicPop;
import com.aldano.gamefy.ui.widget.CustomGradeNumView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.shape.RoundRelativeLayout;

import org.json.JSONObject;

/**
 * Its own onCheckedChanged handles the orientation radio group, while onClick, inherited from
 * BaseActivity, handles every clickable view registered in initView.
 */
public class CameraLiveConfigActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Doubles as the request tag for each API call here, so cancelTag(TAG) in onDestroy reaches
     * all of them.
     */
    private static final String TAG = "CameraLiveConfigActivity";

    private ImageButton ib_back;
    private TextView tv_title;
    private TextView tv_nick;
    private TextView tv_type;
    private ImageView iv_cover;
    private TextView tv_agreement;
    private TextView tv_recruit;
    private TextView tv_activity;
    private TextView tv_help;
    private Button btn_setup;
    private Button btn_live;

    private RoundedImageView iv_avatar;
    private CustomGradeNumView grade_num_view;
    private EditText et_title;
    private EditText et_notice;
    private RoundRelativeLayout rl_type;
    private RadioGroup rg_direction;
    private RadioButton rb_portrait;
    private ImageView iv_agreement_check;
    /**
     * Starts true, so the protocol counts as accepted until the check icon is tapped; startLive
     * refuses to start while it is false.
     */
    private boolean isAgree = true;
    /**
     * Length limits read by the two TextWatchers; startLive repeats the same numbers, 12 and 120,
     * as literals, so a change must be made in both places.
     */
    private int titleMax = 12;
    private int noticeMax = 120;

    private String roomId = "";     //房间号
    private String gameName = "";   //游戏名,如LOL
    private String gtypeName = "";  //分类名，如：英雄联盟
    private String coverUrl = "";   //封面地址
    /**
     * Zero means no category or game chosen yet; startLive treats gid == 0 as a missing category.
     */
    private int gid = 0;            //游戏id,如LOL游戏id
    private int gtype = 0;          //分类id, 如： 英雄联盟分类id

    private LinearLayout ll_add_pic;
    private RelativeLayout rl_cover;

    /**
     * Requested all together by startClick; refusing them closes the screen rather than starting a
     * stream.
     */
    private String[] mPermissionList = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };


    public static void start(Context context) {
        Intent i = new Intent(context, CameraLiveConfigActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void setStatusBar() {
        SystemBarHelper.immersiveStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_live_config;
    }

    @Override
    public void initView() {
        ib_back = findViewById(R.id.ib_back);
        tv_title = findViewById(R.id.tv_title);
        tv_nick = findViewById(R.id.tv_nick);
        tv_type = findViewById(R.id.tv_type);
        iv_cover = findViewById(R.id.iv_cover);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_recruit = findViewById(R.id.tv_recruit);
        tv_activity = findViewById(R.id.tv_activity);
        tv_help = findViewById(R.id.tv_help);
        btn_setup = findViewById(R.id.btn_setup);
        btn_live = findViewById(R.id.btn_live);

        iv_avatar = findViewById(R.id.iv_avatar);
        grade_num_view = findViewById(R.id.grade_num_view);
        et_title = findViewById(R.id.et_title);
        et_notice = findViewById(R.id.et_notice);
        rl_type = findViewById(R.id.rl_type);
        rg_direction = findViewById(R.id.rg_direction);
        rb_portrait = findViewById(R.id.rb_portrait);
        iv_agreement_check = findViewById(R.id.iv_agreement_check);
        ll_add_pic = findViewById(R.id.ll_add_pic);
        rl_cover = findViewById(R.id.rl_cover);


        //设置点击监听
        ib_back.setOnClickListener(this);
        btn_setup.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        btn_live.setOnClickListener(this);
        iv_agreement_check.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_recruit.setOnClickListener(this);
        tv_activity.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        ll_add_pic.setOnClickListener(this);
        rl_cover.setOnClickListener(this);
        rg_direction.setOnCheckedChangeListener(this);

        // The output size is fixed at 207x117 dp, and the focus box keeps the same ratio across
        // the screen width less 30 dp. If 30 dp is 90 px on a 1080 px wide screen, width is 990
        // and height is 990 * 117 / 207 = 559 after integer division.
        ImagePickerManager.ins().setOutPutX(PhoneUtil.dip2px(this, 207));
        ImagePickerManager.ins().setOutPutY(PhoneUtil.dip2px(this, 117));
        int width = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(30, GamefyApp.application);
        int height = width * 117 / 207;
        ImagePickerManager.ins().setFocusWidth(width);
        ImagePickerManager.ins().setFocusHeight(height);

        //标题输入监听
        et_title.addTextChangedListener(new TextWatcher() {
            private CharSequence text1;//记录输入框输入前的值
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text1 = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_title.getSelectionStart();          //实时记录输入的光标开始位置
                selectionEnd = et_title.getSelectionEnd();              //实时记录输入的光标结束位置
                // count goes negative once text1 is longer than titleMax; for a 13-character text
                // it is 12 - 13 = -1.
                int count = titleMax - text1.length();

                if (text1.length() > titleMax){//在text1长度没有超过限定范围时，输入字符还是会被记录到text1中，
                    // Nothing is trimmed while either end of the selection sits at 0, because the
                    // delete below starts one place before selectionStart.
                    if (selectionStart != 0 && selectionEnd != 0){
                        if (selectionEnd - selectionStart > 0){
                            // Caps the deleted range when a selection is wider than count + 1,
                            // moving its end to count + selectionStart.
                            if (selectionEnd - selectionStart > (count + 1)){
                                selectionEnd = count + selectionStart;
                            }
                        }
                        // Typing a 13th character at the end leaves start and end at 13, so
                        // delete(12, 13) removes the character just before the cursor. This edit
                        // fires the watcher again, and that pass trims again only if the text is
                        // still too long.
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        et_title.setSelection(tempSelection);//设置光标的位置
                        ToastUtils.showToast("最多输入"+titleMax+"字");
                    }

                }
            }
        });

        //公告输入监听
        et_notice.addTextChangedListener(new TextWatcher() {
            private CharSequence text1;//记录输入框输入前的值
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text1 = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_notice.getSelectionStart();          //实时记录输入的光标开始位置
                selectionEnd = et_notice.getSelectionEnd();              //实时记录输入的光标结束位置
                int count = noticeMax - text1.length();

                if (text1.length() > noticeMax){
                    if (selectionStart != 0 && selectionEnd != 0){
                        if (selectionEnd - selectionStart > 0){
                            if (selectionEnd - selectionStart > (count + 1)){
                                selectionEnd = count + selectionStart;
                            }
                        }
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        et_notice.setSelection(tempSelection);//设置光标的位置
                        ToastUtils.showToast("最多输入"+noticeMax+"字");
                    }

                }
            }
        });
        // Listens for the cropped-image result from the picker; onDestroy removes this same
        // listener.
        EventManager.ins().registListener(4100, eventListener);
    }

    @Override
    public void initData() {
        //加载base信息
        ImageLoader.getInstance().loadAvatar(this,
                UserManager.ins().getAvatar(),
                R.drawable.ic_def_avatar,
                iv_avatar);
        tv_nick.setText(UserManager.ins().getName());
        grade_num_view.setLevel(UserManager.ins().loginUser.getAnchor_grade(),
                UserManager.ins().getUserType());

        // Resolution 3 and direction 1 (portrait) are the defaults; startLive reads both back from
        // CameraLiveManager. Checking rb_portrait keeps the radio group showing that default.
        CameraLiveManager.ins().setResolution(3);
        CameraLiveManager.ins().setDirection(1);
        rb_portrait.setChecked(true);

        //获取房间号等信息
        API_Live.ins().prepareLive(TAG, "0", UserManager.ins().getUid(), prepareCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the prepare, upload and start requests still pending under TAG, so their callbacks
        // do not touch this finished screen.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4100, eventListener);
    }

    @Override
    public void onBackPressed() {
        //输入法隐藏
        SoftInputUtils.hideSoftInput(et_title);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.btn_setup:
                // roomId is empty if the prepare request has not yet succeeded.
                CameraLiveSetupActivity.start(this, roomId);
                break;
            case R.id.btn_live:
                startClick();
                break;
            case R.id.iv_agreement_check:
                // Flips the flag and swaps the icon so the image always matches the state
                // startLive checks.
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
                // Tapping the placeholder and tapping an existing cover both open the same picker,
                // so a new upload replaces coverUrl.
                showSelectPicPop();
                break;
            case R.id.rl_type:
                // Passes the current category and game so the picker can start from them; its
                // result comes back in onActivityResult.
                LiveGameCategoryActivity.start(this, gtype, gid);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rg_direction:
                switch (checkedId) {
                    case R.id.rb_landscape:
                        //横屏
                        CameraLiveManager.ins().setDirection(2);
                        break;
                    case R.id.rb_portrait:
                        //竖屏
                        CameraLiveManager.ins().setDirection(1);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 100 and data updates the category; a cancel
        // leaves gid, gtype and the label as they were.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String typeName = data.getStringExtra("type_name");
            this.gameName = data.getStringExtra("game_name");
            String gName = typeName;
            this.gid = data.getIntExtra("gid", 0);
            this.gtype = data.getIntExtra("gtype", 0);
            if (!TextUtils.isEmpty(gameName)) {
                // The label becomes "type-game", for example "A-B"; when the game name is empty it
                // shows only the type name.
                gName = typeName + "-" + gameName;
            }
            tv_type.setText(gName);
        }
    }

    /**
     * 添加图片监听
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 4100:
                    if (obj != null) {
                        String cutFilePath = obj.toString();
                        //选择图片完成回调
                        DLOG.d(cutFilePath);
                        uploadCover(cutFilePath);
                    } else {
                        if (arg1 != 1) {
                            ToastUtils.showToast(getString(R.string.error_pic_get));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 选择图片pop
     */
    private void showSelectPicPop() {
        SelectPicPop selectPicPop = new SelectPicPop(this);
        selectPicPop.setPicListener(new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPicSelected(int position) {
                // Position 0 opens the camera and position 1 opens the gallery; any other position
                // does nothing. Both paths report back through event 4100.
                if (position == 0) {
                    ImagePickerManager.ins().takePhoto(CameraLiveConfigActivity.this, true);
                } else if (position == 1) {
                    ImagePickerManager.ins().pickPhoto(CameraLiveConfigActivity.this, true);
                }
            }
        });
        selectPicPop.show(getWindow().getDecorView());
    }

    /**
     * 上传封面
     */
    private void uploadCover(String path) {
        // The dialog is hidden in the callback on success and on failure alike.
        showLoadingDialog();
        API_SDK.ins().uploadPic(TAG, path, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int code, String errmsg,
                                          int requestId, boolean isCacheData) {
                hideLoadingDialog();
                if (code == 200 && jsonObject != null) {
                    // The server path becomes coverUrl, which startLive sends as the cover; the
                    // placeholder is then swapped for the loaded image.
                    coverUrl = jsonObject.optString("path");
                    ImageLoader.getInstance().load(CameraLiveConfigActivity.this,
                            coverUrl,
                            R.drawable.ic_def_cover,
                            iv_cover);
                    ll_add_pic.setVisibility(View.GONE);
                    rl_cover.setVisibility(View.VISIBLE);
                } else {
                    // On failure coverUrl and the visible views stay as they were.
                    ToastUtils.showToast(errmsg);
                }
                return false;
            }
        });
    }

    /**
     * 准备直播callback
     */
    JsonResponseCallback prepareCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String errmsg,
                                      int requestId, boolean isCacheData) {
            if (code == 200 && jsonObject != null) {
                //直播推流地址
                String publishUrl = jsonObject.optString("rtmpPublishUrl");
                //房间号
                roomId = jsonObject.optString("roomid");
                //分类id
                gtype = jsonObject.optInt("gtype", 0);
                //游戏id
                gid = jsonObject.optInt("gid", 0);
                //分类名称
                gtypeName = jsonObject.optString("gtypeName");
                //游戏名称
                gameName = jsonObject.optString("gname");
                //封面地址
                coverUrl = jsonObject.optString("coverImage");
                // The placeholder is replaced only when the server returned a cover; otherwise
                // "add picture" stays visible.
                if (!TextUtils.isEmpty(coverUrl)) {
                    ImageLoader.getInstance().load(CameraLiveConfigActivity.this,
                            coverUrl,
                            R.drawable.ic_def_cover,
                            iv_cover);
                    ll_add_pic.setVisibility(View.GONE);
                    rl_cover.setVisibility(View.VISIBLE);
                }
                // The push URL is kept in CameraLiveManager, not on this screen.
                CameraLiveManager.ins().setLiveUrl(publishUrl);

                String gName = TextUtils.isEmpty(gameName) ? gtypeName : gtypeName + "-" + gameName;
                // With no game name the label shows the generic category text even if gtypeName is
                // set; with gtypeName "A" and gameName "B" it shows "A-B".
                if (TextUtils.isEmpty(gameName)) {
                    tv_type.setText(getString(R.string.live_game_category));
                } else {
                    tv_type.setText(gName);
                }
            } else if (code == 3003) {
                //主播认证
                GeneralWebActivity.start(CameraLiveConfigActivity.this, "主播认证", ServerAddressManager.getAnchorAuthUrl());
            } else {
                ToastUtils.showToast(errmsg);
            }
            return false;
        }
    };

    private void startClick() {
        // Storage, camera and audio must all be granted before anything is validated; onDenied
        // closes the activity.
        PermissionUtil.request(this, mPermissionList, new PermissionCallback() {

            @Override
            public void onGranted() {
                startLive();
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    private void startLive() {
        String title = et_title.getText().toString();
        String notice = et_notice.getText().toString();
        // Checks run in a fixed order and only the first failure is shown, so a missing room id
        // hides every input error.
        if (TextUtils.isEmpty(roomId)) {
            ToastUtils.showToast("数据异常");
        } else if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast("请输入直播标题");
        } else if (title.length() > 12) {
            ToastUtils.showToast("直播标题最多可输入12字");
        } else if (TextUtils.isEmpty(notice)) {
            ToastUtils.showToast("请输入直播公告");
        } else if (notice.length() > 120) {
            ToastUtils.showToast("直播公告最多可输入120字");
        } else if (gid == 0) {
            ToastUtils.showToast("请选择分类");
        } else if (!isAgree) {
            ToastUtils.showToast("尚未同意游戏视界直播协议");
        } else {
            showLoadingDialog();
            // Direction and resolution are read back from CameraLiveManager, so they carry the
            // defaults from initData and any later radio change.
            API_Live.ins().startLive(TAG, roomId, UserManager.ins().getUid(), gid, coverUrl, title, notice, 3,
                    CameraLiveManager.ins().getDirection(), CameraLiveManager.ins().getResolution(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int code, String errmsg, int requestId, boolean isCacheData) {
                            hideLoadingDialog();
                            // On success the room id goes on to CameraLiveActivity and this screen
                            // closes; any other code keeps the form open and shows the server
                            // message.
                            if (code == 200) {
                                //开始直播
                                CameraLiveActivity.start(CameraLiveConfigActivity.this, roomId);
                                finish();
                            } else {
                                ToastUtils.showToast(errmsg);
                            }
                            return false;
                        }
                    });
        }
    }
}
