/*
 * Shows shop vehicles in an expandable list: each group is a titled category, and each child row
 * shows two vehicles side by side. Tapping a vehicle's buy area opens a purchase dialog. There the
 * user picks self or another recipient, monthly or yearly billing, and a count from a drop-down,
 * and the price is worked out again after each change. The dialog's views, billing type, send mode
 * and count options are kept in adapter fields, so all the listeners read and write one shared
 * state, which is reset each time the dialog opens. Buying for another user first looks up the
 * entered id and buys only if the lookup succeeds. Buying for oneself calls the purchase request
 * directly, and a successful purchase updates the cached balance and sets the activity result.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Car;
import com.ixvavel.sixninexiu.bean.CarDatas;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.GameCoinExchangeDialog;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城座驾适配类
 */
public class ShopCarAdapter extends BaseExpandableListAdapter {

    /**
     * buyType holds one of these two values and is sent unchanged as the "type" parameter of the
     * purchase request.
     */
    private static final int BUY_MONTH_TYPE = 0;//购买类型--月
    private static final int BUY_YEAR_TYPE = 1;//购买类型--年

    /**
     * Shows the same default vehicle picture while loading, on failure and for an empty URI, and
     * caches decoded RGB_565 bitmaps in memory.
     */
    private DisplayImageOptions imageOptions;
    private LayoutInflater inflater;

    private List<CarDatas> carGroups;

    private Activity activity;
    private int screenWidth;
    /**
     * Both requests share this field: each onStart replaces it, and the callbacks dismiss
     * whichever dialog was stored last.
     */
    private Dialog loadingDialog;

    /**
     * 0 means the receiver is the current user, whose nickname is shown. 1 means another account,
     * entered in receiverAccountInput.
     */
    private int sendMode = 0;  //选择送给自己还是送给别人
    private int buyType = 0;// 0--月  1 --年

    /**
     * These dialog views are looked up again each time showBuyDialog runs, so the listeners always
     * act on the most recently opened dialog.
     */
    private TextView receiverNameView;//收款人昵称
    private EditText receiverAccountInput;//收款人id输入框
    private TextView sendTypeView;//赠送状态
    private TextView monthlyButton;//月
    private TextView yearButton;//年
    private TextView timeView;//月数
    private TextView timeUnitView;//月年
    private TextView priceView;//价格
    private TextView restMoneyView;//余额
    private TextView buyButton;//购买

    private String accountId;
    private PopupWindow popupWindow;
    /**
     * Count choices for the drop-down, shared with MonthAdapter. The list is refilled in place, so
     * an adapter already bound to it sees the new values after notifyDataSetChanged.
     */
    private ArrayList<String> monthList;
    private MonthAdapter monthAdapter;
    /**
     * The last computed price. It is only displayed and is not sent with the purchase.
     */
    long totalPrice;

    public ShopCarAdapter(Activity activity, List<CarDatas> carGroups) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        this.carGroups = carGroups;
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.car_list_adapter_car_default)
                .showImageOnFail(R.drawable.car_list_adapter_car_default)
                .showImageOnLoading(R.drawable.car_list_adapter_car_default)
                .showImageForEmptyUri(R.drawable.car_list_adapter_car_default)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public int getGroupCount() {
        // A null group list counts as no groups.
        return carGroups == null ? 0 : carGroups.size();
    }

    public int getChildrenCount(int groupPosition) {
        int size = carGroups.get(groupPosition).getData1().size();
        // Two vehicles per row, rounding up: 5 vehicles give 5 / 2 + 1 = 3 rows, and the last row
        // has only a left vehicle.
        return size % 2 == 0 ? size / 2 : size / 2 + 1;
    }

    public Object getGroup(int groupPosition) {
        return carGroups.get(groupPosition).getTitle();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return carGroups.get(groupPosition).getData1().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.shop_car_listview_group, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.titleText.setText(carGroups.get(groupPosition).getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    /**
     * Each child row holds two halves. ChildHolder already owns one item holder per half, and
     * initCarItemViews fills each from its own half of the inflated row.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.shop_car_listview_child, null);

            initCarItemViews(holder.left, convertView.findViewById(R.id.car_left));
            initCarItemViews(holder.right, convertView.findViewById(R.id.car_right));
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        ArrayList<Car> datas = carGroups.get(groupPosition).getData1();
        // Row n shows vehicles 2n and 2n+1: row 2 binds indices 4 and 5.
        bindCarItem(datas, childPosition * 2, holder.left);
        bindCarItem(datas, childPosition * 2 + 1, holder.right);
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The row as a whole is not selectable; taps are handled by the buy area inside each half.
        return false;
    }

    /**
     * The views are looked up inside the given half only, so the same ids in the left and right
     * halves resolve to separate views.
     */
    private void initCarItemViews(CarItemHolder carHolder, View itemView) {
        carHolder.layout = (LinearLayout) itemView.findViewById(R.id.shop_car_gridview_ll);
        carHolder.titleText = (TextView) itemView.findViewById(R.id.car_title);
        carHolder.imageView = (ImageView) itemView.findViewById(R.id.car_img);
        carHolder.priceText = (TextView) itemView.findViewById(R.id.car_price);
        carHolder.buyLayout = (RelativeLayout) itemView.findViewById(R.id.buy_car);
    }

    private void bindCarItem(final ArrayList<Car> datas, final int position, CarItemHolder carHolder) {
        // An index past the end hides that half with INVISIBLE rather than GONE, so it still takes
        // its space and a lone last vehicle keeps its place on the left.
        if (datas.size() > position) {
            carHolder.layout.setVisibility(View.VISIBLE);
            final Car car = datas.get(position);
            carHolder.titleText.setText(car.getName());
            carHolder.priceText.setText("" + car.getPrice());
            NineShowApplication.getImageLoader().displayImage(car.getImgurl(), carHolder.imageView, imageOptions, null);

            if (car.getType() == 5) {
                carHolder.buyLayout.setVisibility(View.INVISIBLE);//类型为5的座驾不能购买
            } else {
                carHolder.buyLayout.setVisibility(View.VISIBLE);
            }
            // The listener captures this bind's vehicle, so a recycled row always opens the dialog
            // for the vehicle it shows now. The double-click guard stops one quick double tap from
            // opening two dialogs.
            carHolder.buyLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(CommonUtil2.isFastDoubleClick()){
                        return;
                    }
                    showBuyDialog(activity, car);
                }
            });
        } else {
            carHolder.layout.setVisibility(View.INVISIBLE);
        }
    }

    private void showBuyDialog(final Context context, final Car car) {
        // Each dialog starts as a monthly purchase for oneself, whatever was chosen in the
        // previous one.
        buyType = 0;
        sendMode = 0;
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)
                .create();
        // The custom layout is set on the window after show(), and from then on the dialog
        // displays it in place of a standard alert body.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View layout = LayoutInflater.from(context).inflate(R.layout.shop_super_account_dialog, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        // The dialog takes nine tenths of the display width: 1080 px gives 972 px.
        params.width = (int) (((WindowManager) layout.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() / 10f * 9);
        dialog.getWindow().setAttributes(params);

        window.setContentView(layout);
        // Clearing this flag lets the soft keyboard appear for the account input inside the
        // AlertDialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        //初始化控件
        receiverNameView = (TextView) layout.findViewById(R.id.shop_super_recievername);
        receiverAccountInput = (EditText) layout.findViewById(R.id.shop_super_recieveraccount);
        sendTypeView = (TextView) layout.findViewById(R.id.shop_super_sendtype);
        monthlyButton = (TextView) layout.findViewById(R.id.shop_super_buymonthly);
        yearButton = (TextView) layout.findViewById(R.id.shop_super_buyyear);
        timeView = (TextView) layout.findViewById(R.id.shop_super_buytime);
        timeUnitView = (TextView) layout.findViewById(R.id.shop_super_timeunit);
        priceView = (TextView) layout.findViewById(R.id.shop_super_buyprice);
        restMoneyView = (TextView) layout.findViewById(R.id.shop_super_restmoney);
        buyButton = (TextView) layout.findViewById(R.id.shop_super_buy);

        // The setup below reads userInfo, so it runs only when a user with a nickname is present.
        if (NineShowApplication.userInfo == null || NineShowApplication.userInfo.getNickname() == null) {
            return;
        }
        receiverNameView.setText(NineShowApplication.userInfo.getNickname());
        //添加监听事件
        sendTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps between the nickname and the account input. The label then names
                // the other choice, and switching to another recipient clears any earlier input.
                switch (sendMode) {
                    case 0:
                        receiverNameView.setVisibility(View.GONE);
                        receiverAccountInput.setVisibility(View.VISIBLE);
                        receiverAccountInput.setText("");
                        sendTypeView.setText(context.getResources().getString(R.string.sendToSelf));
                        sendMode = 1;
                        break;
                    case 1:
                        receiverNameView.setVisibility(View.VISIBLE);
                        receiverAccountInput.setVisibility(View.GONE);
                        sendTypeView.setText(context.getResources().getString(R.string.sendToOthers));
                        sendMode = 0;
                        break;
                }
            }
        });

        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the billing type already in use only recomputes the price. Switching
                // types also resets the count to 1 before the price is recomputed.
                if (buyType == BUY_YEAR_TYPE) {
                    switchBuyType(BUY_MONTH_TYPE);
                }
                updatePrice(car);
            }
        });
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyType == BUY_MONTH_TYPE) {
                    switchBuyType(BUY_YEAR_TYPE);
                }
                updatePrice(car);
            }
        });
        //初始化购买月数集合
        monthList = new ArrayList<String>();
        // The first options are 1 to 11 months. updatePrice parses timeView's text, so that text
        // must always hold an integer.
        fillTimeOptions(BUY_MONTH_TYPE);
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new list and popup as wide as timeView, replacing popupWindow
                // and monthAdapter. The popup is focusable, and the transparent background lets a
                // touch outside close it. It drops down 5 px higher, so it slightly overlaps the
                // count view.
                ListView mlistView = new ListView(context);
                mlistView.setCacheColorHint(0);
                mlistView.setVerticalScrollBarEnabled(false);
                mlistView.setBackgroundColor(context.getResources().getColor(R.color.white));
                mlistView.setCacheColorHint(0);
                mlistView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_corner));
                popupWindow = new PopupWindow(mlistView, timeView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                monthAdapter = new MonthAdapter(car);
                mlistView.setAdapter(monthAdapter);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.showAsDropDown(timeView, 0, -5);
            }
        });
        //设置默认的价格
        updatePrice(car);
        //设置剩余鸣币
        restMoneyView.setText("" + NineShowApplication.userInfo.getMoney());
        //添加购买监听事件
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving to another user needs a non-empty id, and the toast asks for one. The
                // dialog stays open until the lookup answers.
                if (sendMode == 1) {

                    accountId = receiverAccountInput.getText().toString().trim();
                    if (TextUtils.isEmpty(accountId)) {
                        CommonUtil2.showToast("请输入对方靓号");
                    } else {
                        //靓号购买
                        searchAccountAndBuy(accountId, car, dialog);
                    }
                } else {
                    //自己购买
                    buyCar(car, "");
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 更新要支付的价格
     */
    private void updatePrice(Car car) {
        // Price is count times the monthly or the yearly price: 3 months at 200 gives 600, and 2
        // years at 2000 gives 4000.
        int buyNum = Integer.valueOf(timeView.getText().toString().trim());
        if (buyType == BUY_MONTH_TYPE) {
            totalPrice = buyNum * car.getPrice();
        } else {
            totalPrice = buyNum * car.getYear_price();
        }
        priceView.setText("" + totalPrice);
    }

    /**
     * 切换购买类型--月，年
     */
    private void switchBuyType(int type) {
        // Moves the red highlight to the chosen button, changes the unit label, resets the count
        // to "1" and refills the options. An open drop-down is refreshed to match. Callers
        // recompute the price afterwards.
        switch (type) {
            case BUY_MONTH_TYPE:
                monthlyButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                monthlyButton.setTextColor(activity.getResources().getColor(R.color.white));
                yearButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                yearButton.setTextColor(activity.getResources().getColor(R.color.black));
                timeUnitView.setText(activity.getResources().getString(R.string.month));
                timeView.setText("1");
                buyType = BUY_MONTH_TYPE;
                fillTimeOptions(BUY_MONTH_TYPE);
                if (monthAdapter != null) {
                    monthAdapter.notifyDataSetChanged();
                }
                break;
            case BUY_YEAR_TYPE:
                monthlyButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                monthlyButton.setTextColor(activity.getResources().getColor(R.color.black));
                yearButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                yearButton.setTextColor(activity.getResources().getColor(R.color.white));
                timeUnitView.setText(activity.getResources().getString(R.string.year));
                timeView.setText("1");
                buyType = BUY_YEAR_TYPE;
                fillTimeOptions(BUY_YEAR_TYPE);
                if (monthAdapter != null) {
                    monthAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Months offer 1 to 11 and years offer 1 to 2. Clearing and refilling the same list keeps it
     * bound to any MonthAdapter in use.
     */
    private void fillTimeOptions(int buyType) {
        switch (buyType) {
            case BUY_MONTH_TYPE:
                monthList.clear();
                for (int i = 1; i <= 11; i++) {
                    monthList.add("" + i);
                }
                break;
            case BUY_YEAR_TYPE:
                monthList.clear();
                for (int i = 1; i <= 2; i++) {
                    monthList.add("" + i);
                }
                break;
        }
    }

    /**
     * 判断靓号是否存在
     */
    public void searchAccountAndBuy(final String nice_num, final Car car, final Dialog dialog) {
        // Looks up the entered id, then buys for that account when the server accepts it. The
        // purchase dialog stays open only when the id is not found, so the user can correct it.
        // Every other outcome, including parse errors, a missing body and network failure, closes
        // it.
        NSHttpClient client = new NSHttpClient();
        RequestParams paras = new RequestParams();
        paras.put("accountid", nice_num);
        client.get("https://api.liveshop.example/shop/searchAccountid", paras, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog is made in onStart and dismissed first in both onSuccess and
                // onFailure.
                loadingDialog = CommonUtil2.createLoadingDialog(activity, "查询中...", true);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loadingDialog.dismiss();
                if (responseString != null) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        String msg = obj.optString("message");
                        String code = obj.optString("code");
                        LogUtil.log("buyvip", "searchAccountId：" + "responseString=" + responseString + ";msg=" + msg);
                        // optString turns a numeric JSON code into text, so a code of 200 or "200"
                        // both match here.
                        if ("200".equals(code)) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            buyCar(car, nice_num);
                        } else if ("4303".equals(code)) {
                            CommonUtil2.showConfirmDialog(activity, "确定", "抱歉，您输入的数字id查无此人！", 1, new CommonUtil2.ConfirmCallback() {
                                @Override
                                public void confirm(String inputContent) {

                                }

                                @Override
                                public void cancle() {

                                }
                            });
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(msg)) {
                                CommonUtil2.showToast(msg);
                            } else {
                                CommonUtil2.showToast("服务端异常！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CommonUtil2.showToast("查询失败，请重试！");
                    }
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    CommonUtil2.showToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String responseString, Throwable arg3) {
                loadingDialog.dismiss();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                CommonUtil2.showToast("网络连接超时");
            }
        });
    }

    /**
     * 购买座驾
     */
    private void buyCar(final Car car, String nice_num) {
        // A purchase needs a logged-in user. The parameters are the vehicle id, the receiver id
        // (empty for oneself), the billing type (0 or 1) and the chosen count as text.
        if (NineShowApplication.userInfo == null) {
            CommonUtil2.showToast("请登录！");
            return;
        }
        NSHttpClient client = new NSHttpClient();
        RequestParams paras = new RequestParams();
        paras.put("gid", car.getId());
        paras.put("touser", nice_num);
        paras.put("type", buyType);
        paras.put("times", timeView.getText().toString().trim());
        client.get("https://api.liveshop.example/shop/buyCar", paras, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("buyCar", "start");
                loadingDialog = CommonUtil2.createLoadingDialog(activity, "购买中...", true);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("buyCar", "onSuccess" + responseString);
                loadingDialog.dismiss();
                // A null body only hides the loading dialog. A body that does not parse as JSON
                // shows a retry toast.
                if (responseString != null) {
                    try {
                        JSONObject obj = new JSONObject(responseString);

                        String code = obj.optString("code");
                        handleBuyResult(code, obj, car.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtil2.showToast("购买失败，请重试！");
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String responseString, Throwable arg3) {
                Log.e("buyCar", "onFailure" + responseString);
                loadingDialog.dismiss();
                CommonUtil2.showToast("网络连接超时");
            }
        });
    }

    private void handleBuyResult(String code, JSONObject object, String name) {
        // On code 200 the activity result is set to 24 with the vehicle name. The cached money and
        // tokencoin are then updated from the first element of the "data" array, when the array
        // has any elements.
        if ("200".equals(code)) {
            //重新更新本地，数据
            if (activity != null) {

                CommonUtil2.showToast("购买成功");
                Intent intent = new Intent();
                // Concatenating with "" turns a null name into the text "null" instead of leaving
                // the extra null.
                intent.putExtra("carName", ""+name);
                activity.setResult(24, intent);
                JSONArray array = object.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(0);
                        if (NineShowApplication.userInfo != null) {
                            NineShowApplication.userInfo.setMoney(jsonObject.optLong("money"));
                            NineShowApplication.userInfo.setTokencoin(jsonObject.optLong("tokencoin"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ("4301".equals(code)) {
            // This code opens the coin exchange dialog, 4302 reports that the user is not logged
            // in, and any other code shows a general failure toast.
            GameCoinExchangeDialog.showExchangeDialog(activity);
        } else if ("4302".equals(code)) {
            CommonUtil2.showToast("用户未登录");
        } else {
            CommonUtil2.showToast("购买失败");
        }
    }

    /**
     * Lists the current count options from the shared monthList, so it reflects whichever billing
     * type filled the list last. The vehicle is fixed when the popup is created.
     */
    public class MonthAdapter extends BaseAdapter {
        private Car car;

        public MonthAdapter(Car car) {
            this.car = car;
        }

        @Override
        public int getCount() {
            return monthList == null ? 0 : monthList.size();
        }

        @Override
        public Object getItem(int position) {
            return monthList == null ? null : monthList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return monthList == null ? 0 : position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is never reused.
            convertView = LayoutInflater.from(activity).inflate(R.layout.shop_superaccount_dialog_list_item, parent, false);
            TextView monthTx = (TextView) convertView.findViewById(R.id.tv_name);
            monthTx.setText(monthList.get(position));
            // Choosing a value closes the popup, shows the new count and recomputes the price
            // using the billing type in effect.
            monthTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    timeView.setText(monthList.get(position));
                    updatePrice(car);
                }
            });
            return convertView;
        }
    }

    private static class GroupHolder {
        TextView titleText;
    }

    /**
     * Both halves are created with the holder, so initCarItemViews can fill them straight away.
     */
    private static class ChildHolder {
        CarItemHolder left = new CarItemHolder();
        CarItemHolder right = new CarItemHolder();
    }

    private static class CarItemHolder {
        LinearLayout layout;
        TextView titleText;
        ImageView imageView;
        TextView priceText;
        RelativeLayout buyLayout;
    }

}
