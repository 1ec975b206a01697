/*
 * Shows the user's account summary: avatar and name from UserManager, a balance fetched from
 * API_NineShow, and two locally held counts. Clicks on the rows open the recharge screen or the
 * spending history, or close the screen. The two local counts are redrawn in onResume, so they are
 * current each time the screen returns to the foreground. The fetched balance is requested once,
 * from initView.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_NineShow;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心
 */
public class PayCenterActivity extends BaseActivity {
    String TAG = "PayCenterActivity";
    private TextView name;
    private CircularImageView icon;
    private TextView jiubi;
    private TextView txt_zuanshi_num;
    private TextView txt_jinbi_num;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_center;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl_chongzhi) {
            startActivity(new Intent(this, PayActionActivity.class));
        } else if (v.getId() == R.id.jiubi) {
            // Only shows an explanatory toast; the jiubi view is not a navigation target.
            ToastUtils.showJiubiToast(PayCenterActivity.this, "将钻石兑换成九币才能\n给妹子直播的主播们送礼哦~");
        } else if (v.getId() == R.id.imageView) {
            finish();
        } else if (v.getId() == R.id.cl_xiaofeijilu) {
            startActivity(new Intent(this, CustomHistoryActivity.class));
        }
    }

    @Override
    public void initView() {
        name = findViewById(R.id.name);
        icon = findViewById(R.id.icon);
        jiubi = findViewById(R.id.jiubi);
        jiubi.setOnClickListener(this);
        txt_zuanshi_num = findViewById(R.id.txt_zuanshi_num);
        txt_jinbi_num = findViewById(R.id.txt_jinbi_num);

        findViewById(R.id.cl_chongzhi).setOnClickListener(this);
        findViewById(R.id.cl_xiaofeijilu).setOnClickListener(this);
        findViewById(R.id.imageView).setOnClickListener(this);

        // Requested once per activity creation, with the user id and the app session.
        API_NineShow.ins().getJBnum(TAG, UserManager.ins().getUid(), GamefyApp.getSession(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int status, String msg, int page, boolean endPage) {
                // An empty body and any JSON failure both show "0". getJSONObject throws when
                // "data" is absent, which lands in the catch. optInt gives 0 when "money" is
                // missing.
                if (TextUtils.isEmpty(result)) {
                    jiubi.setText("0");
                } else {
                    DLOG.e("result=" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject jsonObject = object.getJSONObject("data");
                        int money = jsonObject.optInt("money");
                        jiubi.setText(money + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jiubi.setText("0");
                    }
                }

                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Counts above 999999 (seven digits or more) drop to 12dp so they fit; smaller ones use
        // 14dp.
        if (UserManager.ins().getEnable_coins() > 999999) {
            txt_zuanshi_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else{
            txt_zuanshi_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        if (UserManager.ins().getGold() > 999999) {
            txt_jinbi_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            txt_jinbi_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // The diamond count is passed through StringUtil.formatCountPay once it exceeds 99999. A
        // count of 150000 is formatted and stays at 14dp, while 1200000 is formatted and shrinks
        // to 12dp. The gold count below is always shown as a plain number.
        if (UserManager.ins().getEnable_coins() > 99999) {
            txt_zuanshi_num.setText(StringUtil.formatCountPay(UserManager.ins().getEnable_coins()));
        } else {
            txt_zuanshi_num.setText(UserManager.ins().getEnable_coins() + "");
        }

        txt_jinbi_num.setText(UserManager.ins().getGold() + "");
    }

    @Override
    public void initData() {
        // Avatar and name are read once here; unlike the counts, they are not refreshed on resume.
        ImageLoader.getInstance().loadImage(this, UserManager.ins().getHeadpic(), icon);
        name.setText(UserManager.ins().getName());
    }
}
