/*
 * Lets the user convert between two balances, diamonds and nine-coins, either by typing an amount
 * or by picking one of six preset tiles. On creation it checks the third-party uid and sign held
 * by UserManager2 and, if both are present, builds the views, fills the tiles and posts a request
 * that loads both balances. The selected direction is kept in the field type: 0 spends diamonds
 * and 1 spends nine-coins. The confirm button checks the input against the cached balances and
 * shows a confirmation dialog. A yes in that dialog posts the exchange request, and a success
 * reply updates the cached balances and their labels.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.DiamondOrNineBean;
import com.ixvavel.sixninexiu.bean.MyManagerRoomInfo;
import com.ixvavel.sixninexiu.common.UserManager2;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the clicks of every tile, the clear button, the confirm button, both title-bar tabs and
 * the back button through its single onClick.
 */
public class ExchangeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Shows the nine-coin balance; it is filled from the money field of the server reply.
     */
    private TextView tv_nineSport_money;//九币
    /**
     * Shows the diamond balance; it is filled from the coins field of the server reply.
     */
    private TextView tv_diamond_money;//钻石
    private EditText et_money;
    /**
     * The four lists below run in parallel, each with six entries in the order 11, 12, 13, 21, 22,
     * 23, so index i refers to the same tile in each list.
     */
    private ArrayList<TextView> nineSportList;
    private ArrayList<TextView> diamondSportList;
    private ArrayList<TextView> equseOrList;
    private ArrayList<LinearLayout> llHomBgList;
    private TextView nineSport_11;
    private TextView diamondSport_11;
    private TextView equse_to_11;
    private TextView nineSport_12;
    private TextView diamondSport_12;
    private TextView equse_to_12;
    private TextView nineSport_13;
    private TextView diamondSport_13;
    private TextView equse_to_13;
    private TextView nineSport_21;
    private TextView diamondSport_21;
    private TextView equse_to_21;
    private TextView nineSport_22;
    private TextView diamondSport_22;
    private TextView equse_to_22;
    private TextView nineSport_23;
    private TextView diamondSport_23;
    private TextView equse_to_23;
    private LinearLayout ll_11;
    private LinearLayout ll_12;
    private LinearLayout ll_13;
    private LinearLayout ll_21;
    private LinearLayout ll_22;
    private LinearLayout ll_23;
    private TextView tv_titlebar_nine;
    private TextView tv_titlebar_diamond;
    private String thirdAppUid;
    private String thirdAppSign;
    /**
     * Preset diamond amounts, one for each tile index; entry i of the nine-coin array below is
     * always 100 times entry i here, for example 1000 and 100000 at index 2.
     */
    private int[] diamondNuberList = {100, 500, 1000, 3000, 5000, 10000};
    private int[] nineCurrencyNuberList = {10000, 50000, 100000, 300000, 500000, 1000000};//type为0时，钻石，为1时，九币。
    /**
     * Cached diamond balance, used to check the input before asking the server; it starts at 0
     * until initResource succeeds.
     */
    private Long mCoinsNumber = 0l;
    /**
     * Cached nine-coin balance, filled the same way from the money field.
     */
    private Long mNineNumber = 0l;
    /**
     * The current direction; it is reset by initView and switched by the title-bar tabs.
     */
    private int type = 0;
    private Context mContext;
    private TextView tv_reminder;
    /**
     * Index of the selected preset tile, from 0 to 5; it is used when the input box is empty.
     */
    private int extract = 0;//默认是第一个

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // If either credential is empty, no layout is set and the activity finishes. The later
        // steps are skipped because both requests need the uid and the sign.
        if (TextUtils.isEmpty(UserManager2.getInstance().getThirdUid()) || TextUtils.isEmpty(UserManager2.getInstance().getThirdSign())) {
            CommonUtil2.handleInvalidParams(this);
            LogUtil.log("进房参数为空" + UserManager2.getInstance().getThirdUid() + "," + UserManager2.getInstance().getThirdSign());
            finish();
        } else {
            LogUtil.log("进房参数正常");
            thirdAppUid = UserManager2.getInstance().getThirdUid();
            thirdAppSign = UserManager2.getInstance().getThirdSign();
            setContentView(R.layout.exchange_activity_layout);
            // Order matters here: initData fills the tile lists that initView builds, and
            // initResource writes into labels that initView looked up.
            initView();
            initData();
            initResource();
        }
    }

    private void initView() {
        // Starts on the first tile and the diamond direction. setBackground is not called here, so
        // the initial highlight comes from the layout.
        extract = 0;
        type = 0;
        tv_nineSport_money = (TextView) findViewById(R.id.tv_balance_money);
        tv_diamond_money = (TextView) findViewById(R.id.tv_post_balance);
        et_money = (EditText) findViewById(R.id.charge_et_input);
        TextView exchangeTV = (TextView) findViewById(R.id.bt_cash_left);
        ImageButton closeIB = (ImageButton) findViewById(R.id.charge_close);
        tv_titlebar_nine = (TextView) findViewById(R.id.tv_titlebar_nine);
        tv_titlebar_diamond = (TextView) findViewById(R.id.tv_titlebar_diamond);
        tv_reminder = (TextView) findViewById(R.id.tv_reminder);
        RippleImageButton rutre = (RippleImageButton) findViewById(R.id.left_btn_rutre);
        //九币
        nineSportList = new ArrayList<>();
        //钻石
        diamondSportList = new ArrayList<>();
        //或
        equseOrList = new ArrayList<>();
        //背景
        llHomBgList = new ArrayList<>();
        //第一行第一位 九币
        nineSport_11 = (TextView) findViewById(R.id.post_11);
        nineSportList.add(nineSport_11);
        nineSport_12 = (TextView) findViewById(R.id.post_12);
        nineSportList.add(nineSport_12);
        nineSport_13 = (TextView) findViewById(R.id.post_13);
        nineSportList.add(nineSport_13);
        nineSport_21 = (TextView) findViewById(R.id.post_21);
        nineSportList.add(nineSport_21);
        nineSport_22 = (TextView) findViewById(R.id.post_22);
        nineSportList.add(nineSport_22);
        nineSport_23 = (TextView) findViewById(R.id.post_23);
        nineSportList.add(nineSport_23);
        //钻石
        diamondSport_11 = (TextView) findViewById(R.id.gift_post_11);
        diamondSportList.add(diamondSport_11);
        diamondSport_12 = (TextView) findViewById(R.id.gift_post_12);
        diamondSportList.add(diamondSport_12);
        diamondSport_13 = (TextView) findViewById(R.id.gift_post_13);
        diamondSportList.add(diamondSport_13);
        diamondSport_21 = (TextView) findViewById(R.id.gift_post_21);
        diamondSportList.add(diamondSport_21);
        diamondSport_22 = (TextView) findViewById(R.id.gift_post_22);
        diamondSportList.add(diamondSport_22);
        diamondSport_23 = (TextView) findViewById(R.id.gift_post_23);
        diamondSportList.add(diamondSport_23);
        //或
        equse_to_11 = (TextView) findViewById(R.id.equse_to_11);
        equseOrList.add(equse_to_11);
        equse_to_12 = (TextView) findViewById(R.id.equse_to_12);
        equseOrList.add(equse_to_12);
        equse_to_13 = (TextView) findViewById(R.id.equse_to_13);
        equseOrList.add(equse_to_13);
        equse_to_21 = (TextView) findViewById(R.id.equse_to_21);
        equseOrList.add(equse_to_21);
        equse_to_22 = (TextView) findViewById(R.id.equse_to_22);
        equseOrList.add(equse_to_22);
        equse_to_23 = (TextView) findViewById(R.id.equse_to_23);
        equseOrList.add(equse_to_23);
        //背景
        ll_11 = (LinearLayout) findViewById(R.id.ll_11);
        llHomBgList.add(ll_11);
        ll_12 = (LinearLayout) findViewById(R.id.ll_12);
        llHomBgList.add(ll_12);
        ll_13 = (LinearLayout) findViewById(R.id.ll_13);
        llHomBgList.add(ll_13);
        ll_21 = (LinearLayout) findViewById(R.id.ll_21);
        llHomBgList.add(ll_21);
        ll_22 = (LinearLayout) findViewById(R.id.ll_22);
        llHomBgList.add(ll_22);
        ll_23 = (LinearLayout) findViewById(R.id.ll_23);
        llHomBgList.add(ll_23);
        //点击实践
        ll_11.setOnClickListener(this);
        ll_12.setOnClickListener(this);
        ll_13.setOnClickListener(this);
        ll_21.setOnClickListener(this);
        ll_22.setOnClickListener(this);
        ll_23.setOnClickListener(this);
        closeIB.setOnClickListener(this);
        exchangeTV.setOnClickListener(this);
        tv_titlebar_nine.setOnClickListener(this);
        tv_titlebar_diamond.setOnClickListener(this);
        rutre.setOnClickListener(this);

    }

    private void initData() {
        // Labels each tile from the two amount arrays at the same index. This relies on the lists
        // and both arrays having six entries each.
        for (int i = 0; i < diamondSportList.size(); i++) {
            diamondSportList.get(i).setText(diamondNuberList[i] + "钻石");
            nineSportList.get(i).setText(nineCurrencyNuberList[i] + "九币");
        }
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {

                    if (type == 0) {
                        if (TextUtils.isEmpty(editable.toString())) {
                            tv_reminder.setVisibility(View.INVISIBLE);
                        } else {
                            // Diamond direction: a value of at least 10 that divides by 10 shows
                            // the nine-coin result at 100 per diamond, so 50 gives 5000.
                            if (Integer.parseInt(editable.toString()) >= 10 && Integer.parseInt(editable.toString()) % 10 == 0) {
                                tv_reminder.setText(Integer.parseInt(editable.toString()) + "个钻石可以兑换" + Integer.parseInt(editable.toString()) * 100 + "个九币；");
                            } else {
                                tv_reminder.setText("请输入10的整数倍！");
                            }
                            tv_reminder.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (TextUtils.isEmpty(editable.toString())) {
                            tv_reminder.setVisibility(View.INVISIBLE);
                        } else {
                            tv_reminder.setVisibility(View.VISIBLE);
                            // Nine-coin direction: a value must divide by 1000 and be strictly
                            // above 1000. For example 3000 shows 30 diamonds, while 1000 itself
                            // gets the multiple-of-1000 prompt.
                            if (Integer.parseInt(editable.toString()) % 1000 == 0 && Integer.parseInt(editable.toString()) > 1000) {
                                tv_reminder.setText(Integer.parseInt(editable.toString()) + "个九币可以兑换" + Integer.parseInt(editable.toString()) / 100 + "个钻石；");
                            } else {
                                tv_reminder.setText("请输入1000的整数倍！");
                            }
                        }

                    }
                }catch (Exception e){
                    tv_reminder.setText("输入的数值过大，或者过长！");
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Clicks are handled only when CommonUtil2.isFastClick() returns false, so taps in quick
        // succession are dropped.
        if (!CommonUtil2.isFastClick()) {
            int id = view.getId();
            if (id == R.id.ll_11) {
                // Each tile's id maps to its index in the parallel lists.
                setBackground(0);
            } else if (id == R.id.ll_12) {
                setBackground(1);
            } else if (id == R.id.ll_13) {
                setBackground(2);
            } else if (id == R.id.ll_21) {
                setBackground(3);
            } else if (id == R.id.ll_22) {
                setBackground(4);
            } else if (id == R.id.ll_23) {
                setBackground(5);
            } else if (id == R.id.bt_cash_left) {
                onConversionInfo();
            } else if (id == R.id.charge_close) {
                et_money.setText("");
            } else if (id == R.id.tv_titlebar_nine) {
                // The nine tab selects the diamond-spending direction (type 0). Its hint asks for
                // diamonds, and clearing the text also hides the reminder through the watcher.
                tv_titlebar_nine.setBackgroundColor(getResources().getColor(R.color.ns_primary_red));
                tv_titlebar_nine.setTextColor(getResources().getColor(R.color.white));
                tv_titlebar_diamond.setBackgroundColor(getResources().getColor(R.color.white));
                tv_titlebar_diamond.setTextColor(getResources().getColor(R.color.common_color_7));
                type = 0;
                et_money.setText("");
                SpannableString hint = new SpannableString("请输入钻石（10的整数倍）");
                et_money.setHint(hint);
            } else if (id == R.id.tv_titlebar_diamond) {
                // The diamond tab selects the nine-coin-spending direction (type 1), with a hint
                // asking for multiples of 1000.
                tv_titlebar_nine.setBackgroundColor(getResources().getColor(R.color.white));
                tv_titlebar_nine.setTextColor(getResources().getColor(R.color.common_color_7));
                tv_titlebar_diamond.setBackgroundColor(getResources().getColor(R.color.ns_primary_red));
                tv_titlebar_diamond.setTextColor(getResources().getColor(R.color.white));
                type = 1;
                et_money.setText("");
                SpannableString spannableString = new SpannableString("请输入九币（1000的整数倍）");
                et_money.setHint(spannableString);
            } else if (id == R.id.left_btn_rutre) {
                finish();
            }
        }
    }

    /**
     * Highlights the tile at index data, records that index in extract and greys out all other
     * tiles. A value outside 0 to 5 greys every tile and leaves extract unchanged.
     */
    public void setBackground(int data) {
        for (int i = 0; i < nineSportList.size(); i++) {
            if (i == data) {
                extract = data;
                nineSportList.get(i).setTextColor(getResources().getColor(R.color.white));
                diamondSportList.get(i).setTextColor(getResources().getColor(R.color.white));
                llHomBgList.get(i).setBackgroundResource(R.drawable.ns_primary_bord_red);
                equseOrList.get(i).setTextColor(getResources().getColor(R.color.white));
            } else {
                nineSportList.get(i).setTextColor(getResources().getColor(R.color.family_tab_text_unselected));
                diamondSportList.get(i).setTextColor(getResources().getColor(R.color.family_tab_text_unselected));
                equseOrList.get(i).setTextColor(getResources().getColor(R.color.family_tab_text_unselected));
                llHomBgList.get(i).setBackgroundResource(R.drawable.ns_primary_bord_gray);
            }
        }
    }

    /**
     * The parameter type shadows the field. The two click listeners below capture this parameter
     * and marney, not the field.
     */
    public void showPayDialog(int type, int marney) {//type为0时，钻石，为1时，九币。 marney个数
        String html = "参数错误";
        if (type == 0) {
            // For diamonds, the message shows the nine-coins received at 100 each, so 500 diamonds
            // shows 50000.
            html = "您确定要使用<font color='red'>" + marney + "</font>个钻石兑换<font color='red'>" + (marney * 100) + "</font>个九币吗？";
        } else if (type == 1) {
            html = "您确定要使用<font color='red'>" + marney + "</font>个秀币兑换<font color='red'>" + (marney / 100) + "</font>个钻石吗？";
        }
        // The dialog is shown first, and its window content is then replaced with the custom
        // layout, so the views below are found in dialogview and not through the builder.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        View dialogview = View.inflate(this, R.layout.exchang_activity_dialog, null);
        window.setContentView(dialogview);
        TextView title = (TextView) dialogview.findViewById(R.id.tv_title);
        TextView yBT = (TextView) dialogview.findViewById(R.id.tv_yes);
        TextView nBT = (TextView) dialogview.findViewById(R.id.tv_no);
        title.setText(Html.fromHtml(html));
        yBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The amount sent is in server units: diamonds divided by 10, or nine-coins
                // divided by 1000. Integer division happens before the cast, so 500 diamonds sends
                // 50.0 and 3000 nine-coins sends 3.0.
                if (type == 0) {
                    coversion(type, (double) (marney / 10));  //请求服务端转换。
                } else {
                    coversion(type, (double) (marney / 1000));  //请求服务端转换。
                }
            }
        });
        nBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void onConversionInfo() {
        try {
            // Rejects typed values above 1000000. A parse failure, for example on empty input, is
            // swallowed so that the check below can choose the preset path.
            if (Long.parseLong(et_money.getText().toString()) > 1000000l) {
                ToastUtil.show(this, "输入金额过大");
                return;
            }
        } catch (Exception e) {
        }
        // A positive typed value takes priority over the selected tile.
        if (!TextUtils.isEmpty(et_money.getText().toString()) && Integer.parseInt(et_money.getText().toString()) > 0) {
            // The typed value is compared with the balance that would be spent. A shortage of
            // diamonds also opens the recharge flow, while a shortage of nine-coins only shows a
            // toast.
            if (type == 0 && Integer.parseInt(et_money.getText().toString()) > mCoinsNumber) {
                ToastUtil.show(this, "钻石不足，请先充值！");
                CommonUtil2.toRecharge(mContext);
            } else if (type == 1 && Integer.parseInt(et_money.getText().toString()) > mNineNumber) {
                ToastUtil.show(this, "九币不足无法兑换");
            } else {//二者都满足条件了。才开始显示dialog
                if (type == 0) {
                    // Diamonds must divide by 10 and nine-coins by 1000 before the dialog opens; a
                    // value that fails only shows a toast.
                    if (Integer.parseInt(et_money.getText().toString()) % 10 == 0) {
                        showPayDialog(type, Integer.parseInt(et_money.getText().toString()));
                    } else {
                        ToastUtil.show(ExchangeActivity.this, "输入的数值不能小于10,且必须是10的整数倍！");
                    }
                } else {
                    if (Integer.parseInt(et_money.getText().toString()) % 1000 == 0) {
                        showPayDialog(type, Integer.parseInt(et_money.getText().toString()));
                    } else {
                        ToastUtil.show(ExchangeActivity.this, "输入的数值不能小于1000,且必须是1000的整数倍！");
                    }
                }
            }
        } else {
            // The preset path uses the tile at extract. For nine-coins the diamond amount is
            // multiplied by 100, which equals the nine-coin array entry at the same index, so tile
            // 2 checks 100000 against mNineNumber.
            if (type == 0 && diamondNuberList[extract] > mCoinsNumber) {
                ToastUtil.show(this, "钻石不足，请先充值！");
                CommonUtil2.toRecharge(mContext);
            } else if (type == 1 && diamondNuberList[extract] * 100 > mNineNumber) {
                ToastUtil.show(this, "九币不足无法兑换");
            } else {//二者都满足条件了。才开始显示dialog
                if (type == 0) {
                    showPayDialog(type, diamondNuberList[extract]);
                } else {
                    showPayDialog(type, diamondNuberList[extract] * 100);
                }
            }

        }
    }

    /**
     * Loads both balances with a fixed game_id plus the uid and the sign stored in onCreate.
     */
    private void initResource() {
        NSHttpClient client = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.add("game_id", "4600");
        params.add("third_uid", thirdAppUid);
        params.add("sign", thirdAppSign);
        client.post("https://api.liveshow.example/api/gamefy/getUserCoins", params, new BaseJsonHttpResponseHandler<MyManagerRoomInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyManagerRoomInfo response) {
                // parseResponse returns null, so the typed response argument is always null and
                // the raw JSON is parsed here instead.
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonbject = new JSONObject(rawJsonResponse);
                        int code = jsonbject.optInt("code");
                        String msg = jsonbject.optString("message");//提示信息
                        // Only code 200 is treated as success. Its data string is mapped into
                        // DiamondOrNineBean, and both cached balances and both labels are set from
                        // it.
                        if (code == 200) {
                            String data = jsonbject.optString("data");//数据
                            DiamondOrNineBean dataBean = new Gson().fromJson(data, DiamondOrNineBean.class);
                            mCoinsNumber = Long.valueOf(dataBean.getCoins());
                            mNineNumber = Long.valueOf(dataBean.getMoney());
                            tv_nineSport_money.setText(dataBean.getMoney() + "");
                            tv_diamond_money.setText(dataBean.getCoins() + "");
                        } else {
                            // On any other code, the server's message is shown as a toast.
                            CommonUtil2.showToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtil2.showToast("数据解析出错" + rawJsonResponse);
                    }
                } else {
                    CommonUtil2.showToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyManagerRoomInfo errorResponse) {
                CommonUtil2.showToast("网络连接出错，请检查网络！");
            }

            @Override
            protected MyManagerRoomInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returning null skips typed parsing; both callbacks above read the raw string
                // instead.
                return null;
            }
        });
    }

    /**
     * Posts the exchange. amount is already in server units, and its string form carries a
     * decimal, for example "50.0".
     */
    private void coversion(int type, Double amount) {
        NSHttpClient client = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.add("type", type + "");
        params.add("game_id", "4600");
        params.add("third_uid", thirdAppUid);
        params.add("sign", thirdAppSign);
        params.add("amount", amount + "");
        client.post("https://api.liveshow.example/api/gamefy/exchangeMoney", params, new BaseJsonHttpResponseHandler<MyManagerRoomInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyManagerRoomInfo response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonbject = new JSONObject(rawJsonResponse);
                        int code = jsonbject.optInt("code");
                        String msg = jsonbject.optString("message");//提示信息
                        if (code == 200) {
                            String data = jsonbject.optString("data");//数据
                            DiamondOrNineBean dataBean = new Gson().fromJson(data, DiamondOrNineBean.class);
                            // The diamond balance is adjusted locally by amount times 10. For
                            // example, type 0 with 50.0 subtracts 500 diamonds, and type 1 with
                            // 3.0 adds 30.
                            if (type == 0) {//兑换成功后，更新钻石余额
                                mCoinsNumber = mCoinsNumber - (int) (amount * 10);
                                tv_diamond_money.setText("" + String.valueOf(mCoinsNumber));
                            } else {
                                mCoinsNumber = mCoinsNumber + (int) (amount * 10);
                                tv_diamond_money.setText("" + String.valueOf(mCoinsNumber));
                            }
                            // The nine-coin balance is taken from the money field of the reply
                            // instead of being computed locally.
                            mNineNumber = Long.valueOf(dataBean.getMoney());
                            tv_nineSport_money.setText(dataBean.getMoney());
                            ToastUtil.show(mContext, "兑换成功");
                        } else {
                            // On a non-200 code, a failure toast includes the server's message.
                            CommonUtil2.showToast("兑换失败" + msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtil2.showToast("数据解析出错" + rawJsonResponse);
                    }
                } else {
                    CommonUtil2.showToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyManagerRoomInfo errorResponse) {
                // Network failures show a toast together with the raw error body.
                CommonUtil2.showToast("网络连接错误，请检查网络配置！" + rawJsonData);
            }

            @Override
            protected MyManagerRoomInfo parseResponse(String rawJsonData, boolean isFailure) {
                return null;
            }
        });
    }
}
