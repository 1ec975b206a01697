/*
 * Recharge screen that shows the user's name, diamond balance, a three-column grid of recharge
 * options from RandomData and an optional description text. Tapping an option highlights it and
 * opens a PayChooseDialog. choosePayChannel then passes the chosen option and a channel code to
 * RandomData.goToPay, tagged with CLASS_NAME. Payment outcomes come back as events 65538 and
 * 65539, both handed to RandomData.onIpaynowTransResult. On 65538 its callback shows the new
 * balance and posts event 4099.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iapppay.alpha.sdk.main.IAppPay;
import com.aldano.game.R;
import com.aldano.game.chat.data.RandomData;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.RechargeAdapter;
import com.aldano.game.ui.dialog.PayChooseDialog;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.SmoothSwitchScreenUtil;
import com.aldano.library.util.StringUtil;

import java.util.List;

public class PayRootActivity extends BaseActivity {
    /**
     * Used as the tag for every RandomData request from this screen, so onDestroy can cancel them
     * all through HttpUtils.
     */
    public static String CLASS_NAME = PayRootActivity.class.getName();

    List<RandomData.RechargeBean> rechargeData;
    RecyclerView rechargeList;
    TextView userNameText;
    TextView diamondNumText;
    TextView rechargeDesText;
    private ImageButton backButton;

    /**
     * Expects an Activity context, since the intent carries no new-task flag.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PayRootActivity.class));
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventType, int param1, int param2, final Object object) {
            switch (eventType) {
                case 65538:
                    // Passes true together with a callback that updates the balance text and posts
                    // event 4099, which OnlineMatchActivity also listens for to refresh its header
                    // login state.
                    RandomData.ins().onIpaynowTransResult(CLASS_NAME, new RandomData.OnDiamondChanged() {
                        @Override
                        public void onChanged(String diamondNum) {
                            updateDiamondNum(diamondNum);
                            EventManager.ins().sendEvent(4099, 0, 0, null);
                        }
                    }, true, PayRootActivity.this);
                    break;
                case 65539:
                    // Passes false and no callback, so the balance shown here stays unchanged.
                    RandomData.ins().onIpaynowTransResult(CLASS_NAME, null, false, PayRootActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // Runs in beforeSetContent, so the screen-switch smoothing is applied before the layout is
        // set.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_layout;
    }

    @Override
    public void initView() {
        // The payment SDK is initialised first, before the listeners are registered and the views
        // are built.
        IAppPay.init(PayRootActivity.this, 1, "YOUR_IAPPPAY_APP_ID");
        EventManager.ins().registListener(65538, eventListener);
        EventManager.ins().registListener(65539, eventListener);
        initRecharge();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back :
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(65538, eventListener);
        EventManager.ins().removeListener(65539, eventListener);
        HttpUtils.ins().cancelTag(CLASS_NAME);
    }

    private void initRecharge() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        rechargeData = loadRechargeData();
        rechargeList = (RecyclerView) findViewById(R.id.rv_recharge);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        // The name is filled in only when logged in; otherwise the layout's default text stays.
        if (UserManager.ins().isLogin()) {
            userNameText.setText(UserManager.ins().getName());
        }
        // Forces the grid to full width. The parent must be a LinearLayout, or the cast fails.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rechargeList.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        final GridLayoutManager manager = new GridLayoutManager(PayRootActivity.this, 3);
        rechargeList.setLayoutManager(manager);
        final RechargeAdapter rechargeAdapter = new RechargeAdapter(PayRootActivity.this, rechargeData);
        rechargeList.setAdapter(rechargeAdapter);
        rechargeAdapter.setOnItemClickListener(new RechargeAdapter.RechargeItemClickListener() {
            @Override
            public void onRechargeItemClick(RechargeAdapter adapter, RandomData.RechargeBean data, View view, int pos) {
                // Taps that ClickUtil.isFastDoubleClick reports are ignored.
                if (ClickUtil.isFastDoubleClick()) return;
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_recharge);
                TextView coinsText = (TextView) view.findViewById(R.id.tv_coins_num);
                TextView rmbText = (TextView) view.findViewById(R.id.tv_recharge_rmb);
                // The tapped cell is restyled at once in yellow with the selected background, and
                // setSelectedPosition records the position in the adapter.
                coinsText.setTextColor(getResources().getColor(R.color.def_text_yellow_color));
                rmbText.setTextColor(getResources().getColor(R.color.def_text_yellow_color));
                layout.setBackgroundResource(R.drawable.bg_shape_match_guess_sel);
                rechargeAdapter.setSelectedPosition(pos);
                showPayDialog(data);
            }
        });

        diamondNumText = (TextView) findViewById(R.id.my_diamond_num);
        rechargeDesText = (TextView) findViewById(R.id.recharge_des);
        // The balance starts from UserManager's stored value, turned into a string for
        // updateDiamondNum.
        updateDiamondNum(UserManager.ins().getBalance() + "");
        RandomData.ins().getPayDes(CLASS_NAME, new RandomData.OnPayDesResult() {
            @Override
            public void onResult(String desc) {
                // A literal "null" string is treated like an empty description and hides the text
                // view.
                if (!TextUtils.isEmpty(desc) && !desc.equals("null")) {
                    rechargeDesText.setVisibility(View.VISIBLE);
                    rechargeDesText.setText(desc);
                } else {
                    rechargeDesText.setVisibility(View.GONE);
                }
            }
        });
    }

    private List<RandomData.RechargeBean> loadRechargeData() {
        return RandomData.ins().getTempRechargeData();
    }

    private void showPayDialog(RandomData.RechargeBean bean) {
        PayChooseDialog chooseDialog = new PayChooseDialog(PayRootActivity.this, bean);
    }

    public void choosePayChannel(int viewId, RandomData.RechargeBean data) {
        // Maps the id of the tapped channel view to the channel code passed to goToPay; unknown
        // ids do nothing.
        switch (viewId) {
            case R.id.pay_choose_alipay:
                //支付宝
                RandomData.ins().goToPay(CLASS_NAME, this, 401, data);
                break;
            case R.id.pay_choose_wechat:
                //微信支付
                RandomData.ins().goToPay(CLASS_NAME, this, 403, data);
                break;
            case R.id.pay_choose_unionpay:
                //银联
                RandomData.ins().goToPay(CLASS_NAME, this, 4, data);
                break;
        }
    }

    public void updateDiamondNum(String diamondNum) {
        // Ignored before the view is bound or when the input is empty.
        if (diamondNumText == null || TextUtils.isEmpty(diamondNum)) return;
        try {
            // Non-numeric input is caught and leaves the text unchanged. A valid number is
            // formatted by StringUtil.getMoney and followed by the coins label, so "1200" shows as
            // getMoney(1200) plus that label.
            long num = Long.parseLong(diamondNum);
            diamondNumText.setText(StringUtil.getMoney(num) + getString(R.string.personal_coins_name));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
