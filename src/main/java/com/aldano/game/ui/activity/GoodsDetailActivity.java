/*
 * Shows a shop item and runs its exchange flow. start() passes the item as a serializable
 * "goods_object" extra. initData fills name, price and unit from that copy, then asks API_Shop for
 * details. detailCallback replaces the goods field with the server's version and fills the
 * description and image views. onResume shows the address row only for items with ptype 2. The
 * exchange button checks login, then coin balance or score against price, then whether an address
 * is set, and only then opens the confirm dialog. Confirming submits the order, and the success
 * dialog links to the matching exchange record screen.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Shop;
import com.aldano.game.server.entry.ShopCoin;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.game.ui.activity.setting.PhoneLoginActivity;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.RatioImageView;

import org.json.JSONObject;

/**
 * 商品详情
 */

public class GoodsDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Also passed as the request tag to both API_Shop calls.
     */
    private static final String TAG = "GoodsDetailActivity";
    private ImageButton backButton;
    private RippleView exchangeButton;
    private RatioImageView goodsIcon;
    private TextView goodsName, coinText, unitText, addressText, introText, attentionText, freightText;
    private RelativeLayout addressLayout;
    private LinearLayout infoLayout, introLayout, attentionLayout;
    /**
     * First read from the intent, later replaced by detailCallback's parsed copy. While it is
     * null, initData makes no request and the exchange and confirm paths do nothing.
     */
    private ShopCoin.Goods goods;

    /**
     * The Goods object must be Serializable, because initData reads it back with
     * getSerializableExtra.
     */
    public static void start(Context context, ShopCoin.Goods goods) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goods_object", goods);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        exchangeButton = (RippleView) findViewById(R.id.ripple_exchange);
        goodsIcon = (RatioImageView) findViewById(R.id.iv_goods_icon);
        goodsName = (TextView) findViewById(R.id.tv_goods_name);
        coinText = (TextView) findViewById(R.id.tv_coin);
        unitText = (TextView) findViewById(R.id.tv_unit);
        addressText = (TextView) findViewById(R.id.tv_address);
        introText = (TextView) findViewById(R.id.tv_goods_intro);
        attentionText = (TextView) findViewById(R.id.tv_goods_attention);
        freightText = (TextView) findViewById(R.id.tv_freight);

        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        attentionLayout = (LinearLayout) findViewById(R.id.ll_attention);
        introLayout = (LinearLayout) findViewById(R.id.ll_intro);

        // Back and address clicks go through onClick, while the exchange button uses the
        // ripple-complete callback, so its checks run after the ripple animation ends.
        backButton.setOnClickListener(this);
        exchangeButton.setOnRippleCompleteListener(this);
        addressLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // With no extra the screen keeps its layout defaults, since no detail request is made.
        goods = (ShopCoin.Goods) getIntent().getSerializableExtra("goods_object");
        if (goods != null) {
            goodsName.setText(goods.getPname());
            coinText.setText(String.valueOf(goods.getPrice()));
            // Any cost type other than 1 or 2 leaves the unit text as the layout sets it.
            if (goods.getCost_type() == 1) { //1:金币;2:积分
                unitText.setText(ScreenUtil.getString(R.string.shop_unit_coin));
            } else if (goods.getCost_type() == 2) {
                unitText.setText(ScreenUtil.getString(R.string.shop_unit_score));
            }

            API_Shop.ins().getGoodsDetail(TAG, goods.getId(), detailCallback);
        }
    }

    @Override
    protected void onResume() {
        // Runs on each return to the screen, e.g. after MyAddressActivity, so the address text
        // shows the latest UserManager value. The row is set from whichever goods object is
        // current at resume time; detailCallback does not redo this.
        super.onResume();

        if (goods != null && goods.getPtype() == 2) { //1:虚拟物品;2:实物
            if (!TextUtils.isEmpty(UserManager.ins().getAddress())) {
                addressText.setText(UserManager.ins().getAddress());
                addressText.setTextColor(ContextCompat.getColor(GoodsDetailActivity.this, R.color.black_90));
            } else {
                addressText.setText(getString(R.string.goods_address_empty));
                addressText.setTextColor(ContextCompat.getColor(GoodsDetailActivity.this, R.color.black_60));
            }
            freightText.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            freightText.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;

            case R.id.rl_address:
                // Choosing an address needs a logged-in user, otherwise the phone login screen
                // opens.
                if (!UserManager.ins().isLogin()){
                    PhoneLoginActivity.launch(this);
                    return;
                }
                MyAddressActivity.start(this);
                break;
        }
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_exchange:
                if(!UserManager.ins().isLogin()){
                    PhoneLoginActivity.launch(this);
                    return;
                }
                // Checks run in order and the first failure returns. For example, with cost type
                // 1, a balance of 50 and a price of 80 give the recharge dialog before the address
                // is checked. Cost types other than 1 or 2 skip the funds check.
                if (goods != null) {
                    //  1:金币;2:积分
                    if (goods.getCost_type() == 1) {
                        if (UserManager.ins().getBalance() < goods.getPrice()) {
                            showBalanceLessDialog();
                            return;
                        }
                    } else if (goods.getCost_type() == 2) {
                        if (UserManager.ins().getScore() < goods.getPrice()) {
                            showScoreLessDialog();
                            return;
                        }
                    }

                    // An empty address is found by comparing the shown text with the placeholder
                    // that onResume sets, so this relies on onResume having run for a ptype 2
                    // item.
                    if (goods.getPtype() == 2 && addressText.getText().toString().equals(getResources().getString(R.string.goods_address_empty))) {
                        showAddressEmptyDialog();
                        return;
                    }

                    showConfirmDialog();
                }
                break;
        }
    }

    /**
     * Offers recharge through PayRootActivity; cancel only closes the dialog.
     */
    public void showBalanceLessDialog() {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setMessage(getString(R.string.goods_dialog_banlance_less));
        tipDialog.setCancelColor(ContextCompat.getColor(GoodsDetailActivity.this, R.color.black_40));
        tipDialog.setConfirmButton(getString(R.string.goods_dialog_recharge), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                PayRootActivity.start(GoodsDetailActivity.this);
                dialog.dismiss();
            }
        });

        tipDialog.setCancelButton(getString(R.string.action_cancel), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                dialog.dismiss();
            }
        });

        tipDialog.show();
    }

    /**
     * Sends the user to IntegralTaskActivity to earn score; cancel only closes.
     */
    public void showScoreLessDialog() {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setMessage(getString(R.string.goods_dialog_score_less));
        tipDialog.setCancelColor(ContextCompat.getColor(GoodsDetailActivity.this, R.color.black_40));
        tipDialog.setConfirmButton(getString(R.string.goods_dialog_button_to_task), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                IntegralTaskActivity.start(GoodsDetailActivity.this);
                dialog.dismiss();
            }
        });

        tipDialog.setCancelButton(getString(R.string.action_cancel), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                dialog.dismiss();
            }
        });

        tipDialog.show();
    }

    /**
     * Opens MyAddressActivity; when the user comes back, onResume refreshes the address text.
     */
    public void showAddressEmptyDialog() {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setMessage(getString(R.string.goods_dialog_address_empty));
        tipDialog.setCancelColor(ContextCompat.getColor(GoodsDetailActivity.this, R.color.black_40));
        tipDialog.setConfirmButton(getString(R.string.goods_dialog_address_add), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                MyAddressActivity.start(GoodsDetailActivity.this);
                dialog.dismiss();
            }
        });

        tipDialog.setCancelButton(getString(R.string.action_cancel), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                dialog.dismiss();
            }
        });

        tipDialog.show();
    }

    public void showConfirmDialog() {
        if (goods != null) {
            TipDialog tipDialog = new TipDialog(this);
            if (goods.getCost_type() == 1) {
                // The title string is formatted with the price, using a coin or score resource by
                // cost type; other cost types get no title.
                tipDialog.showTitle(getResources().getString(R.string.goods_dialog_title_coin, goods.getPrice()));
            } else if (goods.getCost_type() == 2) {
                tipDialog.showTitle(getResources().getString(R.string.goods_dialog_title_score, goods.getPrice()));
            }
            tipDialog.setMessage(goods.getPname());
            tipDialog.setCancelColor(ContextCompat.getColor(GoodsDetailActivity.this, R.color.black_40));
            tipDialog.setCancelButton(getString(R.string.action_cancel), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View view, TipDialog dialog) {
                    dialog.dismiss();
                }
            });

            tipDialog.setConfirmButton(getString(R.string.action_ok), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View view, TipDialog dialog) {
                    // The order request starts before the dialog is dismissed; its result comes
                    // back later through the callback in submitOrder.
                    submitOrder();
                    dialog.dismiss();
                }
            });

            tipDialog.show();
        }
    }

    /**
     * The cancel button, labelled OK, just closes the dialog. The confirm button opens the
     * exchange record detail for orderId, passing 1 or 2 by cost type. It opens the virtual-goods
     * screen for ptype 1 and the real-goods screen otherwise. Other cost types only close the
     * dialog.
     */
    private void showExchangeSuccessDialog(final String orderId) {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setMessage(getString(R.string.goods_dialog_exchange_success));
        tipDialog.setCancelButton(getString(R.string.action_ok), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                dialog.dismiss();
            }
        });

        tipDialog.setConfirmButton(getString(R.string.goods_dialog_check_info), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                dialog.dismiss();
                //  1:金币;2:积分
                if (goods.getCost_type() == 1) {
                    //  1:虚拟物品;2:实物
                    if (goods.getPtype() == 1) {
                        VirtualGoodExchangeRecordDetailActivity.start(GoodsDetailActivity.this, orderId, 1);
                    } else {
                        RealGoodExchangeRecordDetailActivity.start(GoodsDetailActivity.this, orderId, 1);
                    }
                } else if (goods.getCost_type() == 2) {
                    if (goods.getPtype() == 1) {
                        VirtualGoodExchangeRecordDetailActivity.start(GoodsDetailActivity.this, orderId, 2);
                    } else {
                        RealGoodExchangeRecordDetailActivity.start(GoodsDetailActivity.this, orderId, 2);
                    }
                }
            }
        });

        tipDialog.show();
    }

    private void submitOrder() {
        // Sends the goods id and the user's address id for every item type. A 200 code with a body
        // reads orderId, fires event 4113 and shows the success dialog. Anything else shows the
        // server message as a toast.
        API_Shop.ins().addOrder(TAG, goods.getId(), UserManager.ins().getAddressId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject obj, int code, String msg, int count, boolean isCacheData) {
                if (code == 200 && obj != null) {
                    String orderId = obj.optString("orderId");
                    EventManager.ins().sendEvent(4113, 0, 0, null);
                    showExchangeSuccessDialog(orderId);
                } else {
                    ToastUtil.show(msg);
                }
                return false;
            }
        });
    }

    /**
     * Parses the whole response into a new Goods, so later price, cost-type and ptype checks use
     * server values. The nested esShopProductDetail supplies the attention text, description and
     * image URL. Each text block is hidden when empty, and the whole info block is hidden when
     * both are empty or the nested object is missing.
     */
    JsonResponseCallback detailCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int code, String msg, int count, boolean isCacheData) {
            if (code == 200 && obj != null) {
                Gson gson = new Gson();
                goods = gson.fromJson(obj.toString(), ShopCoin.Goods.class);
                JSONObject detailObj = obj.optJSONObject("esShopProductDetail");
                String imgUrl = "";
                if (detailObj != null) {
                    String attention = detailObj.optString("attention");
                    String intro = detailObj.optString("description");
                    imgUrl = detailObj.optString("picture_desc");
                    if (TextUtils.isEmpty(attention)) {
                        attentionLayout.setVisibility(View.GONE);
                    } else {
                        attentionLayout.setVisibility(View.VISIBLE);
                        attentionText.setText(attention);
                    }

                    if (TextUtils.isEmpty(intro)) {
                        introLayout.setVisibility(View.GONE);
                    } else {
                        introLayout.setVisibility(View.VISIBLE);
                        introText.setText(intro);
                    }

                    if (TextUtils.isEmpty(attention) && TextUtils.isEmpty(intro)) {
                        infoLayout.setVisibility(View.GONE);
                    } else {
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    infoLayout.setVisibility(View.GONE);
                }


                goodsName.setText(goods.getPname());
                coinText.setText(String.valueOf(goods.getPrice()));
                //  1:金币;2:积分
                if (goods.getCost_type() == 1) {
                    unitText.setText(ScreenUtil.getString(R.string.shop_unit_coin));
                } else if (goods.getCost_type() == 2) {
                    unitText.setText(ScreenUtil.getString(R.string.shop_unit_score));
                }

                // The URL is kept in the view tag, so a later response with the same URL does not
                // load the image again.
                if (goodsIcon.getTag() == null || !imgUrl.equals(goodsIcon.getTag())) {
                    goodsIcon.setTag(imgUrl);
                    ImageLoader.ins().loadImage(imgUrl, R.drawable.ic_def_cover, goodsIcon);
                }
            } else {
                ToastUtil.show(msg);
            }
            return false;
        }
    };
}
