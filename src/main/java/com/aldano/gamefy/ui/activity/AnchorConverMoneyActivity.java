/*
 * Lets an anchor exchange withdrawable diamonds for money. The AnchorMoney passed to start is read
 * back in initData, which fills the totals. A TextWatcher keeps cions equal to the typed amount
 * and redraws the fee breakdown through initDataView. Clicking over checks cions against the cap
 * and the multiple-of-10 rule, then sends anchorApply. On code 200 the callback opens
 * AnchorConverOverActivity with the returned order number and closes this screen.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Anchor;
import com.aldano.gamefy.server.entry.AnchorMoney;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorConverMoneyActivity extends BaseActivity {

    private ImageButton back;
    private ImageButton jilu;
    private RelativeLayout over;
    private TextView diamonds_all;
    private TextView diamonds_conver;
    private TextView diamonds_conver1;
    private TextView diamonds_money;
    private TextView diamonds_plat;
    private TextView diamonds_taxes;
    private EditText edit_diamonds;
    private AnchorMoney anchorMoney;
    String TAG = "AnchorConverMoneyActivity";

    /**
     * initData reads this extra back with getSerializableExtra and casts it, so the object must
     * travel as a Serializable under the key "anchorMoney".
     */
    public static void start(Context context, AnchorMoney anchorMoney) {
        Intent intent = new Intent(context, AnchorConverMoneyActivity.class);
        intent.putExtra("anchorMoney", anchorMoney);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_conver_money;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.over:
                // For an integral count, /10*10 rounds the withdrawable diamonds down to a
                // multiple of 10 (125 gives 120). Amounts above that are refused.
                if (cions > anchorMoney.getWithdrawCoins() / 10 * 10) {
                    ToastUtils.showYuyueToast(this, "已超限额");
                    return;
                }
                // Amounts under the cap must still be multiples of 10. For example, 35 is refused
                // and 30 is sent. An empty field leaves cions at 0, which passes both checks.
                if (cions % 10 != 0) {
                    ToastUtils.showYuyueToast(this, "请输入10的倍数");
                    return;
                }
                // Sends cions as a decimal string; the outcome arrives in callback.
                API_Anchor.ins().anchorApply(TAG, UserManager.ins().getUid(), cions + "", callback);
                break;
            case R.id.jilu:
                AnchorConverNoteActivity.start(this);
                break;
        }
    }

    @Override
    public void initView() {

        back = (ImageButton) findViewById(R.id.back);
        jilu = (ImageButton) findViewById(R.id.jilu);
        over = (RelativeLayout) findViewById(R.id.over);
        over.setOnClickListener(this);
        jilu.setOnClickListener(this);
        back.setOnClickListener(this);
        edit_diamonds = (EditText) findViewById(R.id.edit_diamonds);
        diamonds_all = (TextView) findViewById(R.id.diamonds_all);
        diamonds_conver = (TextView) findViewById(R.id.diamonds_conver);
        diamonds_conver1 = (TextView) findViewById(R.id.diamonds_conver1);
        diamonds_money = (TextView) findViewById(R.id.diamonds_money);
        diamonds_plat = (TextView) findViewById(R.id.diamonds_plat);
        diamonds_taxes = (TextView) findViewById(R.id.diamonds_taxes);


        edit_diamonds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text means 0; otherwise the trimmed text is parsed. Text that is not a
                // number or is outside the long range makes parseLong throw NumberFormatException.
                if (TextUtils.isEmpty(s.toString())) {
                    cions = 0;
                } else {
                    cions = Long.parseLong(s.toString().trim());
                }
                // When the amount exceeds the withdrawable coins, the field is reset to the
                // maximum. That setText fires this watcher again, which sets cions to the maximum
                // and redraws. For example, with 500 withdrawable, typing 600 shows the toast,
                // cions briefly holds 600, then it becomes 500.
                if (!TextUtils.isEmpty(s.toString()) && Long.parseLong(s.toString().trim()) > anchorMoney.getWithdrawCoins()) {
                    ToastUtils.showYuyueToast(AnchorConverMoneyActivity.this, "超过可提现金额");
                    edit_diamonds.setText("" + anchorMoney.getWithdrawCoins());
                } else {
                    initDataView();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void initData() {
        anchorMoney = (AnchorMoney) getIntent().getSerializableExtra("anchorMoney");
        diamonds_all.setText("总收益：" + anchorMoney.getReceivedCoins() + "钻石");
        diamonds_conver.setText("可结算收益：" + anchorMoney.getWithdrawCoins() + "钻石");
        diamonds_conver1.setText("兑换收益");
        initDataView();
    }
    /**
     * The current typed diamond count, shared by the watcher, the over-click checks and
     * initDataView.
     */
    long cions = 0;

    private void initDataView() {
        // The fees are percentages, and formatDouble divides by 1000 overall, which matches the
        // "%*0.1" in the labels. For example, with cions 100, a platform fee of 20 and taxes of
        // 10, the net is 100*70=7000, which shows as 7.00; the platform fee shows 2.00 and taxes
        // 1.00. Together they make 10.00, which is 100*0.1.
        diamonds_money.setText("结算收益    " + formatDouble(cions * (100 - anchorMoney.getPlatform_fee() - anchorMoney.getTaxes_fee())));
        diamonds_plat.setText("平台费用：" + cions + "*" + anchorMoney.getPlatform_fee() + "%*0.1=" + formatDouble(cions * anchorMoney.getPlatform_fee()));
        diamonds_taxes.setText("税费：" + cions + "*" + anchorMoney.getTaxes_fee() + "%*0.1=" + formatDouble(cions * anchorMoney.getTaxes_fee()));
    }

    private String formatDouble(long cions) {
        // cions / 10 is long division, so the value is truncated before Math.round sees it.
        // Dividing by 100f then gives two decimals. For example, 1999 becomes 199, which prints
        // 1.99.
        float money = Math.round(cions / 10) / 100f;
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(money);
    }

    /**
     * Returns the id of the view named "num" plus id in this package, or 0 if there is none.
     */
    private int getIds(int id) {
        return getResources().getIdentifier("num" + id, "id", getPackageName());
    }

    /**
     * Only errCode 200 leads to action; any other code is just logged. finish runs after the start
     * attempt even when reading "orderno" throws JSONException.
     */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String msg, int i1, boolean isCache) {
            DLOG.e("errCode=" + errCode);
            DLOG.e("errCode=" + msg);

            if (errCode == 200) {
                DLOG.e(response.toString());
                try {
                    AnchorConverOverActivity.start(AnchorConverMoneyActivity.this, response.getLong("orderno"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }

            return false;
        }
    };

}
