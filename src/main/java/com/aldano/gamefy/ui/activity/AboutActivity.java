/*
 * Shows the about screen. initView binds the back button, version text and logo. initData fills
 * the version text from DeviceInfoUtil.getVersionName and sets the logo background. onClick
 * handles back presses and taps on the version text; every fifth tap on the version text shows a
 * toast with the channel name.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.DeviceInfoUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.util.ChannelUtil;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";

    private TextView tv_version;
    private ImageView iv_logo;
    private ImageButton ib_back;
    /**
     * Counts taps on the version text. It resets to 0 when it reaches 5, so taps 5, 10, 15 and so
     * on each show the toast.
     */
    int num = 0;

    /**
     * 开启相应页面
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.tv_version:
                num++;
                if (num == 5) {
                    num = 0;
                    // Concatenating with "" makes a null channel name print as the text "null"
                    // rather than passing null to the toast.
                    ToastUtils.showSystemToast(ChannelUtil.getChannelName(this, "unchannel") + "");
                }
                break;
        }
    }


    @Override
    public void initView() {
        ib_back = findViewById(R.id.ib_back);
        tv_version = findViewById(R.id.tv_version);
        iv_logo = findViewById(R.id.iv_logo);

        tv_version.setOnClickListener(this);
        ib_back.setOnClickListener(this);

    }


    @Override
    public void initData() {
        String systemVersion = DeviceInfoUtil.getVersionName(this);
        tv_version.setText(getString(R.string.about_version, systemVersion));
        iv_logo.setBackgroundResource(R.drawable.show_img);
    }

}
