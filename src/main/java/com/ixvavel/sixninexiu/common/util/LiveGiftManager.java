/*
 * Runs the live-room gift panel, a PopupWindow anchored at the bottom of the screen. Its outer
 * ViewPager holds one page per gift tab, each page an inner ViewPager of gift grids counted at
 * eight gifts per grid, plus a stock page filled from the user's inventory. The first show() binds
 * the views and fetches the gift list, which is parsed into giftPages and turned into pages by
 * initGiftPager. A grid tap records selectedGift, selectedView and the static selectedPosition,
 * which sendSelectedGift, sendGift, doSendGift and postSendGift carry into the send request, with
 * confirmation dialogs for some gift ids. The user-state listener registered in each constructor
 * stays registered until release() is called.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.adapter.GiftGridAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.constant.GiftConstants;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.login.UserStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间礼物面板弹窗
 */
public class LiveGiftManager implements View.OnClickListener {
    /**
     * Used only as the outer pager's offscreen page limit, so tab pages up to five positions from
     * the current one stay attached instead of being destroyed and rebuilt.
     */
    private final int tabCount = 5;

    private Context context;

    private PopupWindow popupWindow;

    private View anchorView;

    /**
     * Computed in the constructors. show() rebuilds the popup whenever the existing window is
     * taller than this value.
     */
    private int popupHeight;

    private RoomInfo roomInfo;

    // gift viewPager
    private ViewPager giftViewPager;

    /**
     * Holds the inner ViewPager of each tab, filled in the same order as pageViews so both lists
     * share an index. It stays null until the gift list response is handled, and show() uses that
     * to decide whether to bind views and request again.
     */
    private ArrayList<ViewPager> pagers;

    /**
     * Root view of each tab page, handed directly to the outer PagerAdapter as both view and page
     * key.
     */
    private ArrayList<View> pageViews;

    private TextView tabHotText;

    private TextView tabFunText;

    private TextView tabLuxuryText;

    private TextView tabSuperText;

    private TextView tabSpecialText;

    /**
     * Sixth tab, index 5. Selecting it reloads the stock gifts.
     */
    private TextView tabStoreText;

    private TextView moneyText;

    private TextView tokenText;

    private LinearLayout giftNumLayout;

    private LinearLayout chargeLayout;

    private LinearLayout sendObjectLayout;

    private TextView sendObjectNameText;

    private TextView giftNumText;

    private TextView sendGiftButton;

    /**
     * Shows the inverse of runwayOff. The listener set in bindViews keeps the two in step.
     */
    private CheckBox runwayCheckBox;

    private LinearLayout giftCountLayout;

    /**
     * Keyed by position in the server's data array (0, 1, 2, ...), so initGiftPager can walk it by
     * index in tab order.
     */
    protected HashMap<Integer, List<GiftInfo>> giftPages;

    /**
     * Set together with selectedView by a grid tap, and cleared by resetSelection. Sending needs
     * both to be non-null.
     */
    protected GiftInfo selectedGift;

    /**
     * The tapped grid cell. postSendGift reads and rewrites its gift_num text for stock gifts.
     */
    protected View selectedView;

    /**
     * Count sent with every request. It starts at 1 and changes only through the count list or the
     * custom number input.
     */
    protected int giftCount = 1;

    /**
     * After initGiftPager runs, holds the last server page that was added.
     */
    private List<GiftInfo> currentPageGifts;

    /**
     * Kept in step by the tab clicks and by onPageSelected. Tab clicks compare against it so that
     * re-selecting the current tab does nothing.
     */
    private int currentTab;

    /**
     * The same list instance is handed to the stock grid adapters. loadStockGifts,
     * updateStockCount and addStockGift change it in place and then call refreshStockPage.
     */
    private ArrayList<GiftInfo> stockGifts = new ArrayList<>();

    /**
     * Recipient of sends. The send button and the repeat-tap send both require it to be non-null,
     * and doSendGift reads its uid.
     */
    private UserBase targetUser;

    private UserStateListener userStateListener;

    private ViewStub customNumStub;

    /**
     * True from the moment the custom number input opens until 500 ms after it closes through
     * confirm or cancel. The delayed reset runs on a Timer thread.
     */
    public boolean customNumShowing = false;

    public View customNumView;

    private RoomViewHost liveRoomHost;

    private EditText customNumEdit;

    private TextView customNumConfirm;

    /**
     * Stored so restorePopup can reattach it after the count popup clears it, which lets the panel
     * be dismissed without notifying the listener.
     */
    private PopupWindow.OnDismissListener dismissListener;// 原弹窗消失监听

    /**
     * Leaves customNumStub and liveRoomHost null. The recipient popup, the custom number input and
     * the voice-room label in show() all dereference those fields, so those paths depend on the
     * five-argument constructor.
     */
    public LiveGiftManager(Activity context, View anchorView,
                           RoomInfo roomInfo) {
        this.context = context;
        this.anchorView = anchorView;
        this.roomInfo = roomInfo;
        // Example: a 1080 px wide screen gives 1080 * 9 / 24 = 405 px, and at density 3 the extra
        // 30 dp add 90 px, for 495 px. The multiplication happens before the integer division.
        popupHeight = NineShowApplication.getScreenWidth(this.context)
                * 9 / 24 + CommonUtil2.dip2px(context, 30);

        // Updates the balance texts whenever the user state changes while a user is logged in.
        userStateListener = new UserStateListener() {

            @Override
            public void IUserStateChanged() {
                if (NineShowApplication.userInfo != null) {
                    refreshMoney();
                    LogUtil.debug("charge", "MBLiveGiftManager执行了充值后更改金额功能");
                }
            }
        };
        NineShowApplication.getInstance().addUserStateListener(userStateListener);
    }

    /**
     * Same setup as the three-argument constructor, and also stores the ViewStub for the custom
     * number input and the host that supplies the room info and the recipient list.
     */
    public LiveGiftManager(Activity context, View anchorView, RoomInfo roomInfo,
                           ViewStub customNumStub, RoomViewHost hostActivity) {
        this.context = context;
        this.anchorView = anchorView;
        this.roomInfo = roomInfo;
        this.customNumStub = customNumStub;
        this.liveRoomHost = hostActivity;
        popupHeight = NineShowApplication.getScreenWidth(this.context)
                * 9 / 24 + CommonUtil2.dip2px(context, 30);

        userStateListener = new UserStateListener() {

            @Override
            public void IUserStateChanged() {
                if (NineShowApplication.userInfo != null) {
                    refreshMoney();
                    LogUtil.debug("charge", "MBLiveGiftManager执行了充值后更改金额功能");
                }
            }
        };
        NineShowApplication.getInstance().addUserStateListener(userStateListener);
    }

    public void show() {
        // The window is created lazily, or recreated when it is taller than popupHeight. Otherwise
        // the same window and its already-bound views are reused on every show.
        if (popupWindow == null || popupWindow.getHeight() > popupHeight) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.mb_live_gift, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setHeight(popupHeight);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setAnimationStyle(R.style.bottomAnimation);
            popupWindow.update();
        }

        // Runs on the first show, and again while a previous gift list request has failed or not
        // yet finished building pages. The request is asynchronous, so the panel opens before its
        // pages exist.
        if (pagers == null || pagers.size() < 1) {
            bindViews(popupWindow.getContentView());
            requestGiftList();
        }

        // 如果选中的用户不为空
        if (targetUser != null) {
            // For room type 8 the label comes from the host room's mic nickname, falling back to
            // the room nickname when that is empty, instead of from targetUser. targetUser itself
            // is not changed here.
            if (roomInfo.getRoomType() == 8) { // 如果是语聊房
                if (TextUtils.isEmpty(liveRoomHost.getRoomInfo()
                        .getVoiceMicInfo().getMicNickname())) {
                    sendObjectNameText
                            .setText(liveRoomHost.getRoomInfo().getNickname());
                } else {
                    sendObjectNameText.setText(liveRoomHost.getRoomInfo()
                            .getVoiceMicInfo().getMicNickname());
                }
            } else {
                sendObjectNameText.setText(targetUser.getNickname());
            }
        } else if (liveRoomHost != null)
            // 如果是空那么默认设置为主播
            sendObjectNameText.setText(liveRoomHost.getRoomInfo().getNickname());
        // Refreshed on every show so the balance matches userInfo even if it changed while the
        // panel was hidden.
        refreshMoney();
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Takes effect only after show() has created the popup. If it is called earlier, or with null,
     * the listener is neither stored nor attached.
     */
    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        if (popupWindow != null && dismissListener != null) {
            this.dismissListener = dismissListener;
            popupWindow.setOnDismissListener(dismissListener);
        }
    }

    /**
     * Static, so every instance shares it. The format is "tab,grid,cell", and "0,0,-1" means
     * nothing is selected. sendSelectedGift reads the first field to tell stock sends from regular
     * ones.
     */
    public static String selectedPosition = "0,0,-1";

    /**
     * Starts as true, so the checkbox starts unchecked. postSendGift sends isrunway 0 when it is
     * true and 1 when it is false.
     */
    private boolean runwayOff = true;

    /**
     * Looks up the panel's widgets in the popup content and sends every tab, send, charge,
     * recipient and count click to this object's onClick.
     */
    private void bindViews(View parentView) {
        Log.i("LiveGiftManager", "点击事件");
        giftViewPager = (ViewPager) parentView
                .findViewById(R.id.mblive_room_gift_viewpager);

        tabHotText = (TextView) parentView
                .findViewById(R.id.mblive_room_gift_tab_hot);
        tabFunText = (TextView) parentView
                .findViewById(R.id.mblive_room_gift_tab_fun);
        tabLuxuryText = (TextView) parentView
                .findViewById(R.id.mblive_room_gift_tab_luxury);
        tabSuperText = (TextView) parentView
                .findViewById(R.id.mblive_room_gift_tab_super);
        tabSpecialText = (TextView) parentView
                .findViewById(R.id.mblive_room_gift_tab_special);
        tabStoreText = (TextView) parentView
                .findViewById(R.id.mblive_room_gift_tab_store);
        moneyText = (TextView) parentView.findViewById(R.id.tv_jiubi);
        tokenText = (TextView) parentView.findViewById(R.id.tv_jiudian);
        giftCountLayout = (LinearLayout) parentView
                .findViewById(R.id.gift_count_layout);
        giftNumLayout = (LinearLayout) parentView
                .findViewById(R.id.ll_gift_num);
        chargeLayout = (LinearLayout) parentView
                .findViewById(R.id.ll_charge_layout);
        sendObjectLayout = (LinearLayout) parentView
                .findViewById(R.id.ll_sendobject_layout);
        sendObjectNameText = (TextView) parentView
                .findViewById(R.id.send_object_name);
        giftNumText = (TextView) parentView.findViewById(R.id.tv_gift_num);
        sendGiftButton = (TextView) parentView.findViewById(R.id.tv_send_gift);
        runwayCheckBox = (CheckBox) parentView.findViewById(R.id.is_runway_btn);
        // The checkbox state is restored from runwayOff before the listener is attached, so a
        // rebound panel shows the current choice.
        runwayCheckBox.setChecked(!runwayOff);
        runwayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                runwayOff = !isChecked;
            }
        });
        tabHotText.setOnClickListener(this);
        tabFunText.setOnClickListener(this);
        tabSuperText.setOnClickListener(this);
        tabLuxuryText.setOnClickListener(this);
        tabSpecialText.setOnClickListener(this);
        tabStoreText.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        sendObjectLayout.setOnClickListener(this);
        giftNumLayout.setOnClickListener(this);
    }

    public void setTargetUser(UserBase targetUser) {
        this.targetUser = targetUser;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored unless the count text is non-empty, a gift is selected and a
        // recipient is set.
        if (v.getId() == R.id.tv_send_gift) {
            if (!TextUtils.isEmpty(giftNumText.getText())
                    && selectedGift != null && targetUser != null)
                sendSelectedGift();
        } else if (v.getId() == R.id.ll_gift_num) {
            showGiftCountPopup();
        } else if (v.getId() == R.id.ll_charge_layout) {
            // 充值
            if (!CommonUtil2.isFastDoubleClick()) {
                CommonUtil2.startRecharge(context);
            }
        } else if (v.getId() == R.id.ll_sendobject_layout) {
            // Built fresh on each click, as wide as sendObjectLayout. The nickname list follows
            // the order of liveRoomHost.getUserList(), so a clicked position maps straight back to
            // its user.
            View view = liveRoomHost.getActivity2().getLayoutInflater()
                    .inflate(R.layout.mb_live_gift_num_list, null);
            ListView sendObjectListView = (ListView) view
                    .findViewById(R.id.chat_list);
            int width = sendObjectLayout.getWidth();
            final PopupWindow sendObjectPopup = new PopupWindow(view, width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ArrayList<String> sendObjectNames = new ArrayList<>();
            for (UserBase userInfo : liveRoomHost.getUserList()) {
                sendObjectNames.add(userInfo.getNickname());
            }
            sendObjectListView.setAdapter(new ArrayAdapter<>(context,
                    R.layout.ns_mblive_pop_chat_to_item, sendObjectNames));
            sendObjectListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            sendObjectPopup.dismiss();
                            sendObjectNameText.setText(liveRoomHost
                                    .getUserList().get(position).getNickname());
                            // A list entry with uid 0 stands for the room's artist. A new UserBase
                            // is built from the room's artist uid, parsed with Long.valueOf, and
                            // the room nickname.
                            if (liveRoomHost.getUserList().get(position)
                                    .getUid() == 0) {
                                targetUser = new UserBase(Long
                                        .valueOf(liveRoomHost.getRoomInfo()
                                                .getArtistuid()),
                                        liveRoomHost.getRoomInfo().getNickname());
                            } else {
                                targetUser = liveRoomHost.getUserList().get(
                                        position);
                            }
                        }
                    });
            sendObjectPopup.setOutsideTouchable(true);
            sendObjectPopup.setTouchable(true);
            sendObjectPopup.setFocusable(true);
            sendObjectPopup.setBackgroundDrawable(new ColorDrawable(0));
            // Placed at the recipient layout's left edge and raised from the bottom of
            // anchorView's window by the layout's height.
            int x = sendObjectLayout.getLeft();
            sendObjectPopup.showAtLocation(anchorView, Gravity.LEFT
                    | Gravity.BOTTOM, x, sendObjectLayout.getHeight());
        } else if (v.getId() == R.id.mblive_room_gift_tab_hot) {
            // Acts only when another tab is clicked and pages exist. The outer pager moves, the
            // tab's inner pager goes back to its first grid, and the tab text is highlighted.
            // Moving the outer pager also fires onPageSelected.
            if (currentTab != 0 && pagers != null) {
                currentTab = 0;
                giftViewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_fun) {
            if (currentTab != 1 && pagers != null) {
                currentTab = 1;
                giftViewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_luxury) {
            if (currentTab != 2 && pagers != null) {
                currentTab = 2;
                giftViewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_super) {
            if (currentTab != 3 && pagers != null) {
                currentTab = 3;
                giftViewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_special) {
            if (currentTab != 4 && pagers != null) {
                currentTab = 4;
                giftViewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_store) {
            // setCurrentItem(5) fires onPageSelected(5), which reloads the stock gifts.
            // pagers.get(5) expects the stock page to sit at index 5.
            if (currentTab != 5 && pagers != null) {
                currentTab = 5;
                giftViewPager.setCurrentItem(currentTab);
                pagers.get(currentTab).setCurrentItem(0);
                highlightTab(currentTab);
            }
        }
    }

    /**
     * Lists the entries of R.array.gift_group_count. Entry 0 opens the custom number input, and
     * every other entry is parsed as the new count.
     */
    private void showGiftCountPopup() {
        final String[] groupCountArray = context.getResources().getStringArray(
                R.array.gift_group_count);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.mb_live_gift_num_list, null);
        ListView giftCountListView = (ListView) view.findViewById(R.id.chat_list);
        int w = 13;
        // Example: at density 3, 13 dp is 39 px, so the minimum width is 39 * 6 = 234 px. The
        // popup uses the wider of this and giftNumLayout.
        int myWidth = CommonUtil2.dip2px(context, w) * 6;
        int totalWidth = giftNumLayout.getWidth();
        int popupWidth = totalWidth > myWidth ? totalWidth : myWidth;
        // 弹窗右边与数量选择区域右边对齐
        int x = totalWidth + giftNumLayout.getLeft() - popupWidth;
        int height = (int) (context.getResources().getDimension(R.dimen.pop_group_gift_height));
        final PopupWindow giftCountPopup = new PopupWindow(view, popupWidth,
                height);

        giftCountListView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                GiftItemHolder holder;
                if (convertView == null) {
                    holder = new GiftItemHolder();
                    convertView = View.inflate(context,
                            R.layout.ns_live_pop_chat_to_item1, null);
                    holder.textView = (TextView) convertView
                            .findViewById(R.id.text1);
                    holder.imageView = (ImageView) convertView
                            .findViewById(R.id.image);
                    convertView.setTag(holder);
                } else {
                    holder = (GiftItemHolder) convertView.getTag();
                }
                // The empty-string prefix makes the value a String.
                holder.textView.setText("" + groupCountArray[position]);
                holder.imageView.setVisibility(View.GONE);
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return groupCountArray.length;
            }

            class GiftItemHolder {
                TextView textView;
                ImageView imageView;
            }
        });

        giftCountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Entry 0 dismisses both popups. The panel's dismiss listener is cleared first, so
                // hiding the panel for the number input does not notify it. restorePopup later
                // reattaches the listener and shows the panel again. Every other entry must be a
                // numeric string for Integer.valueOf.
                if (position != 0) {
                    giftNumText.setText(groupCountArray[position]);
                    giftCount = Integer.valueOf(groupCountArray[position]);
                    giftCountPopup.dismiss();
                } else {
                    giftCountPopup.dismiss();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.setOnDismissListener(null);
                        popupWindow.dismiss();
                    }
                    showCustomNumInput();
                }
            }
        });

        giftCountPopup.setOutsideTouchable(true);
        giftCountPopup.setTouchable(true);
        giftCountPopup.setFocusable(true);
        giftCountPopup.setBackgroundDrawable(new ColorDrawable(0));
        giftCountPopup.showAtLocation(anchorView, Gravity.LEFT
                | Gravity.BOTTOM, x, sendObjectLayout.getHeight());
    }

    /**
     * Fetches the gift list for the room type, or for type 0 when no room is set, and builds the
     * pages from the response.
     */
    private void requestGiftList() {
        NSHttpClient client = new NSHttpClient();

        RequestParams params = new RequestParams();

        if (roomInfo != null) {
            params.put("roomType", roomInfo.getRoomType());
        } else {
            params.put("roomType", 0);
        }

        client.setURLEncodingEnabled(false);
        client.get("http://api.liveroom.example/index.php/common/getNewGiftList", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int errorTye, Header[] headers,
                                  String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject result = new JSONObject(responseString);
                        // data is expected to be an array of arrays, each inner array one tab
                        // page. A missing data array or a bad entry throws, the catch block
                        // ignores it, and pagers stays null, so the next show() binds and requests
                        // again.
                        JSONArray pages = result.optJSONArray("data");
                        giftPages = new HashMap<Integer, List<GiftInfo>>();

                        for (int i = 0; i < pages.length(); i++) {
                            JSONArray array = pages.getJSONArray(i);
                            List<GiftInfo> gifts = new ArrayList<GiftInfo>();
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject gift = array.getJSONObject(k);
                                gifts.add(parseGift(gift));
                            }
                            giftPages.put(i, gifts);
                        }
                        initGiftPager();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Header[] headers,
                                  String responseString, Throwable tt) {
            }
        });
    }

    /**
     * Rebuilds both page lists from giftPages, appends the stock page, and attaches the outer
     * adapter and its page listener.
     */
    private void initGiftPager() {
        refreshMoney();

        pagers = new ArrayList<>();
        pageViews = new ArrayList<>();
        // Keys are walked as 0..size-1 in tab order. The stock page is appended after them, so its
        // index equals giftPages.size(), which is 5 when the server returns five pages.
        for (int i = 0; i < giftPages.size(); i++) {
            currentPageGifts = giftPages.get(i);
            addGiftPage(i, currentPageGifts);
        }

        // add stock gift page
        addGiftPage(GiftConstants.STOCK_PAGE, stockGifts);

        // Each page object is the pageViews entry itself, so isViewFromObject compares identity.
        // instantiateItem adds the view and destroyItem removes it from the container.
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

        };
        giftViewPager.setAdapter(adapter);
        giftViewPager.setOffscreenPageLimit(tabCount);
        giftViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                highlightTab(position);
                // The stock page is reloaded every time it is selected, whether by swipe or by the
                // tab click, so the inventory shown stays current.
                if (position == 5) {
                    loadStockGifts();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Only the highlight is reset. currentTab keeps its value, which is 0 unless a tab was
        // clicked before the pages were built.
        highlightTab(0);
    }

    /**
     * Inflates one tab page and adds one grid per eight gifts. Every grid adapter gets the whole
     * list together with its grid index, and the circle indicator follows the inner pager.
     */
    private void addGiftPage(int pagerIndex, List<GiftInfo> gifts) {
        List<View> views = new ArrayList<View>();
        View pagerView = View.inflate(context, R.layout.ns_mblive_gift_page,
                null);
        ViewPager viewPager = (ViewPager) pagerView
                .findViewById(R.id.mblive_viewpager);
        CirclePageIndicator indicator = (CirclePageIndicator) pagerView
                .findViewById(R.id.mblive_room_gift_viewpager_indicator);
        // Rounds up. Example: 19 gifts gives 19 / 8 = 2 with remainder 3, so 3 grids; 16 gives 2
        // grids; 0 gives no grid at all, which is the case for the stock page built before any
        // inventory has loaded.
        int gridIndex = gifts.size() / 8;
        gridIndex = gifts.size() % 8 > 0 ? gridIndex + 1 : gridIndex;
        for (int i = 0; i < gridIndex; i++) {
            View gridView = View.inflate(context,
                    R.layout.ns_mblive_gift_gridfview, null);
            GridView giftGridView = (GridView) gridView
                    .findViewById(R.id.mblive_room_gift_gridview);
            giftGridView.setAdapter(new GiftGridAdapter2(context, giftGridView,
                    pagerIndex, i, gifts));
            // Server pages are never stock pages. Stock grids are rebuilt by refreshStockPage with
            // the flag set to true.
            bindGridClick(giftGridView, pagerIndex, i, false);
            views.add(giftGridView);
        }

        viewPager.setAdapter(new FacePagerAdapter(views));
        indicator.setViewPager(viewPager);

        // Appending both lists in the same call keeps pagers and pageViews index-aligned with the
        // tab order.
        pagers.add(viewPager);
        pageViews.add(pagerView);
    }

    /**
     * The tab matching index gets the highlight colour and the others turn white. An index outside
     * 0..5 leaves every tab white.
     */
    private void highlightTab(int index) {
        tabHotText.setTextColor(index == 0 ? context.getResources().getColor(
                R.color.mb_liveroom_input_switch_on) : context.getResources()
                .getColor(R.color.white));
        tabFunText.setTextColor(index == 1 ? context.getResources().getColor(
                R.color.mb_liveroom_input_switch_on) : context.getResources()
                .getColor(R.color.white));
        tabLuxuryText.setTextColor(index == 2 ? context.getResources()
                .getColor(R.color.mb_liveroom_input_switch_on) : context
                .getResources().getColor(R.color.white));
        tabSuperText.setTextColor(index == 3 ? context.getResources().getColor(
                R.color.mb_liveroom_input_switch_on) : context.getResources()
                .getColor(R.color.white));
        tabSpecialText.setTextColor(index == 4 ? context.getResources()
                .getColor(R.color.mb_liveroom_input_switch_on) : context
                .getResources().getColor(R.color.white));
        tabStoreText.setTextColor(index == 5 ? context.getResources().getColor(
                R.color.mb_liveroom_input_switch_on) : context.getResources()
                .getColor(R.color.white));
    }

    /**
     * Handles a tap on a gift cell: records the selection, updates the adapter's selection state,
     * and sends on a repeated tap of the same gift.
     */
    private void bindGridClick(GridView gridView, final int pagerIndex,
                               final int gridIndex, final boolean isStockPager) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                GiftInfo gi = (GiftInfo) parent.getAdapter().getItem(position);
                // Cells whose gift id is 0, which is also optInt's fallback for a missing gid, are
                // ignored and leave the selection unchanged.
                if (gi.getGid() != 0) {
                    selectedGift = gi;
                    selectedView = view;
                    GiftGridAdapter2 currentGridAdapter = (GiftGridAdapter2) parent
                            .getAdapter();
                    // Example: the fourth cell of the second grid on tab 2 gives "2,1,3".
                    selectedPosition = new StringBuffer(pagerIndex + ","
                            + gridIndex + "," + position).toString();
                    currentGridAdapter.selectGift(selectedPosition, position);
                    // Stock grids let the adapter work out its selection with parseSelection.
                    // Regular grids clear the static selectedParts instead.
                    if (isStockPager) {
                        currentGridAdapter.parseSelection();
                    } else {
                        GiftGridAdapter2.selectedParts = null;
                    }
                    // 再次点击同一礼物时直接赠送
                    if (selectedGift.getGid() == lastGiftId && targetUser != null) {
                        // lastGiftId is not reset after sending, so every later tap on the same
                        // gift sends again. A tap on a different gift only selects it, and the
                        // same happens while targetUser is null.
                        sendSelectedGift();
                    } else {
                        lastGiftId = selectedGift.getGid();
                    }
                }
            }
        });
    }

    /**
     * 0 means no earlier tap. It can never equal a selected gid, because gid 0 cells are ignored.
     */
    protected int lastGiftId = 0;

    /**
     * Sends as stock when the first field of selectedPosition equals GiftConstants.STOCK_PAGE.
     * selectedView goes along so postSendGift can find that cell's count text.
     */
    private void sendSelectedGift() {
        if (selectedGift != null && selectedView != null) {
            if (Integer.parseInt(selectedPosition.split(",")[0]) == GiftConstants.STOCK_PAGE) {
                sendGift(selectedGift, true, selectedView);
            } else {
                sendGift(selectedGift, false, selectedView);
            }
        }
    }

    /**
     * For the four listed ids a count above 5 asks for confirmation first, and confirming
     * continues through doSendGift. Example: count 10 of gift 2000084 shows this dialog and then
     * doSendGift's dialog; count 5 skips the first one.
     */
    public void sendGift(final GiftInfo selectGift, final boolean isStockPager,
                         final View anchorView) {
        if (selectGift.getGid() == 2000257
                || selectGift.getGid() == 2000084
                || selectGift.getGid() == 2000085
                || selectGift.getGid() == 2000086) {
            // 数量超过5个时先弹窗确认
            if (giftCount > 5) {
                String messageTxt = "您确定要在本房间发放" + giftCount + "个"
                        + selectGift.getName() + "?";
                showSendDialog(selectGift, isStockPager, anchorView, messageTxt);
            } else {
                doSendGift(selectGift, isStockPager, anchorView);
            }
        } else {
            doSendGift(selectGift, isStockPager, anchorView);
        }
    }


    /**
     * Gift 2000084 always goes through a second confirmation. Every other gift is posted at once
     * with giftCount as a string and the recipient's uid.
     */
    public void doSendGift(GiftInfo info, final boolean isStock, View anchorView) {

        if (info.getGid() == 2000084) {
            String details = "该礼物价值由房主和管理们平均分配，您是否确定赠送？";
            showRetrySendDialog(info, isStock, anchorView, details);
        } else {
            // Requires targetUser to be set. onClick and the double-tap send from bindGridClick
            // both check this.
            postSendGift(info, "" + giftCount, String.valueOf(targetUser.getUid()), isStock, anchorView);
        }
    }

    /**
     * 礼物价值平分提示，确认后直接赠送
     */
    private void showRetrySendDialog(final GiftInfo info, final boolean isStock,
                                     final View anchorView, String tip) {

        // Built on every call. Cancel only dismisses, and confirm posts the gift without going
        // back through sendGift or doSendGift.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,
                R.style.CustomBgTransparentDialog).create();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        alertDialog.setView(inflater.inflate(R.layout.ns_live_alert_dialog, null));
        // The dialog is shown before its window is changed. The window's content is then replaced
        // by a second inflation of the same layout, v, and the title and buttons used below come
        // from v.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // 将自定义好的布局设置进去
        View v = LayoutInflater.from(context).inflate(
                R.layout.ns_live_alert_dialog, null);

        WindowManager.LayoutParams lp = alertDialog.getWindow()
                .getAttributes();
        WindowManager wm = (WindowManager) v.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // Width is 80% of the display width. Example: 1080 px gives 1080 / 10 * 8 = 864 px,
        // computed in float before the cast.
        lp.width = (int) ((float) width / 10 * 8);
        alertDialog.getWindow().setAttributes(lp);
        window.setContentView(v);

        TextView titleTxt = (TextView) v.findViewById(R.id.title);
        TextView cancelTxt = (TextView) v.findViewById(R.id.cancel);
        TextView sureTxt = (TextView) v.findViewById(R.id.confirm);
        titleTxt.setText(tip);

        cancelTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        sureTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // giftCount and targetUser are read when the button is tapped, not when the dialog
                // opened, so a count change in between is the one sent.
                postSendGift(info, "" + giftCount, String.valueOf(targetUser.getUid()),isStock,anchorView);
            }
        });
    }

    /**
     * Same layout handling as showRetrySendDialog, but confirm continues through doSendGift, so
     * gift 2000084 still gets its value-split dialog.
     */
    private void showSendDialog(final GiftInfo info, final boolean isStock,
                                final View anchorView, String tip) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context,
                R.style.CustomBgTransparentDialog).create();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        alertDialog.setView(inflater.inflate(R.layout.ns_live_alert_dialog, null));
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // 将自定义好的布局设置进去
        View v = LayoutInflater.from(context).inflate(
                R.layout.ns_live_alert_dialog, null);

        WindowManager.LayoutParams lp = alertDialog.getWindow()
                .getAttributes();
        WindowManager wm = (WindowManager) v.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        lp.width = (int) ((float) width / 10 * 8);
        alertDialog.getWindow().setAttributes(lp);
        window.setContentView(v);

        TextView titleTxt = (TextView) v.findViewById(R.id.title);
        TextView cancelTxt = (TextView) v.findViewById(R.id.cancel);
        TextView sureTxt = (TextView) v.findViewById(R.id.confirm);
        titleTxt.setText(tip);

        cancelTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        sureTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                doSendGift(info, isStock, anchorView);
            }
        });
    }

    /**
     * Does nothing while no user is logged in. With code 200 it replaces the contents of
     * stockGifts, rebuilds the stock page and shows a toast if the inventory is empty. Any other
     * code shows the server's msg. A network failure changes nothing.
     */
    protected void loadStockGifts() {
        if (NineShowApplication.userInfo != null) {
            NSHttpClient client = new NSHttpClient();
            client.setURLEncodingEnabled(false);
            RequestParams params = new RequestParams();
            client.get(ApiUrls.userGiftUrl, params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int errorTye, Header[] headers,
                                              String responseString) {
                            if (responseString != null) {
                                JSONObject response;
                                try {
                                    response = new JSONObject(responseString);
                                    if (response.optInt("code") == 200) {
                                        JSONArray gifts = response
                                                .optJSONArray("data");
                                        // The list is cleared in place, not replaced, because the
                                        // stock grid adapters already hold this list instance.
                                        stockGifts.clear();
                                        for (int i = 0; i < gifts.length(); i++) {
                                            JSONObject jo = gifts.getJSONObject(i);
                                            GiftInfo gift = new GiftInfo();
                                            gift.setGid(jo.optInt("gid"));
                                            gift.setName(jo.optString("name"));
                                            gift.setPrice(jo.optInt("price"));
                                            gift.setNum(jo.optInt("num"));
                                            stockGifts.add(gift);
                                        }

                                        refreshStockPage(stockGifts);
                                        if (stockGifts.size() == 0)
                                            ToastUtil.show(context, "你没有库存礼物");
                                    } else {
                                        String msg = response.optString("msg");
                                        ToastUtil.show(context, msg);
                                    }
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Header[] headers,
                                              String responseString, Throwable tt) {
                        }
                    });
        }
    }

    /**
     * Rebuilds the grids of the existing stock tab page at index 5 in place. It does nothing
     * before initGiftPager has created the page lists.
     */
    public void refreshStockPage(ArrayList<GiftInfo> data) {
        if (pageViews != null && pagers != null) {
            List<View> views = new ArrayList<View>();
            View pagerView = pageViews.get(5);
            ViewPager viewPager = pagers.get(5);
            CirclePageIndicator indicator = (CirclePageIndicator) pagerView
                    .findViewById(R.id.mblive_room_gift_viewpager_indicator);
            int gridIndex = data.size() / 8;
            gridIndex = data.size() % 8 > 0 ? gridIndex + 1 : gridIndex;
            // Keeps at least one grid. Example: 0 gifts gives 1 empty grid, and 9 gifts gives 2
            // grids.
            gridIndex = gridIndex == 0 ? 1 : gridIndex;
            for (int i = 0; i < gridIndex; i++) {
                View gridView = View.inflate(context,
                        R.layout.ns_mblive_gift_gridfview, null);
                GridView giftGridView = (GridView) gridView
                        .findViewById(R.id.mblive_room_gift_gridview);
                giftGridView.setAdapter(new GiftGridAdapter2(context,
                        giftGridView, GiftConstants.STOCK_PAGE, i, data));
                bindGridClick(giftGridView, GiftConstants.STOCK_PAGE, i, true);
                views.add(giftGridView);
            }

            viewPager.setAdapter(new FacePagerAdapter(views));
            indicator.setViewPager(viewPager);
        }
    }

    /**
     * Copies each field with the opt getters, so a missing numeric key becomes 0. A null object
     * returns null, and that null is still added to the page list.
     */
    private GiftInfo parseGift(JSONObject gift) {
        GiftInfo info = null;
        if (gift != null) {
            info = new GiftInfo();

            info.setGid(gift.optInt("gid"));
            info.setName(gift.optString("name"));
            info.setType(gift.optInt("type"));
            info.setPrice(gift.optInt("price"));
            info.setProfit(gift.optInt("profit"));
            info.setTab(gift.optInt("tab"));
            info.setNewtab(gift.optInt("newtab"));
            info.setRestype(gift.optInt("restype"));
            info.setIsshow(gift.optInt("isshow"));
            info.setAddtime(gift.optLong("addtime"));
            info.setDesc(gift.optString("desc"));
            info.setStreamer_num(gift.optInt("streamer_num"));
            info.setStreamer_level(gift.optInt("streamer_level"));
            info.setX(gift.optInt("x"));
            info.setY(gift.optInt("y"));
            info.setTarget(gift.optInt("target"));
            info.setUsemeans(gift.optInt("usemeans"));
            info.setQuantity(gift.optInt("quantity"));
            info.setPosition(gift.optInt("position"));
        }
        return info;
    }

    /**
     * Does nothing until bindViews has run, or while no user is logged in. Otherwise shows both
     * balances from the shared userInfo.
     */
    public void refreshMoney() {
        if (moneyText != null && tokenText != null
                && NineShowApplication.userInfo != null) {
            moneyText.setText("" + NineShowApplication.userInfo.getMoney());
            tokenText.setText("" + NineShowApplication.userInfo.getTokencoin());
        }
    }

    /**
     * anchorView is the tapped grid cell here, not the panel's anchor. Its gift_num text holds the
     * displayed stock as "x" plus a number.
     */
    protected void postSendGift(final GiftInfo selectGift, String gncount,
                                final String userId, final boolean isStock, final View anchorView) {
        final TextView numText = (TextView) anchorView.findViewById(R.id.gift_num);

        // Example: "x3" parses to 3 and the request goes ahead; "x0" shows a toast and sends
        // nothing. The check is against zero, not against gncount.
        if (isStock
                && Integer.valueOf(numText.getText().toString()
                .replace("x", "")) <= 0) {
            ToastUtil.show(context, "库存道具不足");
            return;
        }

        NSHttpClient client = new NSHttpClient();
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("dstuid", userId);
        params.put("rid", roomInfo.getRid());
        params.put("gid", "" + selectGift.getGid());
        params.put("count", gncount);
        params.put("isrunway", runwayOff ? 0 : 1);
        // The server's isstock flag is "1" for inventory gifts and "2" for regular ones.
        if (isStock) {
            params.put("isstock", "1");
        } else {
            params.put("isstock", "2");
        }


        client.get(ApiUrls.sendGiftUrl, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int errorTye, Header[] headers,
                                          String responseString) {
                        try {
                            if (responseString != null) {
                                JSONObject response = new JSONObject(responseString);
                                int code = response.optInt("code");
                                if (code == 200) {
                                    JSONObject data = response.optJSONObject("data");

                                    // The balances and wealth level in the response overwrite the
                                    // shared userInfo, and refreshMoney then updates this panel's
                                    // texts.
                                    long srcmoney = data.optLong("srcmoney");
                                    long srctokencoin = data.optLong("srctokencoin");
                                    int srcwealthlevel = data.optInt("srcwealthlevel");

                                    NineShowApplication.userInfo.setMoney(srcmoney);
                                    NineShowApplication.userInfo.setTokencoin(srctokencoin);
                                    NineShowApplication.userInfo.setWealthlevel(srcwealthlevel);
                                    refreshMoney();
                                    if (isStock) {
                                        // Example: "x12" with gncount "5" leaves 7 and shows "x7".
                                        // "x5" with "5" leaves 0, so the selection is cleared
                                        // while the cell text still reads "x5" until the stock
                                        // page is refreshed.
                                        long leaves = Long.valueOf(numText.getText().toString()
                                                .replace("x", ""));
                                        if ((leaves - Integer.valueOf(gncount)) > 0) {
                                            numText.setText("x" + (leaves - Integer.valueOf(gncount)));

                                        } else {
                                            resetSelection();
                                        }
                                    }
                                } else {
                                    // Code 4202 opens the exchange dialog, posted to the cell
                                    // view's queue. The listed codes show the matching message,
                                    // and any other code is ignored.
                                    switch (code) {
                                        case 4202:
                                            anchorView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    openRecharge();
                                                }
                                            });
                                            break;
                                        case 4200:
                                            ToastUtil.showMessage(context, "房间不存在");
                                            break;
                                        case 4201:
                                            ToastUtil.showMessage(context, "赠送人不存在");
                                            break;
                                        case 4203:
                                            ToastUtil.showMessage(context, "库存道具不足");
                                            break;
                                        case 4204:
                                            ToastUtil.showMessage(context, "爱心不足");
                                            break;
                                        case 4205:
                                            ToastUtil.showMessage(context, "用户已经在房间中");
                                            break;
                                        case 4206:
                                            ToastUtil.showMessage(context, "此礼物为vip专属道具，请先购买vip");
                                            break;
                                        case 4212:
                                            ToastUtil.showMessage(context, "此礼物为主播守护专属道具，请先购买守护");
                                            break;
                                        case 4213:
                                            ToastUtil.showMessage(context, "此礼物为八富以上专属道具，请先升级");
                                            break;
                                        case 4211:
                                            ToastUtil.showMessage(context, "此礼物为家族专属道具，请先加入家族");
                                            break;
                                        case 4209:
                                            ToastUtil.showMessage(context, "此类道具不能赠送");
                                            break;
                                        case 4210:
                                            ToastUtil.showMessage(context, "该房间没有接受礼物人，赠送失败");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            ThrowableExtension.printStackTrace(e1);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Header[] headers,
                                          String responseString, Throwable tt) {
                    }
                });
    }

    /**
     * Clears this manager's selection and the static selection state in GiftGridAdapter2.
     * lastGiftId is left unchanged.
     */
    public void resetSelection() {
        selectedGift = null;
        selectedView = null;
        selectedPosition = "0,0,-1";
        GiftGridAdapter2.selectedLayout = null;
        GiftGridAdapter2.selectedKey = "";
        GiftGridAdapter2.selectedParts = null;
    }

    /**
     * Acts on the first entry with a matching gid, and an unknown gid changes nothing. A count of
     * 0 removes the entry and clears the selection. The return right after the removal ends the
     * loop, so the iterator is never advanced after the list has changed.
     */
    public void updateStockCount(int gid, int count) {
        for (GiftInfo gift : stockGifts) {
            if (gift.getGid() == gid) {
                if (count == 0) {
                    stockGifts.remove(gift);
                    resetSelection();
                    refreshStockPage(stockGifts);
                } else {
                    gift.setNum(count);
                    refreshStockPage(stockGifts);
                }
                return;
            }
        }
    }

    /**
     * Adds num to an entry already in the list. Otherwise it appends a new entry priced 0, and in
     * both cases it rebuilds the stock page.
     */
    public void addStockGift(int gid, int num, String giftName) {
        for (GiftInfo gift : stockGifts) {
            if (gift.getGid() == gid) {
                gift.setNum(gift.getNum() + num);
                refreshStockPage(stockGifts);
                return;
            }
        }

        // gift not in stock list
        GiftInfo gift = new GiftInfo();
        gift.setGid(gid);
        gift.setName(giftName);
        gift.setPrice(0);
        gift.setNum(num);
        stockGifts.add(gift);
        refreshStockPage(stockGifts);
    }

    /**
     * Posts the toast to the view's message queue, so it is shown on the thread that owns the
     * view.
     */
    private void postToast(View v, final String toast) {
        v.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, toast);
            }
        });
    }

    private void openRecharge() {
        GameCoinExchangeDialog.showExchangeDialog(context);
    }

    /**
     * Call this when the panel is discarded. Without it the listener registered in the constructor
     * stays with the application and keeps calling refreshMoney.
     */
    public void release() {
        if (userStateListener != null) {
            NineShowApplication.getInstance().removeUserStateListener(userStateListener);
            LogUtil.debug("charge", "MBLiveGiftManager执行了finalize()中remove(iUserManager)");
        }
    }

    /**
     * Needs customNumStub from the five-argument constructor. The stub is inflated and its
     * listeners are wired only once. Every call then shows the input, focuses the field and
     * toggles the keyboard 200 ms later from a Timer thread.
     */
    private void showCustomNumInput() {
        final Timer timer = new Timer();
        if (context != null && popupWindow != null) {
            customNumShowing = true;
            if (customNumView == null) {
                customNumStub
                        .setLayoutResource(R.layout.live_custom_giftnum_layout);
                customNumView = customNumStub.inflate();
                customNumEdit = (EditText) customNumView
                        .findViewById(R.id.et_gift_othernum);
                customNumConfirm = (TextView) customNumView
                        .findViewById(R.id.btn_giftnum_confirm);
                customNumEdit.addTextChangedListener(new TextWatcher() {
                    private int temp = 0;

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        // Records the value before the edit, or -1 for an empty field.
                        // afterTextChanged compares against it to end the nested calls caused by
                        // its own edits.
                        if (TextUtils.isEmpty(s)) {
                            temp = -1;
                        } else {
                            temp = Integer.valueOf(s.toString());
                        }
                        LogUtil.info("sch", "temp=" + temp);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Runs unless the field was empty both before and after the edit.
                        if (!TextUtils.isEmpty(s) || temp != -1) {
                            if (!TextUtils.isEmpty(s)) {
                                int result = Integer.valueOf(s.toString());
                                // A run of zeros such as "00" skips the early return so it can be
                                // stripped. Any other value equal to the one before the edit
                                // returns at once, which ends the nested calls started by setText
                                // below.
                                if (result == 0 && s.toString().length() > 1) {
                                    // 多个0时继续去掉前导0
                                } else if (temp == Integer.valueOf(s.toString())) {
                                    return;
                                }
                            }
                            // Strips leading zeros but keeps at least one digit. Example: "007"
                            // becomes "7", and "000" becomes "0".
                            while (s.toString().length() > 1
                                    && s.toString().startsWith("0")) {
                                s.delete(0, 1);
                            }

                            // Caps the field at five digits. Example: typing a sixth digit after
                            // "99999" shows the limit toast and resets the field to "99999";
                            // pasting "123456" resets it to "99999" without the toast.
                            if (s.length() > 5) {
                                if (temp == 99999) {
                                    CommonUtil2.showToast("已到最大数量99999个");
                                    customNumEdit.setText("99999");
                                    customNumEdit.setSelection(5);
                                } else {
                                    customNumEdit.setText("99999");
                                    customNumEdit.setSelection(5);
                                }
                            } else {
                                // Writing the text back re-enters this watcher. The next pass sees
                                // an unchanged value and returns at the equality check.
                                customNumEdit.setText(s);
                                customNumEdit.setSelection(s.length());
                            }
                        }
                    }
                });
                customNumEdit
                        .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v,
                                                          int actionId, KeyEvent event) {

                                // The count is applied only for the Done action with a non-zero
                                // value. It returns true then to consume the action; otherwise it
                                // returns false so default handling runs.
                                boolean result = false;
                                // The Done key hides the keyboard and sets the count, shown and
                                // sent. Only the confirm button closes the input.
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    // 隐藏软键盘
                                    InputMethodManager imm = (InputMethodManager) v
                                            .getContext().getSystemService(
                                                    Context.INPUT_METHOD_SERVICE);
                                    if (imm.isActive()) {
                                        imm.hideSoftInputFromWindow(
                                                v.getApplicationWindowToken(), 0);
                                    }
                                    String str = customNumEdit.getText()
                                            .toString().trim();
                                    if (!TextUtils.isEmpty(str)
                                            && Integer.valueOf(str) != 0) {
                                        giftNumText.setText(str);
                                        giftCount = Integer.valueOf(str);
                                        result = true;
                                    }
                                }
                                return result;
                            }
                        });
                customNumConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = customNumEdit.getText().toString().trim();
                        // Empty or zero input is ignored and the input stays open.
                        if (TextUtils.isEmpty(str) || Integer.valueOf(str) == 0) {
                        } else {
                            customNumView.setVisibility(View.INVISIBLE);
                            CommonUtil2.toggleSoftInput(customNumEdit.getContext());
                            restorePopup();
                            giftNumText.setText(str);
                            // 数量赋值
                            giftCount = Integer.valueOf(giftNumText.getText()
                                    .toString().trim());
                            customNumEdit.setText("");
                            // customNumShowing is cleared 500 ms after confirming, on the Timer's
                            // thread.
                            final Timer hideTimer = new Timer();
                            hideTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    customNumShowing = false;
                                    hideTimer.cancel();
                                }
                            }, 500);
                        }
                    }
                });
                // A tap on the overlay outside the field cancels: it clears the text, hides the
                // input, toggles the keyboard and shows the panel again, keeping the previous
                // count.
                customNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customNumEdit.setText("");
                        customNumView.setVisibility(View.INVISIBLE);
                        CommonUtil2.toggleSoftInput(customNumEdit.getContext());
                        restorePopup();
                        final Timer hideTimer = new Timer();
                        hideTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                customNumShowing = false;
                                hideTimer.cancel();
                            }
                        }, 500);
                    }
                });
            }
            customNumView.setVisibility(View.VISIBLE);
            customNumEdit.setFocusable(true);
            customNumEdit.requestFocus();
            // The keyboard is toggled only after a 200 ms delay, so the field has already taken
            // focus when it opens.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CommonUtil2.toggleSoftInput(customNumEdit.getContext());
                    timer.cancel();
                }
            }, 200);
        }
    }

    /**
     * Expects showCustomNumInput to have inflated the input before. Unlike confirm and cancel, it
     * clears customNumShowing at once and does not toggle the keyboard.
     */
    public void hideCustomNum() {
        customNumView.setVisibility(View.INVISIBLE);
        customNumEdit.setText("");
        restorePopup();
        customNumShowing = false;
    }

    /**
     * Reattaches the dismiss listener that the count popup removed, then shows the panel through
     * show(), which reuses the existing window.
     */
    private void restorePopup() {
        popupWindow.setOnDismissListener(dismissListener);
        show();
    }
}
