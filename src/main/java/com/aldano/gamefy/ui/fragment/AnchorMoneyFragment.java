/*
 * Shows an anchor's diamond income for one month as a list of records with a total, and lets the
 * user change the month, switch between two record kinds and start converting income. onCreateView
 * builds the view once, picks the starting kind from the user type and requests the current month
 * from API_Anchor. The month picker and both kind buttons send the same request again with the
 * shared currentMonth and diamondType. Every reply lands in diamondsCallback, which refills the
 * list shared with GiftRecordAdapter and keeps the parsed AnchorMoney that the conversion step
 * later passes on.
 */
package com.aldano.gamefy.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Anchor;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.AnchorMoney;
import com.aldano.gamefy.server.entry.MyManagerCenter;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.AnchorConverNumActivity;
import com.aldano.gamefy.ui.activity.BindPhoneActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.adapter.GiftRecordAdapter;
import com.aldano.gamefy.ui.popup.MonthPickerPopup;
import com.aldano.gamefy.utils.ArrowAnimUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.aldano.sdk.user.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 收益Fragment
 */
public class AnchorMoneyFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler {

    /**
     * Shown by diamondsCallback when the received total is zero and hidden when it is not; it also
     * starts visible in onCreateView.
     */
    private RelativeLayout converEnableLayout;

    /**
     * Rotated down when the month picker opens and back up when the picker is dismissed.
     */
    private ImageView switchImage;//箭头

    private View rootView;

    private LinearLayout emptyLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;

    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The same list object is handed to GiftRecordAdapter, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing old rows.
     */
    private ArrayList<AnchorMoney.ListEntity> moneyList;
    private GiftRecordAdapter adapter;

    /**
     * Request tag sent with every API call made from this fragment.
     */
    String tag = "AnchorMoneyFragment";

    private MonthPickerPopup datePopup;

    private TextView timeText, diamondsText, giveText, giftText;
    private RelativeLayout converLayout;

    /**
     * Month in yyyy-MM form; the kind buttons reuse it, so switching kind keeps the month the user
     * picked.
     */
    private String currentMonth;
    /**
     * Read from the arguments set by newInstance and passed on to the conversion screen.
     */
    private String roomId;
    /**
     * 礼物or消耗
     */
    int diamondType = 1;
    /**
     * 钻石回调
     */
    JsonResponseCallback diamondsCallback = new JsonResponseCallback() {
        // On a 200 reply with a body, the JSON is parsed with Gson into anchorMoney, its list is
        // copied into moneyList, and the total text, the zero-income layout and the empty view are
        // set from it. Every branch returns false.
        public boolean onJsonResponse(JSONObject jsonObj, int errCode, String msg, int requestId, boolean isLocal) {
            DLOG.e("errCode=" + errCode);
            if (errCode == 200 && jsonObj != null) {
                DLOG.e(jsonObj.toString());
                anchorMoney = new Gson().fromJson(jsonObj.toString(), AnchorMoney.class);
                moneyList.clear();
                if (anchorMoney != null && anchorMoney.getList() != null) {
                    moneyList.addAll(anchorMoney.getList());
                }

                // A zero received total shows converEnableLayout; any other total hides it.
                if (anchorMoney.getReceivedCoins() == 0) {
                    converEnableLayout.setVisibility(View.VISIBLE);
                } else {
                    converEnableLayout.setVisibility(View.GONE);
                }

                // The total label is rebuilt from the received coins on every successful reply, so
                // it always matches the month and kind last requested.
                diamondsText.setText("总收益：" + anchorMoney.getReceivedCoins() + "钻石");
                adapter.notifyDataSetChanged();
                // The empty view follows the row count after the refill, so a successful reply
                // with no rows still shows it.
                if (moneyList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

            } else {
                // Any non-200 code or missing body shows zero income and the empty view. The rows
                // from the previous successful response are removed from the list.
                moneyList.clear();
                adapter.notifyDataSetChanged();
                diamondsText.setText("总收益：0钻石");
                emptyLayout.setVisibility(View.VISIBLE);
            }
            return false;
        }
    };
    /**
     * Holds the last successfully parsed reply. It is null until one arrives and failed replies
     * leave it unchanged, so the conversion step passes whatever was last loaded.
     */
    private AnchorMoney anchorMoney;

    /**
     * Stores roomId in the arguments; onCreateView reads it back the first time the view is built.
     */
    public static AnchorMoneyFragment newInstance(String roomId) {
        AnchorMoneyFragment fragment = new AnchorMoneyFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once. Later calls return the cached rootView and send no new
        // request, so the list keeps its earlier data.
        if (rootView == null) {
            this.roomId = getArguments().getString("roomId");

            // The starting month comes from the device clock in the same yyyy-MM form that the
            // month picker reports.
            currentMonth = new SimpleDateFormat("yyyy-MM").format(new Date());

            rootView = inflater.inflate(R.layout.fragment_anchormoney, null);

            converEnableLayout = (RelativeLayout) rootView.findViewById(R.id.anchor_conver_enable);
            converEnableLayout.setVisibility(View.VISIBLE);
            giftText = (TextView) rootView.findViewById(R.id.anchor_gift);
            giveText = (TextView) rootView.findViewById(R.id.anchor_give);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);


            timeText = (TextView) rootView.findViewById(R.id.anchor_time);
            diamondsText = (TextView) rootView.findViewById(R.id.anchor_diamonds);
            converLayout = (RelativeLayout) rootView.findViewById(R.id.anchor_conver);

            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            switchImage = (ImageView) rootView.findViewById(R.id.team_country_switch_image);

            giveText.setOnClickListener(this);
            giftText.setOnClickListener(this);
            converLayout.setOnClickListener(this);
            timeText.setOnClickListener(this);
            converEnableLayout.setOnClickListener(this);

            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            moneyList = new ArrayList<>();

            adapter = new GiftRecordAdapter(getActivity(), moneyList);
            recyclerView.setAdapter(adapter);

            // Turns yyyy-MM into yyyy年MM月 by replacing the dash and appending 月.
            timeText.setText(currentMonth.replace("-", "年") + "月");
            // User type 1 shows the gift button and starts on kind 1 with that button highlighted.
            // Any other type hides the gift button and starts on kind 3.
            if (UserManager.ins().getUserType() == 1) {
                giftText.setVisibility(View.VISIBLE);
                converEnableLayout.setVisibility(View.VISIBLE);
                giftText.setTextColor(Color.parseColor("#ffffff"));
                giveText.setTextColor(Color.parseColor("#999999"));
                giftText.setBackgroundResource(R.drawable.shape_52baff);
                giveText.setBackgroundResource(R.drawable.shape_hui_kuang);
                diamondType = 1;
            } else {
                // INVISIBLE rather than GONE keeps the hidden button's space, so the give button
                // does not shift.
                giftText.setVisibility(View.INVISIBLE);
                converEnableLayout.setVisibility(View.VISIBLE);
                giveText.setTextColor(Color.parseColor("#ffffff"));
                giftText.setTextColor(Color.parseColor("#999999"));
                giveText.setBackgroundResource(R.drawable.shape_52baff);
                giftText.setBackgroundResource(R.drawable.shape_hui_kuang);
                diamondType = 3;
            }

            // The first request for the starting month and kind; the reply fills the list through
            // diamondsCallback.
            API_Anchor.ins().anchorDiamonds(tag, UserManager.ins().getUid(), currentMonth, diamondType, diamondsCallback);
        }
        return rootView;
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the month picker below the time label and flips the arrow while it is open.
            case R.id.anchor_time://日期
                //箭头向下
                ArrowAnimUtil.rotateArrow(switchImage, false);
                // The picker is created on the first click and reused afterwards. Its listener
                // writes straight to timeText and currentMonth.
                if (datePopup == null) {
                    datePopup = new MonthPickerPopup(getActivity(), new MonthPickerPopup.MonthSelectListener() {
                        @Override
                        public void onMonthSelected(String month) {
                            timeText.setText(month.replace("-", "年") + "月");
                            currentMonth = month;
                            // Storing the month in currentMonth first means a later kind switch
                            // asks for this month instead of the starting one.
                            API_Anchor.ins().anchorDiamonds(tag, UserManager.ins().getUid(), month, diamondType, diamondsCallback);
                        }
                    });
                }
                if (datePopup != null && !datePopup.isShowing()) {
                    datePopup.showAsDropDown(timeText, 0, 0);
                }
                //箭头向上
                datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ArrowAnimUtil.rotateArrow(switchImage, true);
                    }
                });

                break;
            // Converting needs a non-empty phone from loadUser(); without one, the user is sent to
            // bind a phone first. Otherwise, room type 1 opens the conversion screen with the last
            // income response and roomId. Any other type opens the identity verification page, and
            // a failed request shows the server message.
            case R.id.anchor_conver:
                String phoneNum = UserSession.loadUser().getPhone();
                if (!TextUtils.isEmpty(phoneNum)) {
                    API_UserCenter.ins().getRoomType(tag, UserManager.ins().getUid(), new JsonResponseCallback() {
                        public boolean onJsonResponse(JSONObject jsonObj, int errCode, String msg, int requestId, boolean isLocal) {
                            if (errCode == 200 && jsonObj != null) {
                                DLOG.e(tag, jsonObj.toString());
                                // The reply is parsed as MyManagerCenter, and the type is read
                                // from its map.
                                if (new Gson().fromJson(jsonObj.toString(), MyManagerCenter.class).getMap().getType() == 1) {
                                    AnchorConverNumActivity.start(getActivity(), anchorMoney,roomId);
                                } else {
                                    GeneralWebActivity.start(getActivity(), "身份认证", ServerAddressManager.getAnchorAuthUrl());
                                }

                            } else {
                                ToastUtils.showYuyueToast(getActivity(), msg);
                            }
                            return false;
                        }

                    });
                } else {
                    BindPhoneActivity.start(getActivity());
                }
                break;
            // Highlights the gift button and dims the give button, then reloads the selected month
            // with kind 1.
            case R.id.anchor_gift:
                giveText.setTextColor(Color.parseColor("#999999"));
                giftText.setTextColor(Color.parseColor("#ffffff"));
                giveText.setBackgroundResource(R.drawable.shape_hui_kuang);
                giftText.setBackgroundResource(R.drawable.shape_52baff);

                diamondType = 1;
                API_Anchor.ins().anchorDiamonds(tag, UserManager.ins().getUid(), currentMonth, diamondType, diamondsCallback);

                break;
            // Highlights the give button and dims the gift button, then reloads the selected month
            // with kind 3.
            case R.id.anchor_give:
                giveText.setTextColor(Color.parseColor("#ffffff"));
                giftText.setTextColor(Color.parseColor("#999999"));
                giveText.setBackgroundResource(R.drawable.shape_52baff);
                giftText.setBackgroundResource(R.drawable.shape_hui_kuang);

                diamondType = 3;
                API_Anchor.ins().anchorDiamonds(tag, UserManager.ins().getUid(), currentMonth, diamondType, diamondsCallback);

                break;
            default:
                break;
        }
    }
}
