/*
 * Runs a recharge screen that lets a logged-in user pick one of seven fixed packages in a
 * three-column grid and pay for it. Picking an item stores it in curRecharge and at once requests
 * an order from API_SDK. The pay button requests an order for whatever curRecharge holds. When the
 * order request returns status 200, orderCallback opens a RechargeDialog for curRecharge with the
 * returned order id. The displayed coin balance is refreshed whenever event 36888 arrives, which
 * the activity listens for from initView until onDestroy.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.PayCallback;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.entry.Recharge;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.RechargeAdapter;
import com.aldano.gamefy.ui.dialog.RechargeDialog;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayActivity extends BaseActivity implements RechargeAdapter.OnItemClickListener {
    private static final String TAG = "PayActivity";

    private TextView pay_num;
    private ImageButton ib_back;
    private TextView tv_nick;
    private TextView tv_coin;
    private RecyclerView rv_recharge;

    private RechargeAdapter rechargeAdapter;
    /**
     * Filled only by initPayData; the adapter is built on this same list, so it must be populated
     * before the adapter is created.
     */
    private List<Recharge> rechargeData;

    /**
     * Shared by the item click handler, the pay button and orderCallback, which reads it when the
     * response arrives, so a selection changed before then is the one shown in the dialog.
     */
    private Recharge curRecharge;

    public static void start(Context context) {
        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView() {
        pay_num = findViewById(R.id.pay_num);
        ib_back = findViewById(R.id.ib_back);
        tv_nick = findViewById(R.id.tv_nick);
        tv_coin = findViewById(R.id.tv_coin);
        rv_recharge = findViewById(R.id.rv_recharge);

        ib_back.setOnClickListener(this);
        pay_num.setOnClickListener(this);

        // Registered here and removed in onDestroy with the same id and listener object; both must
        // stay paired.
        EventManager.ins().registListener(36888, eventListener);
    }

    @Override
    public void initData() {

        if (null == rechargeData) {
            rechargeData = new ArrayList<>();
        }

        // Runs before the adapter is created so the grid shows all seven packages on first layout.
        initPayData();

        // Three columns, so the seven packages lay out as rows of 3, 3 and 1.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        rv_recharge.setLayoutManager(mLayoutManager);

        rechargeAdapter = new RechargeAdapter(this, rechargeData);
        rv_recharge.setAdapter(rechargeAdapter);
        rechargeAdapter.setOnItemClickListener(this);

        if (UserManager.ins().isLogin()) {
            tv_nick.setText(UserManager.ins().getName());
            tv_coin.setText(UserManager.ins().getCoins() + "");
        }

        // Index 0 is always present because initPayData has just added seven entries; the first
        // package is the default selection and sets the button label.
        curRecharge = rechargeData.get(0);
        pay_num.setText("立即支付" + curRecharge.getMoney() + "元");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels requests issued under TAG, the tag every produce_order call here uses.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(36888, eventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.pay_num:
                // The price is multiplied by 100 before the string concatenation, so a money value
                // of 6 is sent as "600".
                API_SDK.ins().produce_order(TAG, UserManager.ins().getUid(), curRecharge.getMoney() * 100 + "", orderCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(RechargeAdapter parent, Recharge itemData, View view, int position) {
        // When logged out the selection is left unchanged and no order is requested; the login
        // screen opens instead.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(this);
            return;
        }

        rechargeAdapter.setSelectedPosition(position);
        curRecharge = itemData;
        rechargeAdapter.notifyDataSetChanged();

        pay_num.setText("立即支付" + curRecharge.getMoney() + "元");
        // Selecting a package requests its order immediately, so the payment dialog follows the
        // tap without pressing the pay button.
        API_SDK.ins().produce_order(TAG, UserManager.ins().getUid(), curRecharge.getMoney() * 100 + "", orderCallback);
    }

    /**
     * Fixed package list; the constructor arguments follow the Recharge constructor's order, and
     * list order is the grid order.
     */
    private void initPayData() {
        Recharge recharge1 = new Recharge(13, "", 6, 60L);
        Recharge recharge2 = new Recharge(2, "", 12, 120L);
        Recharge recharge3 = new Recharge(3, "", 30, 300L);
        Recharge recharge4 = new Recharge(4, "", 50, 500L);
        Recharge recharge5 = new Recharge(5, "", 128, 1280L);
        Recharge recharge6 = new Recharge(6, "", 618, 6180L);
        Recharge recharge7 = new Recharge(12, "", 5000, 500L);

        rechargeData.add(recharge1);
        rechargeData.add(recharge2);
        rechargeData.add(recharge3);
        rechargeData.add(recharge4);
        rechargeData.add(recharge5);
        rechargeData.add(recharge6);
        rechargeData.add(recharge7);
    }

    /**
     * A null recharge shows nothing; otherwise the dialog gets the package's id, name and money
     * together with the server order id.
     */
    public void showPayDialog(Recharge recharge, String orderId) {
        if (recharge != null) {
            RechargeDialog dialog = new RechargeDialog(PayActivity.this,
                    recharge.getWaresid(), recharge.getName(), recharge.getMoney(), orderId,
                    0, "",
                    new PayCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            ToastUtils.showToast(msg);
                        }

                        @Override
                        public void onFailed(String msg) {
                            // Success and failure both only toast the message from the dialog;
                            // cancel does nothing.
                            ToastUtils.showToast(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

            dialog.show();
        }
    }

    /**
     * Only event 36888 is handled; it re-reads the coin count from UserManager rather than taking
     * it from the event arguments.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int argCode, int argCode2, Object obj) {
            switch (event) {
                case 36888:
                    tv_coin.setText(UserManager.ins().getCoins() + "");
                    break;
            }
        }
    };

    // 请求下单
    JsonResponseCallback orderCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int status, String msg, int page, boolean endPage) {
            if (status == 200) {
                // optString yields an empty string when "orderId" is missing, so the dialog can
                // open with an empty id.
                String orderId = result.optString("orderId");
                showPayDialog(curRecharge, orderId);
            } else {
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };
}
