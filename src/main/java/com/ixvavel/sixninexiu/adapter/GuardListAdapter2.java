/*
 * List adapter for the user's guard subscriptions. Each row shows the anchor, the days left, a
 * live label, a level icon and an avatar. Tapping the row enters the live room, the button opens a
 * renewal dialog, and the toggle turns the entrance effect on or off and reports it to the server.
 * The dialog's views are kept in fields of the adapter: showRenewDialog fills them, and only then
 * can onClick, selectMonth and updatePrices use them. selectMonth records selectedMonths, and
 * buyGuard later sends it as the purchase length.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardItem;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.GameCoinExchangeDialog;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的守护适配器
 */
public class GuardListAdapter2 extends BaseAdapter implements View.OnClickListener {

    /**
     * Views of the renewal dialog shown most recently. They are null until showRenewDialog runs
     * and are replaced each time it runs.
     */
    private LinearLayout monthOneLayout, monthThreeLayout, monthSixLayout, monthTwelveLayout;
    private TextView priceOneMonth, priceThreeMonth, priceSixMonth, priceTwelveMonth, restMoney;
    private TextView titleText, monthOneText, monthThreeText, monthSixText, monthTwelveText;
    private Button openButton;
    private final String currencyName = "九币";
    /**
     * Index 0 to 3 of the last chosen month option. onClick and showRenewDialog write it.
     */
    private int selectedIndex = 0;
    /**
     * Months sent by buyGuard, set by selectMonth to 1, 3, 6 or 12. showRenewDialog resets it to 0
     * and then at once sets it to 1.
     */
    private int selectedMonths = 0;
    /**
     * These are compile-time constants, so selectMonth can use them as switch case labels.
     */
    private final int monthOneIndex = 0;
    private final int monthThreeIndex = 1;
    private final int monthSixIndex = 2;
    private final int monthTwelveIndex = 3;

    private List<GuardItem> guardItems = new ArrayList<GuardItem>();
    private Context context;

    public GuardListAdapter2(List<GuardItem> data, Context context,
                             View moreView) {
        super();
        // The caller's list replaces the initial empty list and may be null, which getCount allows
        // for.
        this.guardItems = data;
        this.context = context;
    }

    @Override
    public int getCount() {

        // A null or empty list gives a count of 0.
        return guardItems == null || guardItems.size() == 0 ? 0 : guardItems
                .size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuardViewHolder holder;
        // Rows inflate once and keep their looked-up views in the tag. Recycled rows still carry
        // the previous row's text, visibility and listeners, so everything below is set again on
        // every bind.
        if (convertView == null) {
            holder = new GuardViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.ns_mygurad_item, null);
            holder.avatar = (CircularImageView) convertView
                    .findViewById(R.id.ns_live_subscribe_avatar);
            holder.anchorName = (TextView) convertView
                    .findViewById(R.id.anchor_name);
            holder.dueTime = (TextView) convertView.findViewById(R.id.id);
            holder.playingLabel = (TextView) convertView
                    .findViewById(R.id.isplay);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.level);
            holder.subscribeButton = (Button) convertView
                    .findViewById(R.id.ll_ns_live_subscribe_btn);
            holder.contextLayout = convertView.findViewById(R.id.context_layout);
            holder.splitLine = convertView.findViewById(R.id.ns_split_line);
            holder.giftToggle = (MyToggleButton) convertView.findViewById(R.id.gurad_btn);
            convertView.setTag(holder);
        } else {
            holder = (GuardViewHolder) convertView.getTag();
        }
        final GuardItem item = guardItems.get(position);


        // Zero or negative days show the expired text. For example, 0 gives "守护已到期" and 5 gives
        // "还有 5 天到期".
        if (item.getDueTime() <= 0) {
            holder.dueTime.setText("守护已到期");
        } else {
            holder.dueTime.setText("还有 " + item.getDueTime() + " 天到期");
        }
        holder.anchorName.setText("守护: " + item.getAnchor_nickname());
        LogUtil.log("MyGuardAdapter", "holder.anchor_name=" + holder.anchorName
                + "; info.getAnchor_isplay()=" + item.getAnchor_isplay());
        // Comparing the literal "1" first also treats a null flag as not live.
        if ("1".equals(item.getAnchor_isplay())) {
            holder.playingLabel.setVisibility(View.VISIBLE);
        } else {
            holder.playingLabel.setVisibility(View.GONE);
        }
        NineShowApplication.displayImage(holder.levelIcon, item.getUrl());
        NineShowApplication.displayImage(holder.avatar, item.getHeadimage());

        // Every bind sets a fresh listener, so the dialog opens for the item now in this row.
        holder.subscribeButton.setBackgroundResource(R.drawable.song_status_cancel);
        holder.subscribeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showRenewDialog(context, item);
                    }
                }
        );

        NineShowApplication.displayImage(holder.avatar, item.getHeadimage());

        holder.contextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // anchor_isplay must parse as an integer here; a null or non-numeric value throws
                // NumberFormatException.
                CommonUtil2.enterLiveRoom(context, 0, item.getRid(), Integer.parseInt(item.getAnchor_isplay()), item.getAnchor_nickname());

            }
        });
        // A guard_status of "1" shows the toggle as on, and any other value shows it off.
        if ("1".equals(item.getGuard_status())) {
            holder.giftToggle.setGiftStatus(true);
        } else {
            holder.giftToggle.setGiftStatus(false);
        }

        holder.giftToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // holderRef lets the callbacks below reach this row's toggle.
        final GuardViewHolder holderRef = holder;
        holder.giftToggle.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean status) {

                // Turning off asks for confirmation first; cancel puts the toggle back on, and
                // confirm sends the toggle's state at that moment. Turning on is sent at once with
                // no prompt.
                if (!status) {

                    CommonUtil2.showConfirmDialog(context, "是否关闭专属进场特效", 1, new CommonUtil2.ConfirmCallback() {
                        @Override
                        public void confirm(String info) {

                            //  通知后台
                            sendGuardCarStatus(holderRef.giftToggle.getStatus(), item, holderRef.giftToggle);

                        }

                        @Override
                        public void cancle() {

                            holderRef.giftToggle.setGiftStatus(true);
                        }
                    });

                } else    //  通知后台
                    sendGuardCarStatus(holderRef.giftToggle.getStatus(), item, holderRef.giftToggle);

            }
        });
        // Every row but the last shows the divider. With 3 items, positions 0 and 1 show it and
        // position 2 hides it.
        if (position < guardItems.size() - 1) {
            holder.splitLine.setVisibility(View.VISIBLE);
        } else holder.splitLine.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Sends a GET with the room id and status 1 to turn the effect on or 2 to turn it off. A
     * network failure, a non-200 code or JSON that fails to parse sets the toggle off. An empty
     * body changes nothing.
     */
    private void sendGuardCarStatus(boolean isOpenGiftCar, GuardItem item, final MyToggleButton toggle) {

        NSHttpClient client = new NSHttpClient();

        RequestParams params = new RequestParams();
        params.put("rid", item.getRid());
        if (isOpenGiftCar) params.put("status", 1);    //   开启守护进场特效
        else params.put("status", 2);                   //关闭守护进场特效

        client.get("https://api.liveshow.example/user/guardCar", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

                ToastUtil.show(context, "专属进场特效启用失败!");
                toggle.setGiftStatus(false);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                if (!TextUtils.isEmpty(arg2)) {
                    try {
                        JSONObject jsStatus = new JSONObject(arg2);
                        int code = jsStatus.optInt("code");
                        String message = jsStatus.optString("message");
                        // On code 200 the server message is shown and the toggle keeps its current
                        // state.
                        if (code == 200) {
                            //  操作成功
                            ToastUtil.show(context, message);
                            if (toggle.getStatus()) toggle.setGiftStatus(true);
                            else toggle.setGiftStatus(false);
                        } else {
                            //  操作失败
                            ToastUtil.show(context, "专属进场特效启用失败!错误码:" + code + " 错误原因: " + message);
                            toggle.setGiftStatus(false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(context, "专属进场特效启用失败!");
                        toggle.setGiftStatus(false);
                    }
                }
            }
        });

    }

    /**
     * Receives clicks from the four month layouts registered in showRenewDialog: it highlights the
     * chosen one and records its index. Any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shop_vip_month_one_ll) {
            this.selectMonth(monthOneIndex);
            selectedIndex = monthOneIndex;
        } else if (v.getId() == R.id.shop_vip_month_three_ll) {
            this.selectMonth(monthThreeIndex);
            selectedIndex = monthThreeIndex;
        } else if (v.getId() == R.id.shop_vip_month_six_ll) {
            this.selectMonth(monthSixIndex);
            selectedIndex = monthSixIndex;
        } else if (v.getId() == R.id.shop_vip_month_twelve_ll) {
            this.selectMonth(monthTwelveIndex);
            selectedIndex = monthTwelveIndex;
        }
    }

    class GuardViewHolder {
        // 主播头像
        public CircularImageView avatar;
        // 主播名称
        public TextView anchorName;
        // 守护到期时间
        private TextView dueTime;
        // 主播直播标签
        public TextView playingLabel;
        // 守护等级
        public ImageView levelIcon;
        // 开通按钮
        Button subscribeButton;

        // 主播个人主页
        public View contextLayout;
        public View splitLine;

        public MyToggleButton giftToggle;
    }

    /**
     * Builds the renewal dialog for one item and points the adapter's dialog fields at its views.
     * The month selection resets to one month, the prices follow the guard type, and the open
     * button starts buyGuard with this item and dialog.
     */
    private void showRenewDialog(Context context, final GuardItem item) {


        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        // The window is set up after show(), and its content view is then replaced with the custom
        // layout.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View mView = LayoutInflater.from(context).inflate(R.layout.replenish_vip_dialog, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog width is nine tenths of the display width; for example, 1080 px gives 1080 /
        // 10.0 × 9 = 972.
        params.width = (int) (((WindowManager) mView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 10.0f * 9);
        dialog.getWindow().setAttributes(params);
        window.setContentView(mView);
        // Clearing this flag lets views in the custom layout bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Each dialog starts at one month. selectMonth below highlights it and sets selectedMonths
        // to 1.
        selectedIndex = monthOneIndex;
        selectedMonths = 0;
        openButton = (Button) mView.findViewById(R.id.shop_vip_now_open);
        monthOneLayout = (LinearLayout) mView.findViewById(R.id.shop_vip_month_one_ll);
        monthThreeLayout = (LinearLayout) mView.findViewById(R.id.shop_vip_month_three_ll);
        monthSixLayout = (LinearLayout) mView.findViewById(R.id.shop_vip_month_six_ll);
        monthTwelveLayout = (LinearLayout) mView.findViewById(R.id.shop_vip_month_twelve_ll);
        priceOneMonth = (TextView) mView.findViewById(R.id.shop_vip_one_montn_money);
        priceThreeMonth = (TextView) mView.findViewById(R.id.shop_vip_three_montn_money);
        priceSixMonth = (TextView) mView.findViewById(R.id.shop_vip_six_montn_money);
        priceTwelveMonth = (TextView) mView.findViewById(R.id.shop_vip_twelve_montn_money);
        restMoney = (TextView) mView.findViewById(R.id.shop_super_restmoney);
        restMoney.setText(NineShowApplication.userInfo.getMoney() + "");
        titleText = (TextView) mView.findViewById(R.id.dialog_title_tv);
        monthOneText = (TextView) mView.findViewById(R.id.tv_vip_month_1);
        monthThreeText = (TextView) mView.findViewById(R.id.tv_vip_month_3);
        monthSixText = (TextView) mView.findViewById(R.id.tv_vip_month_6);
        monthTwelveText = (TextView) mView.findViewById(R.id.tv_vip_month_12);

        selectMonth(monthOneIndex);
        // Guard type 0 and 1 choose the title and price set. Any other type leaves both as the
        // layout defines them.
        if (item.getGuardType() == 0) {
            titleText.setText("普通守护: " + item.getAnchor_nickname());
            updatePrices(0);
        } else if (item.getGuardType() == 1) {
            titleText.setText("钻石守护: " + item.getAnchor_nickname());
            updatePrices(1);
        }


        // The adapter's own onClick handles the four month choices.
        monthOneLayout.setOnClickListener(this);
        monthThreeLayout.setOnClickListener(this);
        monthSixLayout.setOnClickListener(this);
        monthTwelveLayout.setOnClickListener(this);

        CommonUtil2.setupButton(openButton);
        openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The purchase uses selectedMonths as it stands when the button is tapped.
                buyGuard(item, dialog);
            }
        });
    }

    /**
     * Price texts are fixed per guard type, each a multiple of the one-month price. Type 0 is
     * 299000 × 3 = 897000, × 6 = 1794000 and × 12 = 3588000. Type 1 is 499000 × 3 = 1497000, × 6 =
     * 2994000 and × 12 = 5988000.
     */
    protected void updatePrices(int guardType) {
        if (guardType == 0) {
            priceOneMonth.setText("299000" + currencyName);
            priceThreeMonth.setText("897000" + currencyName);
            priceSixMonth.setText("1794000" + currencyName);
            priceTwelveMonth.setText("3588000" + currencyName);
        } else if (guardType == 1) {
            priceOneMonth.setText("499000" + currencyName);
            priceThreeMonth.setText("1497000" + currencyName);
            priceSixMonth.setText("2994000" + currencyName + "(赠送15天)");
            priceTwelveMonth.setText("5988000" + currencyName);
        }
        // The six- and twelve-month labels carry their bonus-day text for both guard types.
        monthSixText.setText("六个月(赠送15天)");
        monthTwelveText.setText("十二个月(赠送30天)");
        highlightLongTermPrices();
    }

    private void highlightLongTermPrices() {
        // A fixed opaque color, argb(255, 240, 138, 74), marks the two longer options.
        monthSixText.setTextColor(Color.argb(255, 240, 138, 74));
        monthTwelveText.setTextColor(Color.argb(255, 240, 138, 74));
    }

    @SuppressLint("NewApi")
    private void selectMonth(int type) {
        switch (type) {
            case monthOneIndex:
                monthOneLayout.setBackgroundColor(context.getResources().getColor(R.color.pink));
                monthThreeLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                monthSixLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                monthTwelveLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                selectedMonths = 1;
                break;
            case monthThreeIndex:
                monthOneLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                monthThreeLayout.setBackgroundColor(context.getResources().getColor(R.color.pink));
                monthSixLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                monthTwelveLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                selectedMonths = 3;
                break;
            case monthSixIndex:
                monthOneLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                monthThreeLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                monthSixLayout.setBackgroundColor(context.getResources().getColor(R.color.pink));
                monthTwelveLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                selectedMonths = 6;
                break;
            case monthTwelveIndex:
                monthOneLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                monthThreeLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                monthSixLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                monthTwelveLayout.setBackgroundColor(context.getResources().getColor(R.color.pink));
                selectedMonths = 12;
                break;
        }
    }

    /**
     * Needs a logged-in user, and otherwise only shows a toast. It sends the guard id, the chosen
     * month count and the anchor uid. A network failure or a parse exception closes the dialog; a
     * null body does nothing; other results go to handleBuyResult.
     */
    private void buyGuard(final GuardItem item, final AlertDialog dialog) {
        if (NineShowApplication.userInfo == null) {
            CommonUtil2.showToast("请登录！");
            return;
        }
        NSHttpClient client = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("gid", item.getGid());
        params.put("month", selectedMonths);
        params.put("anchor_uid", item.getUid());
        client.get("https://api.liveshow.example/shop/buyGuard", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("buynobel", "start");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                Log.e("buynobel", "onSuccess" + arg2);

                if (arg2 != null) {
                    try {
                        JSONObject js = new JSONObject(arg2);
                        String code = js.optString("code");
                        handleBuyResult(code, js, dialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtil2.showToast("购买失败，请重试！");
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                Log.e("buyvip", "onFailure" + arg2);
                CommonUtil2.showToast("网络连接超时");
                dialog.dismiss();
            }
        });
    }

    /**
     * The code is compared as a string. On "200" the dialog closes, the "action_refersh" event is
     * sent and the balance is updated from the first element of data. On "4305" and "4301" the
     * dialog stays open, and "4301" also opens the exchange dialog. Any other code closes it.
     */
    private void handleBuyResult(String code, JSONObject js, AlertDialog dialog) {
        if ("200".equals(code)) {
            dialog.dismiss();
            CommonUtil2.showToast("购买成功");
            EventBus.getInstance().sendEvent("action_refersh");
            JSONArray array = js.optJSONArray("data");
            if (array != null && array.length() > 0) {
                try {
                    JSONObject jsob = array.getJSONObject(0);
                    // userInfo is static and is checked again here before it is written.
                    if (NineShowApplication.userInfo != null) {
                        NineShowApplication.userInfo.setMoney(jsob.optLong("money"));
                        NineShowApplication.userInfo.setTokencoin(jsob.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("4305".equals(code)) {
            CommonUtil2.showToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
        } else if ("4301".equals(code)) {
            GameCoinExchangeDialog.showExchangeDialog(context);
        } else {
            CommonUtil2.showToast("购买失败");
            dialog.dismiss();
        }
    }
}
