/*
 * Lets the user pick a live-stream bitrate, resolution and frame rate from three fixed option
 * lists, shows the room id and coin balance, and pushes the choices to CameraLiveManager. initView
 * binds the views and loads the last saved choices from PrefsStore, falling back to the
 * recommended entries. initData then renders those choices and applies the saved resolution. Each
 * row opens a WheelPopup placed on the current value. Confirming a value stores it in the matching
 * field, writes it to PrefsStore at once and applies it to CameraLiveManager, so leaving the
 * screen needs no separate save step.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.CameraLiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.popup.WheelPopup;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.util.SystemBarHelper;

import java.util.Arrays;
import java.util.List;

public class CameraLiveSetupActivity extends BaseActivity {
    private static final String TAG = "CameraLiveSetupActivity";
    private ImageButton ib_back;
    private Button btn_save;
    private TextView tv_roomid;
    private TextView tv_follow;
    private TextView tv_coin;
    private TextView tv_bitrate;
    private TextView tv_resolution;
    private TextView tv_framerate;
    private RelativeLayout rl_bitrate;
    private RelativeLayout rl_resolution;
    private RelativeLayout rl_framerate;

    /**
     * Read from the "roomid" extra that start() puts in; it is only displayed.
     */
    private String roomId;
    private List<String> bitrateList;
    /**
     * These labels are what the wheel shows and what is stored in preferences. The recommended
     * entry is therefore saved with its suffix and stripped only for display.
     */
    private String[] bitrateArray = {"512", "750", "1024", "1200", "1600", "2000(推荐)", "2400"};
    private String bitrate;
    private List<String> resolutionList;
    /**
     * In this order the labels map to CameraLiveManager levels 3, 2 and 1. The mapping is repeated
     * in initData and in the resolution popup, so both places must change together.
     */
    private String[] resolutionArray = {"超清", "高清", "标清"};
    private String resolution;
    private List<String> framerateList;
    private String[] framerateArray = {"15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30(推荐)"};
    private String framerate;

    /**
     * Launches this screen; roomId travels under the "roomid" extra that initData reads back.
     */
    public static void start(Context context, String roomId) {
        Intent intent = new Intent(context, CameraLiveSetupActivity.class);
        intent.putExtra("roomid", roomId);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        SystemBarHelper.immersiveStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_live_setup;
    }

    @Override
    public void initView() {
        ib_back = findViewById(R.id.ib_back);
        btn_save = findViewById(R.id.btn_save);
        tv_roomid = findViewById(R.id.tv_roomid);
        tv_follow = findViewById(R.id.tv_follow);
        tv_coin = findViewById(R.id.tv_coin);
        tv_bitrate = findViewById(R.id.tv_bitrate);
        tv_resolution = findViewById(R.id.tv_resolution);
        tv_framerate = findViewById(R.id.tv_framerate);
        rl_bitrate = findViewById(R.id.rl_bitrate);
        rl_resolution = findViewById(R.id.rl_resolution);
        rl_framerate = findViewById(R.id.rl_framerate);

        ib_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        rl_bitrate.setOnClickListener(this);
        rl_resolution.setOnClickListener(this);
        rl_framerate.setOnClickListener(this);

        // Arrays.asList gives fixed-size list views over the arrays. They serve both as the wheel
        // contents and for finding the index of the current value.
        bitrateList = Arrays.asList(bitrateArray);
        resolutionList = Arrays.asList(resolutionArray);
        framerateList = Arrays.asList(framerateArray);

        // Saved values come back exactly as stored, for example "2000(推荐)", so later equality
        // checks compare against the full labels.
        bitrate = PrefsStore.getInstance().getString2("bitrate", "2000(推荐)");
        resolution = PrefsStore.getInstance().getString2("resolution", "高清");
        framerate = PrefsStore.getInstance().getString2("framerate", "30(推荐)");
    }

    @Override
    public void initData() {
        // Expects initView to have run already, since it reads the bitrate, resolution and
        // framerate fields that initView loads.
        roomId = getIntent().getStringExtra("roomid");
        tv_roomid.setText(roomId);
        // Coin count followed by its unit suffix.
        tv_coin.setText(UserManager.ins().getCoins() + "钻石");

        // The recommended label is shown without its suffix: a stored "2000(推荐)" displays "2000",
        // while "1600" displays unchanged.
        if (TextUtils.equals(bitrate, "2000(推荐)")) {
            tv_bitrate.setText("2000");
        } else {
            tv_bitrate.setText(bitrate);
        }
        tv_resolution.setText(resolution);
        // Only the resolution is applied to CameraLiveManager here; bitrate and frame rate reach
        // it when they are confirmed in their popups. A stored label that matches none of the
        // three leaves the level untouched.
        if (TextUtils.equals(resolution, "超清")) {
            CameraLiveManager.ins().setResolution(3);
        } else if (TextUtils.equals(resolution, "高清")) {
            CameraLiveManager.ins().setResolution(2);
        } else if (TextUtils.equals(resolution, "标清")) {
            CameraLiveManager.ins().setResolution(1);
        }
        if (TextUtils.equals(framerate, "30(推荐)")) {
            tv_framerate.setText("30");
        } else {
            tv_framerate.setText(framerate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            // Save behaves like back because every confirmed value is already persisted and
            // applied, so nothing is left to write.
            case R.id.btn_save:
                onBackPressed();
                break;
            case R.id.rl_bitrate:
                // The wheel opens on the current value's index. A stored string that is absent
                // from the list gives -1 from indexOf, and that -1 is passed on as is.
                WheelPopup wheelPopup1 = new WheelPopup(this, bitrateList, bitrateList.indexOf(bitrate));
                wheelPopup1.showDimmed(getWindow().getDecorView());
                wheelPopup1.setWheelListener(new WheelPopup.WheelListener() {
                    @Override
                    public void onValueConfirmed(String value) {
                        bitrate = value;
                        // Each confirmation is committed immediately, so the choice survives even
                        // if the screen is left through the back button.
                        PrefsStore.getInstance().putString("bitrate", value);
                        PrefsStore.getInstance().commit();
                        // The recommended entry carries a suffix that parseInt would reject, so it
                        // is mapped to 2000 by hand; every other entry is plain digits. For
                        // example, confirming "1200" displays "1200" and sets the bitrate to 1200.
                        if (TextUtils.equals(value, "2000(推荐)")) {
                            tv_bitrate.setText("2000");
                            CameraLiveManager.ins().setBitrate(2000);
                        } else {
                            tv_bitrate.setText(value);
                            CameraLiveManager.ins().setBitrate(Integer.parseInt(value));
                        }
                    }
                });
                break;
            case R.id.rl_resolution:
                WheelPopup wheelPopup2 = new WheelPopup(this, resolutionList, resolutionList.indexOf(resolution));
                wheelPopup2.showDimmed(getWindow().getDecorView());
                wheelPopup2.setWheelListener(new WheelPopup.WheelListener() {
                    @Override
                    public void onValueConfirmed(String value) {
                        resolution = value;
                        PrefsStore.getInstance().putString("resolution", value);
                        PrefsStore.getInstance().commit();
                        tv_resolution.setText(value);
                        // Same label-to-level mapping as initData: 超清 is 3, 高清 is 2, 标清 is 1.
                        if (TextUtils.equals(value, "超清")) {
                            CameraLiveManager.ins().setResolution(3);
                        } else if (TextUtils.equals(value, "高清")) {
                            CameraLiveManager.ins().setResolution(2);
                        } else if (TextUtils.equals(value, "标清")) {
                            CameraLiveManager.ins().setResolution(1);
                        }
                    }
                });
                break;
            case R.id.rl_framerate:
                WheelPopup wheelPopup3 = new WheelPopup(this, framerateList, framerateList.indexOf(framerate));
                wheelPopup3.showDimmed(getWindow().getDecorView());
                wheelPopup3.setWheelListener(new WheelPopup.WheelListener() {
                    @Override
                    public void onValueConfirmed(String value) {
                        framerate = value;
                        PrefsStore.getInstance().putString("framerate", value);
                        PrefsStore.getInstance().commit();
                        // Mirrors the bitrate case: "30(推荐)" becomes 30, and the entries 15 to 29
                        // parse directly.
                        if (TextUtils.equals(value, "30(推荐)")) {
                            tv_framerate.setText("30");
                            CameraLiveManager.ins().setFramerate(30);
                        } else {
                            tv_framerate.setText(value);
                            CameraLiveManager.ins().setFramerate(Integer.parseInt(value));
                        }
                    }
                });
                break;
        }
    }
}
