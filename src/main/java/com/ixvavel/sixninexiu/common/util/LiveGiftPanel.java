/*
 * Drives a live-room gift panel shown as a bottom popup: it loads the gift catalogue, builds one
 * outer pager page per tab with inner grids of eight gifts each, and sends the chosen gift, count
 * and recipient to the server. The first show() binds views and starts loadGiftList, whose
 * callback builds the pages through setupPager and addGiftPage; the backpack (stock) page is
 * fetched on demand and rebuilt by refreshStockPage. Grid taps record the selection here and in
 * static GiftGridAdapter fields, and a repeated tap or the give button sends through
 * confirmSelectedGift, sendGift and postGift. Count, recipient and wallet popups feed giftCount
 * and targetUser.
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
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.adapter.GiftGridAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.constant.GiftConstants;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间礼物操作类
 */
public class LiveGiftPanel implements View.OnClickListener{
    /**
     * Log tag used by loadGiftList; bindViews logs under the same literal directly.
     */
    private static String TAG = "LiveGiftManager";
    private GiftGridAdapter giftAdapter;
    /**
     * Only touched when the stock list comes back empty, where it is cleared and given one blank
     * GridView.
     */
    private List<View> pageViews = new ArrayList<View>();
    private RoomViewHost roomHost;
    private Context context;
    private View parentView;
    /**
     * Index of the outer pager page showing; tab clicks compare against it to ignore a tap on the
     * tab already shown, and onPageSelected keeps it in step with swipes.
     */
    private int currentTab;//0,1,2,3,4,5
    /**
     * Number of gifts sent per give; starts at 1 and is set from the count list or the
     * custom-count input, and put back to 1 by resetGiftSelection.
     */
    private int giftCount = 1;
    /**
     * Static so GiftGridAdapter and other code see the same selection; grid taps write it as
     * "tab,page,position", and confirmSelectedGift reads the first field to decide whether the
     * gift comes from the backpack. Tapping the third cell of the second grid page on tab 1 gives
     * "1,1,2".
     */
    public static String selectedPosition = "0,0,-1";//标签,页,位置
    /**
     * Backpack gifts; loadStockGifts refills it in place, and updateStockCount and addStockGift
     * edit it and rebuild the backpack page from it.
     */
    private ArrayList<GiftInfo> stockGifts = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    private EditText giftCountEdit;

    //上次点击礼物的gid，相同的gid点击2次送出礼物
    private int lastGid = -1;


    //view for gift pop
    private PopupWindow giftPopup;
    /**
     * Outer pager with one page per tab; each page holds its own inner grid pager, stored in
     * gridPagers.
     */
    private ViewPager giftPager;
    private View indicatorView;
    private TextView tabHot, tabFun, tabSuper,
            tabLuxury,tabSpecial,tabStore, countText;
    //tab滑动
    TranslateAnimation indicatorAnimation;
    /**
     * Shows the recipient's nickname; null until bindViews runs, which setTargetUser checks.
     */
    public TextView sendNameText;
    private LinearLayout tabContainer;
    private int tabWidth;
    private TextView wealthMoneyText,wealthCoinText;
    //总标签数
    private final int tabSlots = 6;

    public Button giveButton;
    //模块化界面
    private List<LinearLayout> pageLayouts;
    /**
     * Inner grid pagers, indexed like the outer pages; null until the gift list has loaded, and
     * tab clicks return early while it is null.
     */
    private List<ViewPager> gridPagers;
    /**
     * Scratch reference used while setupPager walks the pages; afterwards it holds the last tab's
     * list.
     */
    private List<GiftInfo> pageGifts;
    /**
     * Gift lists keyed by page index 0..n-1 in the order of the server's data array; setupPager
     * relies on the keys being contiguous from 0.
     */
    private Map<Integer, List<GiftInfo>> giftsByPage;
    /**
     * Gift last tapped in a grid; together with selectedView it must be non-null for
     * confirmSelectedGift to send anything.
     */
    private GiftInfo selectedGift;
    private View selectedView;
    /**
     * Recipient of every send; when null, sendGift only shows a prompt. In room type 0 the dismiss
     * listener resets it to the room's artist.
     */
    private UserBase targetUser;
    private int roomType;
    private PopupWindow wealthPopup;
    /**
     * Inflated lazily from customCountStub by showCustomCountInput; stays null until then.
     */
    public View customCountView;
    private ViewStub customCountStub;
    /**
     * True while the custom-count overlay is visible; set by showCustomCountInput and cleared by
     * every path that hides it.
     */
    public boolean customCountVisible = false;
    /**
     * Height the gift popup is created with, worked out in the constructor; show() rebuilds the
     * popup if an existing one is taller.
     */
    private int popupHeight;
    private CheckBox runwayCheck;
    private EditText customCountEdit;
    private TextView customCountConfirm;
    private LinearLayout chargeLayout;
    /**
     * Sent as isrunway 1 when true and 0 when false; survives rebuilding the popup because
     * bindViews seeds the checkbox from it.
     */
    private boolean runwayEnabled = true;
    /**
     * Tab the indicator was last moved to; selectTab animates from it, and show() replays the move
     * from 0 to it after reopening.
     */
    private int lastTab = 0;
    /**
     * With six or fewer outer pages, a limit of 5 keeps every page attached wherever the pager
     * stands, so the prebuilt layouts are not detached while swiping.
     */
    private final int offscreenPageLimit = 5;


    /**
     * @param host
     * @param parentView
     * @param roomType       房间类型
     * @param customCountStub 自定义数量ViewStub
     */
    public LiveGiftPanel(RoomViewHost host, View parentView, int roomType, ViewStub customCountStub) {
        // Screen sizes and views come from the host activity; context is later cast to Activity
        // for dialogs, so it must be one.
        roomHost = host;
        context = host.getActivity2();
        this.parentView = parentView;
        this.roomType = roomType;
        this.customCountStub = customCountStub;

        // popupHeight is the screen height minus a band three quarters of the screen width, minus
        // the navigation bar. With 1920 px height, 1080 px width and a 120 px bar: 1080*3/4 = 810,
        // 1920-810 = 1110, and 1110-120 = 990.
        int upoffset = NineShowApplication.getScreenHeight(context) - NineShowApplication.getScreenWidth(context) * 3 / 4;
        int navigationHeight = NineShowApplication.getNavigationBarHeight(context);
        popupHeight = upoffset - navigationHeight;
    }


    public Map<Integer, List<GiftInfo>> getGiftsByPage() {
        return giftsByPage;
    }

    /**
     * 显示主界面
     */
    public void show() {
        // Without a context nothing can be inflated, so showing is skipped.
        if (context == null){
            return;
        }

        // The keyboard is hidden first so it does not cover the bottom popup.
        CommonUtil2.hideSoftInput(context);
        // The popup is created once and reused; it is only recreated when missing or when its
        // height exceeds popupHeight.
        if (giftPopup == null ||
                giftPopup.getHeight() > popupHeight) {

            View root = LayoutInflater.from(roomHost.getActivity2()).inflate(R.layout.ns_live_gift, null);
            // Focusable and outside-touchable with a transparent background, so a touch outside
            // the popup dismisses it.
            giftPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            giftPopup.setHeight(popupHeight);
            giftPopup.setTouchable(true);
            giftPopup.setOutsideTouchable(true);
            giftPopup.setFocusable(true);
            giftPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

            giftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //直播赠送礼物，选择赠送人，关闭弹窗时重置，返回默认主播
                    if(roomType == 0){
                        // Whenever the panel closes in room type 0, the recipient goes back to the
                        // room's artist, so a recipient picked from the list lasts for one opening
                        // only.
                        targetUser = new UserBase(Long.valueOf(roomHost.getRoomInfo().getArtistuid()), roomHost.getRoomInfo().getNickname());
                    }
                }
            });
            giftPopup.setAnimationStyle(R.style.bottomAnimation);
            giftPopup.update();
        }

        // Views are bound and the gift list requested only while the pagers do not exist; if an
        // earlier load failed, the next show() tries again.
        if (gridPagers == null || gridPagers.size() < 1) {
            bindViews(giftPopup.getContentView());
            loadGiftList();
        }

        // Refreshes the recipient label on every show, since setTargetUser or the dismiss listener
        // may have changed it while hidden.
        if (targetUser != null) {
            sendNameText.setText(targetUser.getNickname());
        } else {
            sendNameText.setText("");
        }

        // The indicator offset does not survive the popup closing, so the move from position 0 to
        // the last tab is replayed.
        animateIndicator(0, lastTab);
        //显示在最下方
        giftPopup.showAtLocation(roomHost.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Full reset after a backpack gift runs out: clears local and static adapter selection and
     * sets the count back to 1. Unlike clearSelection it writes countText, so bindViews must have
     * run.
     */
    private void resetGiftSelection() {
        selectedGift = null;//当前选定的礼物
        selectedView = null;//礼物Grid的view
        selectedPosition = "0,0,-1";//重置为未选中
        GiftGridAdapter.selectedView = null;
        GiftGridAdapter.selectedKey = "";
        GiftGridAdapter.selectedIds = null;
        countText.setText("1");
        giftCount = 1;
    }

    /**
     * Clears the same selection state as resetGiftSelection but leaves the count and its label
     * alone, so it works before the views exist.
     */
    public void clearSelection() {
        selectedGift = null;
        selectedView = null;
        selectedPosition = "0,0,-1";
        GiftGridAdapter.selectedView = null;
        GiftGridAdapter.selectedKey = "";
        GiftGridAdapter.selectedIds = null;
    }

    /**
     * Looks up the popup's child views and routes their clicks to onClick; must run before
     * anything that uses the tabs, labels or countText.
     */
    private void bindViews(View rootView) {
        Log.i("LiveGiftManager", "点击事件");
        giftPager = (ViewPager) rootView.findViewById(R.id.live_room_gift_viewpager);
        tabHot = (TextView) rootView.findViewById(R.id.live_room_gift_tab_hot);
        tabFun = (TextView) rootView.findViewById(R.id.live_room_gift_tab_fun);
        tabLuxury = (TextView) rootView.findViewById(R.id.live_room_gift_tab_luxury);
        tabSuper = (TextView) rootView.findViewById(R.id.live_room_gift_tab_super);
        tabSpecial = (TextView) rootView.findViewById(R.id.live_room_gift_tab_special);
        tabStore = (TextView) rootView.findViewById(R.id.live_room_gift_tab_store);
        //底部
        runwayCheck = (CheckBox) rootView.findViewById(R.id.is_runway_btn);
        // Checked means runwayEnabled, and "isrunway" is sent as 1.
        runwayCheck.setChecked(runwayEnabled);
        // Keeps runwayEnabled in step with the box; postGift reads the field, not the box.
        runwayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                runwayEnabled = isChecked;
            }
        });

        // Its measured width later becomes tabWidth for the indicator.
        tabContainer = (LinearLayout) rootView.findViewById(R.id.ll_view);
        indicatorView = rootView.findViewById(R.id.iv_index);

        countText = (TextView) rootView.findViewById(R.id.live_room_gift_count);
        sendNameText = (TextView) rootView.findViewById(R.id.live_room_gift_sendname);
        giveButton = (Button) rootView.findViewById(R.id.iv_giftGiveing_button);
        // The wallet area opens the balance popup.
        View walletView = rootView.findViewById(R.id.ll_wallet_layout);
        walletView.setOnClickListener(this);

        chargeLayout = (LinearLayout) rootView.findViewById(R.id.ll_charge_layout);
        chargeLayout.setOnClickListener(this);

        tabHot.setOnClickListener(this);
        tabFun.setOnClickListener(this);
        tabSuper.setOnClickListener(this);
        tabLuxury.setOnClickListener(this);
        tabSpecial.setOnClickListener(this);
        tabStore.setOnClickListener(this);
        giveButton.setOnClickListener(this);
        // The recipient and count areas open their own dropdown popups from onClick.
        rootView.findViewById(R.id.send_name_layout).setOnClickListener(this);
        rootView.findViewById(R.id.count_layout).setOnClickListener(this);
    }

    /**
     * 设置礼物tab可点击
     */
    private void enableTabs() {
        // Called once the catalogue has loaded; disableTabs blocks tab taps while loadGiftList is
        // in flight.
        tabHot.setEnabled(true);
        tabFun.setEnabled(true);
        tabLuxury.setEnabled(true);
        tabSuper.setEnabled(true);
        tabSpecial.setEnabled(true);
        tabStore.setEnabled(true);
    }

    /**
     * 禁止礼物tab点击
     */
    private void disableTabs() {
        tabHot.setEnabled(false);
        tabFun.setEnabled(false);
        tabLuxury.setEnabled(false);
        tabSuper.setEnabled(false);
        tabSpecial.setEnabled(false);
        tabStore.setEnabled(false);
    }

    /**
     * Builds the outer pager from giftsByPage: one page per server page in key order, then the
     * backpack page last, starting empty. Runs from loadGiftList's success callback, so
     * giftsByPage is set by then. With five server pages, positions 0 to 4 hold them and position
     * 5 holds the backpack.
     */
    private void setupPager() {
        enableTabs();
        gridPagers = new ArrayList<>();
        pageLayouts = new ArrayList<>();
        // Keys are read as 0..size-1, matching how loadGiftList fills the map.
        for (int i=0;i<giftsByPage.size();i++) {
            pageGifts = giftsByPage.get(i);
            addGiftPage(i, pageGifts);
        }
        // A fresh empty list; the backpack grids fill only when loadStockGifts succeeds.
        stockGifts = new ArrayList<>();
        addGiftPage(GiftConstants.stockTab, stockGifts);//背包
        // Pages are prebuilt, so the adapter only attaches and detaches the stored layouts and
        // never inflates.
        PagerAdapter giftPageAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public int getCount() {
                return pageLayouts.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageLayouts.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageLayouts.get(position));
                return pageLayouts.get(position);
            }
        };
        giftPager.setAdapter(giftPageAdapter);
        giftPager.setOffscreenPageLimit(offscreenPageLimit);
        giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab clicks both end here: label colors and indicator follow the page,
                // and currentTab records it.
                selectTab(position);
                currentTab = position;
                // Landing on the last tab slot, position 5, fetches the backpack every time, so
                // its counts are current.
                if (position == tabSlots - 1) {
                    loadStockGifts();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first tab with its label highlighted.
        selectTab(0);
    }


    /**
     * Creates one outer page for a tab: an inner pager of grids holding eight gifts each, with a
     * circle indicator. The grid count is a ceiling division: 17 gifts give 17/8 = 2 plus 1 for
     * the remainder, so 3 grids; an empty list gives none. Each adapter gets the tab and its page
     * number so its selection key matches what grid taps write.
     */
    private void addGiftPage(int tab, List<GiftInfo> data) {
        List<View> gridViews = new ArrayList<>();
        LinearLayout pageLayout = (LinearLayout) View.inflate(context, R.layout.ns_live_gift_page, null);
        ViewPager gridPager = (ViewPager) pageLayout.findViewById(R.id.viewpager);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) pageLayout.findViewById(R.id.live_room_gift_viewpager_indicator);
        //每页8个
        int pageNum = data.size() / 8 + (data.size() % 8 > 0 ? 1 : 0);
        for (int i=0;i<pageNum;i++) {
            GridView gridLayout = (GridView) View.inflate(context, R.layout.ns_live_gift_gridfview, null).findViewById(R.id.live_room_gift_gridview);
            gridLayout.setAdapter(new GiftGridAdapter(context, gridLayout, tab, i, data));
            //点击监听
            bindGridItemClick(gridLayout, tab, i, false);
            gridViews.add(gridLayout);
        }

        FacePagerAdapter facePagerAdapter = new FacePagerAdapter(gridViews);
        gridPager.setAdapter(facePagerAdapter);
        pageIndicator.setViewPager(gridPager);
        // Appended in call order, so list index equals outer pager position.
        gridPagers.add(gridPager);
        pageLayouts.add(pageLayout);
    }


    /**
     * Colors the chosen tab label and slides the indicator; index runs 0 to 5 in the order hot,
     * fun, luxury, super, special, store.
     */
    private void selectTab(int index) {
        // The container width is 0 before layout, so it is read again on each call until a nonzero
        // value is seen.
        if(tabWidth == 0){
            tabWidth = tabContainer.getWidth();
        }
        tabHot.setTextColor(index == 0 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
        tabFun.setTextColor(index == 1 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
        tabLuxury.setTextColor(index == 2 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
        tabSuper.setTextColor(index == 3 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
        tabSpecial.setTextColor(index == 4 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
        tabStore.setTextColor(index == 5 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));

        // Animates from lastTab before overwriting it.
        animateIndicator(lastTab, index);
        lastTab = index;
    }

    /**
     * Moves the indicator by whole sixths of the tab row width. With tabWidth 1080, a move from
     * tab 1 to tab 3 slides from 180 to 540 px over 100 ms, and fillAfter keeps it at the end.
     * Multiplying before dividing keeps the integer math from dropping the fraction early.
     */
    private void animateIndicator(int previousIndex, int currentIndex) {
        indicatorAnimation = new TranslateAnimation(previousIndex * tabWidth / tabSlots, currentIndex * tabWidth / tabSlots, 0, 0);
        indicatorAnimation.setDuration(100);
        indicatorAnimation.setFillEnabled(true);
        indicatorAnimation.setFillAfter(true);
        indicatorView.startAnimation(indicatorAnimation);
    }

    /**
     * Handles taps in one grid: records the gift and cell, highlights it for logged-in users, and
     * sends when the same gift id is tapped twice in a row. Logged-out users get a login dialog
     * and the tap stops there, after selectedGift and selectedView are already set.
     */
    private void bindGridItemClick(final GridView grid, final int tabIndex, final int pageNum, final boolean isAtBackpack) {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedGift = (GiftInfo) parent.getAdapter().getItem(position);
                selectedView = view;
                if (NineShowApplication.currentUser != null) {
                    //用户已经登录
                    giftAdapter = (GiftGridAdapter) parent.getAdapter();
                    // Key is "tab,page,position"; tab 5, grid page 0, cell 3 gives "5,0,3".
                    selectedPosition = new StringBuffer().append(tabIndex + "," + pageNum + "," + position).toString();
                    giftAdapter.highlightItem(selectedPosition, position);
                    // Backpack grids record selected ids in the adapter; other grids clear the
                    // static ids so a backpack selection does not linger.
                    if (isAtBackpack) {
                        giftAdapter.updateSelectedIds();
                    } else {
                        GiftGridAdapter.selectedIds = null;
                    }
                } else {
                    //用户未登录，弹出登录
                    CommonUtil2.showLoginDialog((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_gift));
                    return;
                }

                // lastGid is not cleared after a send, so once an id is stored every further tap
                // on it sends again until a different gift is tapped. Taps on ids A, A, A send
                // twice; A, B, A send nothing.
                if (selectedGift.getGid() == lastGid) {

                    confirmSelectedGift();

                } else {
                    lastGid = selectedGift.getGid();
                }
            }
        });
    }

    /**
     * 发送当前选择的礼物
     */
    private void confirmSelectedGift() {
        // Nothing is sent until a grid tap has set both fields. The first field of
        // selectedPosition picks the source: equal to GiftConstants.stockTab means a backpack
        // gift, anything else a regular one.
        if (selectedGift != null && selectedView != null) {
            //背包标签
            if (Integer.parseInt(selectedPosition.split(",")[0]) == GiftConstants.stockTab) {
                sendGift(selectedGift, true, selectedView);
            } else {
                sendGift(selectedGift, false, selectedView);
            }
        }
    }

    /**
     * Central handler for the tab labels, give button, count and recipient areas, and the wallet
     * and recharge buttons.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.live_room_gift_tab_hot) {
            // Ignores a tap on the tab already shown, and any tab tap before the pagers are built.
            if (currentTab == 0 || gridPagers == null) {
                return;
            }
            currentTab = 0;
            // Setting the outer page also fires onPageSelected, which updates currentTab and the
            // labels; the inner pager is then rewound to its first grid.
            giftPager.setCurrentItem(currentTab);
            gridPagers.get(currentTab).setCurrentItem(0);
            selectTab(currentTab);
        } else if (v.getId() == R.id.live_room_gift_tab_fun) {
            if (currentTab == 1 || gridPagers == null) {
                return;
            }
            currentTab = 1;
            giftPager.setCurrentItem(currentTab);
            gridPagers.get(currentTab).setCurrentItem(0);
            selectTab(currentTab);
        } else if (v.getId() == R.id.live_room_gift_tab_luxury) {

            if (currentTab == 2 || gridPagers == null) {
                return;
            }
            currentTab = 2;
            giftPager.setCurrentItem(currentTab);
            gridPagers.get(currentTab).setCurrentItem(0);
            selectTab(currentTab);
        } else if (v.getId() == R.id.live_room_gift_tab_super) {
            if (currentTab == 3 || gridPagers == null) {
                return;
            }
            currentTab = 3;
            giftPager.setCurrentItem(currentTab);
            gridPagers.get(currentTab).setCurrentItem(0);
            selectTab(currentTab);
        } else if (v.getId() == R.id.live_room_gift_tab_special) {
            if (currentTab == 4 || gridPagers == null) {
                return;
            }
            currentTab = 4;
            giftPager.setCurrentItem(currentTab);
            gridPagers.get(currentTab).setCurrentItem(0);
            selectTab(currentTab);
        } else if (v.getId() == R.id.live_room_gift_tab_store) {
            if (currentTab == 5 || gridPagers == null) {
                return;
            }
            currentTab = 5;
            giftPager.setCurrentItem(currentTab);
            gridPagers.get(currentTab).setCurrentItem(0);
            selectTab(currentTab);
        } else if (v.getId() == R.id.iv_giftGiveing_button) {
            confirmSelectedGift();
        } else if (v.getId() == R.id.count_layout) {
            // Count dropdown: entries come from the gift_group_count array; entry 0 opens the
            // custom-count input and the others are parsed as numbers.
            final String[] counts = context.getResources().getStringArray(R.array.gift_group_count);
            View countLayout = giftPopup.getContentView().findViewById(R.id.count_layout);
            LayoutInflater inflater = roomHost.getActivity2().getLayoutInflater();
            View parent = inflater.inflate(R.layout.room_pop_chat_to, null);
            ListView listView = (ListView) parent.findViewById(R.id.chat_list);
            int width;
            // Popup width is the larger of the count area and six times 13 dp; when the popup is
            // wider, it is centered on the area. A 234 px popup over a 180 px area whose left is
            // 400 gets x = 400 - (234-180)/2 = 373.
            int popwidth = CommonUtil2.dip2px(context, 13) * 6;
            int width2 = countLayout.getWidth();
            int countleft;
            if (width2 > popwidth) {
                width = width2;
                countleft = countLayout.getLeft();
            } else {
                width = popwidth;
                countleft = countLayout.getLeft() - (popwidth - width2) / 2;
            }
            int height = (int) context.getResources().getDimension(R.dimen.pop_group_gift_height);
            final PopupWindow countPopup = new PopupWindow(parent, width, height);
            listView.setAdapter(new BaseAdapter() {

                public View getView(int position, View convertView, ViewGroup parent) {
                    GiftViewHolder holder;
                    if (convertView == null) {
                        holder = new GiftViewHolder();
                        convertView = View.inflate(context, R.layout.ns_live_pop_chat_to_item1, null);
                        holder.title = (TextView) convertView.findViewById(R.id.text1);
                        holder.icon = (ImageView) convertView.findViewById(R.id.image);
                        convertView.setTag(holder);
                    } else {
                        holder = (GiftViewHolder) convertView.getTag();
                    }
                    holder.title.setTextColor(context.getResources().getColor(R.color.black));
                    holder.title.setText(counts[position]);
                    holder.icon.setVisibility(View.GONE);
                    return convertView;
                }

                public long getItemId(int position) {
                    return 0;
                }

                public Object getItem(int position) {
                    return null;
                }

                public int getCount() {
                    return counts.length;
                }

                class GiftViewHolder {
                    TextView title;
                    ImageView icon;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Entry 0 closes both popups and shows the custom input; other entries set
                    // giftCount from their text.
                    if (position != 0) {
                        countText.setText(counts[position]);
                        giftCount = Integer.valueOf(counts[position]);
                        countPopup.dismiss();
                    } else {
                        countPopup.dismiss();
                        // The gift popup is closed because the custom input sits in the room
                        // layout beneath it; the input's confirm or outside tap reopens the panel
                        // through show().
                        if(giftPopup != null && giftPopup.isShowing()){
                            giftPopup.dismiss();
                        }

                        showCustomCountInput();
                    }
                }

            });
            countPopup.setOutsideTouchable(true);
            countPopup.setTouchable(true);
            countPopup.setFocusable(true);
            countPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            View infoLayout = giftPopup.getContentView().findViewById(R.id.gift_count_layout);
            // Anchored at the bottom left of parentView, raised by the info row's height less its
            // top padding.
            countPopup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, countleft, infoLayout.getHeight() - infoLayout.getPaddingTop());
        } else if (v.getId() == R.id.send_name_layout) {
            // Recipient dropdown: nicknames are listed in the host's user-list order, so a tapped
            // position maps back to the same UserBase.
            View infoLayout = giftPopup.getContentView().findViewById(R.id.send_name_layout);
            LayoutInflater inflater = roomHost.getActivity2().getLayoutInflater();
            View parent = inflater.inflate(R.layout.room_pop_chat_to, null);
            ListView listView = (ListView) parent.findViewById(R.id.chat_list);
            int width = infoLayout.getWidth();
            final PopupWindow popupWindow = new PopupWindow(parent, width, ViewGroup.LayoutParams.WRAP_CONTENT);

            ArrayList<String> userNames = new ArrayList<String>();
            for (UserBase user : roomHost.getUserList()) {
                userNames.add(user.getNickname());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.ns_live_pop_chat_to_item, userNames);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    sendNameText.setText(roomHost.getUserList().get(position).getNickname());
                    // An entry with uid 0 stands for the room's artist and is replaced by a
                    // UserBase built from the room info.
                    if ( roomHost.getUserList().get(position).getUid() == 0  ) {
                        targetUser = new UserBase(Long.valueOf(roomHost.getRoomInfo().getArtistuid()), roomHost.getRoomInfo().getNickname());
                    } else {
                        targetUser = roomHost.getUserList().get(position);
                    }
                }

            });
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            View countLayout = giftPopup.getContentView().findViewById(R.id.gift_count_layout);
            LogUtil.log("sch", "popupWindow.getWidth=" + giftPopup.getWidth());
            // The x offset is the recipient area's left plus a third of the content width less 20
            // dp; with content 1080 px and 20 dp as 60 px, (1080-60)/3 = 340, so x = left + 340.
            int space = (giftPopup.getContentView().getWidth() - CommonUtil2.dip2px(context, 20)) / 3;
            int offsetX = infoLayout.getLeft() + space;
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, offsetX, countLayout.getHeight() - countLayout.getPaddingTop());
        } else if (v.getId() == R.id.ll_wallet_layout) {
            showWealthPopup();
        } else if (v.getId() == R.id.ll_charge_layout) {

            // isFastDoubleClick filters repeated taps so the recharge screen opens once.
            if (!CommonUtil2.isFastDoubleClick()) {
                CommonUtil2.openRecharge(context);
                return;
            }
        }


    }

    public UserBase getTargetUser() {
        return targetUser;
    }

    /**
     * Also updates the label once views are bound, so a non-null user is needed then because its
     * nickname is read.
     */
    public void setTargetUser(UserBase targetUser) {
        this.targetUser = targetUser;
        if (sendNameText != null) {
            sendNameText.setText(targetUser.getNickname());
        }
    }

    /**
     * Sends the gift to targetUser with giftCount. Four specific gift ids need a confirmation
     * dialog when more than 5 are sent; everything else goes straight to postGift. With no
     * recipient only a toast is shown.
     */
    public void sendGift(GiftInfo gift, boolean isStockGift, View view) {
        if (targetUser != null) {
            // 指定礼物数量大于5时，提示二次确认
            if ((gift.getGid() == 2000257 ||
                    gift.getGid() == 2000084 ||
                    gift.getGid() == 2000085 ||
                    gift.getGid() == 2000086) && giftCount > 5) {
                showGiftConfirm(gift, isStockGift, view, "您确定要在本房间发放" + giftCount + "个" + gift.getName() + "?");
            } else {
                postGift(gift, "" + giftCount, String.valueOf(targetUser.getUid()), isStockGift, view);
            }
        } else {
            showToast(view, "请选择一个送礼对象");
        }
    }

    /**
     * Sends one give request. For backpack gifts the cell's gift_num label, "x" plus a number, is
     * parsed first and an empty stock stops the send: "x0" gives 0 and a toast. On success the
     * user's money, token coin and wealth level are taken from the response, and an open panel
     * lowers the shown backpack count.
     */
    protected void postGift(GiftInfo gift, String count,
                            String dstuid, boolean isStockGift, View view) {

        // The cell view supplies the count label and the thread for toasts, so without it nothing
        // is sent.
        if (view == null) {
            return;
        }

        TextView giftNumText = (TextView) view.findViewById(R.id.gift_num);
        if (isStockGift && giftNumText != null && !TextUtils.isEmpty(giftNumText.getText())) {
            int num = Integer.valueOf(giftNumText.getText().toString().replace("x", ""));
            if (num <= 0) {
                showToast(giftNumText, "库存道具不足");
                return;
            }
        }

        NSHttpClient httpClient = new NSHttpClient();
        httpClient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("dstuid", dstuid);
        params.put("rid", roomHost.getRoomId());
        params.put("gid", "" + gift.getGid());
        params.put("count", count);
        // Backpack sends use isstock 1, regular sends 2.
        params.put("isrunway", runwayEnabled ? 1 : 0);
        LogUtil.log("setMoney", "isRunway=" + runwayEnabled);
        if (isStockGift) {
            params.put("isstock", "1");
        } else {
            params.put("isstock", "2");
        }
        httpClient.get(ApiUrls.sendGiftUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A null body ends handling silently, as do network failures in the empty
                    // onFailure.
                    if (null == responseString) {
                        return;
                    }

                    JSONObject o = new JSONObject(responseString);
                    int code = o.optInt("code");
                    // 200 means success; other listed codes map to toasts, 4202 opens a dialog,
                    // and unlisted codes are ignored.
                    if( code == 200 ){
                        JSONObject data = o.optJSONObject("data");
                        long userMoney = data.optLong("srcmoney");
                        long userTokenCoin = data.optLong("srctokencoin");
                        int wealthLevel = data.optInt("srcwealthlevel");
                        LogUtil.log("setMoney", "userMoney=" + userMoney + "; userTokenCoin=" + userTokenCoin);
                        NineShowApplication.currentUser.setMoney(userMoney);
                        NineShowApplication.currentUser.setTokencoin(userTokenCoin);
                        NineShowApplication.currentUser.setWealthlevel(wealthLevel);
                        // Only the visible panel's labels are patched; a closed panel gets fresh
                        // counts the next time the backpack page is reached.
                        if( giftPopup.isShowing() ){
                            if( isStockGift ){
                                //背包礼物
                                long num = Long.valueOf(giftNumText.getText().toString().replace("x", ""));
                                if( num - Integer.valueOf(count) > 0 ){
                                    giftNumText.setText("x" + (num - Integer.valueOf(count)));
                                } else {
                                    if( giftAdapter != null ){
                                        giftAdapter.notifyDataSetChanged();
                                    }
                                    resetGiftSelection();
                                }
                            }
                       }

                        showToast(giftNumText, "赠送成功");
                    } else if (code == 4202) {
                        // Posted to the label's thread so the dialog opens on the UI thread.
                        giftNumText.post(new Runnable() {

                            @Override
                            public void run() {
                                openLogin();
                            }
                        });

                    } else if (code == 4200) {//房间不存在
                        showToast(giftNumText, "房间不存在");

                    } else if (code == 4201) {//用户不存在
                        showToast(giftNumText, "赠送人不存在");
                    } else if (code == 4203) {
                        showToast(giftNumText, "库存道具不足");
                    } else if (code == 4205) {
                        showToast(giftNumText, "用户已经在房间中");
                    } else if (code == 4206) {
                        showToast(giftNumText, "此礼物为vip专属道具，请先购买vip");
                    } else if (code == 4209) {
                        showToast(giftNumText, "此类道具不能赠送");
                    } else if (code == 4210) {
                        showToast(giftNumText, "该房间没有接受礼物人，赠送失败");
                    } else if (code == 4211) {
                        showToast(giftNumText, "此礼物为家族专属道具，请先加入家族");
                    } else if (code == 4212) {
                        showToast(giftNumText, "此礼物为主播守护专属道具，请先购买守护");

                    } else if (code == 4204 ) {
                        showToast(giftNumText, "爱心不足");
                    } else if( code == 4213 ){
                        showToast(giftNumText, "此礼物为八富以上专属道具，请先升级");
                    }


                } catch (Exception e) {
                    // Any exception, JSON errors included, is printed and swallowed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }

        });

    }

    /**
     * 赠送礼物二次确认对话框
     *
     * @param gift
     * @param isStockGift
     * @param view
     * @param title
     */
    private void showGiftConfirm(final GiftInfo gift, final boolean isStockGift, final View view, String title) {

        // Builds a confirm dialog 80% as wide as the display, so 1080 px gives 864 px. It is shown
        // first so its window exists, then the window content is replaced by a freshly inflated
        // layout whose title and buttons receive the listeners.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        Activity ope =(Activity) context;
        View m =ope.getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null);
        dialog.setView(m);
        dialog.show();
        Window window = dialog.getWindow();
        View dlgCtrlView = LayoutInflater.from(context).inflate(R.layout.ns_live_alert_dialog, null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (((WindowManager) dlgCtrlView.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() / 10.0f * 8);
        dialog.getWindow().setAttributes(lp);
        window.setContentView(dlgCtrlView);
        TextView titleView = (TextView) dlgCtrlView.findViewById(R.id.title);
        TextView cancel = (TextView) dlgCtrlView.findViewById(R.id.cancel);
        TextView confirm = (TextView) dlgCtrlView.findViewById(R.id.confirm);
        titleView.setText(title);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // giftCount and targetUser are read when confirm is tapped, not when the dialog
                // opened.
                postGift(gift, "" + giftCount, String.valueOf(targetUser.getUid()), isStockGift, view);
            }
        });
    }

    /**
     * 通过view所在线程弹出提示
     *
     * @param view
     * @param msg
     */
    private void showToast(View view, final String msg) {

        // Posting through the view runs the toast on that view's thread, so network callbacks can
        // call it.
        view.post(new Runnable() {

            @Override
            public void run() {
                ToastUtil.show(context, msg);
            }
        });
    }

    /**
     * 加载背包库存礼物
     */
    protected void loadStockGifts() {
        // Fetches the user's backpack and refills stockGifts in place; nothing happens for a
        // logged-out user, and a non-200 code shows the server's msg.
        if (NineShowApplication.currentUser != null) {
            NSHttpClient httpClient = new NSHttpClient();
            httpClient.setURLEncodingEnabled(false);
            RequestParams params = new RequestParams();
            httpClient.get(ApiUrls.userGiftUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (s != null) {

                        try {
                            JSONObject o = new JSONObject(s);
                            int code = o.optInt("code");
                            if (code == 200) {
                                JSONArray arr = o.optJSONArray("data");
                                stockGifts.clear();

                                // Only gid, name, price and num are read for backpack entries.
                                for (int i1 = 0; i1 < arr.length(); i1++) {
                                    JSONObject g = arr.getJSONObject(i1);
                                    GiftInfo gift = new GiftInfo();
                                    gift.setGid(g.optInt("gid"));
                                    gift.setName(g.optString("name"));
                                    gift.setPrice(g.optInt("price"));
                                    gift.setNum(g.optInt("num"));
                                    stockGifts.add(gift);
                                }
                                // A non-empty list rebuilds the backpack grids; an empty one shows
                                // a toast and reselects the last tab.
                                if (stockGifts.size() > 0) {
                                    //添加库存页
                                    refreshStockPage(stockGifts);
                                } else {
                                    pageViews.clear();
                                    GridView grid = new GridView(context);
                                    pageViews.add(grid);

                                    ToastUtil.show(context, "你没有库存礼物");
                                    selectTab(tabSlots - 1);
                                }
                            } else {

                                String msg = o.optString("msg");
                                ToastUtil.show(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }
            });
        }
    }

    /**
     * Rebuilds the grids on outer page 5 with backpack adapters in selection mode and taps bound
     * with isAtBackpack true. Uses the same ceiling of eight per grid, so 9 gifts make 2 grids.
     * Does nothing before setupPager has built the page lists.
     */
    public void refreshStockPage(ArrayList<GiftInfo> data) {
        if (pageLayouts != null && gridPagers != null) {
            List<View> gridViews = new ArrayList<>();
            LinearLayout pageLayout = pageLayouts.get(5);
            ViewPager gridPager = gridPagers.get(5);
            CirclePageIndicator pageIndicator = (CirclePageIndicator) pageLayout.findViewById(R.id.live_room_gift_viewpager_indicator);
            //每页8个
            int pageNum = data.size() / 8 + (data.size() % 8 > 0 ? 1 : 0);
            for (int i=0;i<pageNum;i++) {
                GridView gridLayout = (GridView) View.inflate(context, R.layout.ns_live_gift_gridfview, null).findViewById(R.id.live_room_gift_gridview);
                GiftGridAdapter adapter = new GiftGridAdapter(context, gridLayout, GiftConstants.stockTab, i, data);
                adapter.setSelectionMode(true);
                gridLayout.setAdapter(adapter);
                //点击监听
                bindGridItemClick(gridLayout, GiftConstants.stockTab, i, true);
                gridViews.add(gridLayout);
            }

            FacePagerAdapter facePagerAdapter = new FacePagerAdapter(gridViews);
            // The new adapter replaces the old one, dropping the previous grids and any highlight
            // inside them.
            gridPager.setAdapter(facePagerAdapter);
            pageIndicator.setViewPager(gridPager);
        }
    }

    /**
     * Requests the catalogue for roomType. The response's data is an array of pages, each an array
     * of gift objects; page i becomes key i in giftsByPage, then setupPager builds the panel and
     * re-enables the tabs. On failure or a parse error setupPager is not reached, gridPagers stays
     * null, and the next show() retries.
     */
    private void loadGiftList() {
        Log.e(TAG, "加载加载礼物**********************");
        // Tabs stay disabled until setupPager runs, so no tab tap reaches pagers that do not exist
        // yet.
        disableTabs();
        NSHttpClient httpClient = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("roomType", roomType);
        httpClient.setURLEncodingEnabled(false);
        String url = "http://api.giftservice.example/index.php/common/getNewGiftList";
        httpClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e(TAG, "礼物" + s);
                if (s != null) {
                    try {
                        JSONObject object = new JSONObject(s);
                        JSONArray pagesObject = object.optJSONArray("data");
                        // Each load builds a new map, replacing any earlier one.
                        giftsByPage = new HashMap<Integer, List<GiftInfo>>();
                        for (int i1 = 0; i1 < pagesObject.length(); i1++) {
                            //第i页
                            JSONArray page = pagesObject.getJSONArray(i1);
                            List<GiftInfo> gifts = new ArrayList<GiftInfo>();
                            for (int j = 0; j < page.length(); j++) {
                                JSONObject g = page.getJSONObject(j);
                                gifts.add(parseGift(g));
                            }
                            giftsByPage.put(i1, gifts);
                        }
                        //加载完成所有礼物
                        setupPager();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }



    /**
     * Maps one catalogue entry onto GiftInfo; missing keys fall back to optInt's 0 and optString's
     * empty string. Returns null for a null object.
     */
    private GiftInfo parseGift(JSONObject o) {
        GiftInfo info = null;
        if (o != null) {
            info = new GiftInfo();
            info.setGid(o.optInt("gid"));
            info.setName(o.optString("name"));
            info.setType(o.optInt("type"));
            info.setPrice(o.optInt("price"));
            info.setProfit(o.optInt("profit"));
            info.setTab(o.optInt("tab"));
            info.setNewtab(o.optInt("newtab"));
            info.setRestype(o.optInt("restype"));
            info.setIsshow(o.optInt("isshow"));
            info.setAddtime(o.optLong("addtime"));
            info.setDesc(o.optString("desc"));
            info.setStreamer_num(o.optInt("streamer_num"));
            info.setStreamer_level(o.optInt("streamer_level"));
            info.setX(o.optInt("x"));
            info.setY(o.optInt("y"));
            info.setTarget(o.optInt("target"));
            info.setUsemeans(o.optInt("usemeans"));
            info.setQuantity(o.optInt("quantity"));
            info.setPosition(o.optInt("position"));
        }
        return info;
    }

    /**
     * Called for response code 4202; it opens the game-coin exchange dialog, casting context to
     * Activity.
     */
    private void openLogin() {
        GameCoinExchangeDialog.showExchangeDialog((Activity) context);
    }

    /**
     * 更新库存礼物数量
     */
    public void updateStockCount(int gid, int num) {
        // Sets the count of the backpack gift with this gid and rebuilds the page; a count of 0
        // removes it. The loop breaks right after the change, which is what lets remove run inside
        // the for-each without a ConcurrentModificationException. An unknown gid changes nothing.
        for (GiftInfo info : stockGifts) {
            if (info.getGid() == gid) {
                if (num == 0) {
                    stockGifts.remove(info);
                    refreshStockPage(stockGifts);
                } else {
                    info.setNum(num);
                    refreshStockPage(stockGifts);
                }
                break;
            }
        }
    }

    /**
     * Adds num to an existing backpack entry with the same gid, or appends a new entry with price
     * 0; either way the page is rebuilt. An entry at 3 plus num 2 becomes 5.
     */
    public void addStockGift(int gid, int num, String name) {
        for (GiftInfo info : stockGifts) {
            if (info.getGid() == gid) {
                info.setNum(info.getNum() + num);
                refreshStockPage(stockGifts);
                return;
            }
        }
        GiftInfo i = new GiftInfo();
        i.setGid(gid);
        i.setName(name);
        i.setPrice(0);
        i.setNum(num);
        stockGifts.add(i);
        refreshStockPage(stockGifts);
    }

    /**
     * Same dialog as showGiftConfirm, but confirm checks targetUser again and shows the recipient
     * prompt instead of sending when it is null.
     */
    private void showGiftConfirmWithCheck(final GiftInfo gift, final boolean isStockGift, final View view, String title) {

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        Activity ope =(Activity) context;
        View m =ope.getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null);
        dialog.setView(m);
        dialog.show();
        Window window = dialog.getWindow();
        View dlgCtrlView = LayoutInflater.from(context).inflate(R.layout.ns_live_alert_dialog, null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (((WindowManager) dlgCtrlView.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() / 10.0f * 8);
        dialog.getWindow().setAttributes(lp);
        window.setContentView(dlgCtrlView);
        TextView titleView = (TextView) dlgCtrlView.findViewById(R.id.title);
        TextView cancel = (TextView) dlgCtrlView.findViewById(R.id.cancel);
        TextView confirm = (TextView) dlgCtrlView.findViewById(R.id.confirm);
        titleView.setText(title);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (targetUser != null) {
                    postGift(gift, "" + giftCount, String.valueOf(targetUser.getUid()), isStockGift, view);
                } else {
                    showToast(view, "请选择一个送礼对象");
                }
            }
        });
    }


    /**
     * Copies the current user's money and token coin into the wallet popup, showing empty text
     * with no user logged in, and does nothing before that popup is built.
     */
    private void refreshWealthInfo() {

        LogUtil.log("setMoney", "setMoney");
        if (wealthMoneyText == null || wealthCoinText == null) {
            return;
        }

        String moneyStr = "";
        String tokenconeStr = "";
        if (NineShowApplication.currentUser != null) {
            moneyStr = NineShowApplication.currentUser.getMoney() + "";
            tokenconeStr = NineShowApplication.currentUser.getTokencoin() + "";
        }

        wealthMoneyText.setText(moneyStr);
        wealthCoinText.setText(tokenconeStr);
    }

    /**
     * Shows the balance popup at the bottom left, building it once; needs the gift popup, whose
     * height sets the vertical offset.
     */
    private void showWealthPopup() {
        if (context == null || giftPopup == null) {
            return;
        }
        if (wealthPopup == null) {
            View parent = LayoutInflater.from(roomHost.getActivity2()).inflate(R.layout.live_giftview_wealthpop_layout, null);

            // sh becomes the popup width and sw its height: a quarter of the screen width but at
            // least 104 dp, with height in a 108:182 ratio. A 1080 px screen gives 270; if 104 dp
            // is 312 px the width becomes 312, and the height 312*108/182 = 185.
            int sh = (NineShowApplication.getScreenWidth(context)) / 4;

            if (sh < CommonUtil2.dip2px(context, 104)) {
                sh = CommonUtil2.dip2px(context, 104);
            }
            int sw = sh * 108 / 182;

            wealthPopup = new PopupWindow(parent, sh, sw, true);
            wealthPopup.setTouchable(true);
            wealthPopup.setOutsideTouchable(true);
            wealthPopup.setFocusable(true);
            // -00000 is the int 0, a fully transparent color like the other popups use.
            ColorDrawable dw = new ColorDrawable(-00000);
            wealthPopup.setBackgroundDrawable(dw);
            wealthPopup.setAnimationStyle(R.style.dialogWindowAnim);
            wealthPopup.update();

            wealthMoneyText = (TextView) parent.findViewById(R.id.live_room_gift_money);
            wealthCoinText = (TextView) parent.findViewById(R.id.live_room_gift_coin);
        }

        // Runs on every show so balances updated by postGift appear.
        refreshWealthInfo();

        // navHeight is 9/67 of the popup height left after 41.5 dp; a 990 px popup with 41.5 dp as
        // 124 px gives 866*9/67 = 116, so heightOffset is 38.5 dp plus 116 px less 3 dp.
        int navHeight = (giftPopup.getHeight() - CommonUtil2.dip2px(context, 41.5f)) * 9 / 67;
        int heightOffset = CommonUtil2.dip2px(context, 38.5f) + navHeight - CommonUtil2.dip2px(context, 3);
        int widthOffset = CommonUtil2.dip2px(context, 5);
        wealthPopup.showAtLocation(roomHost.getContentView(), Gravity.BOTTOM | Gravity.LEFT, widthOffset, heightOffset);//显示在左下方
    }


    /**
     * 显示自定义礼物数量界面
     */
    private void showCustomCountInput() {
        // Shows the custom count overlay and raises the keyboard. The stub is inflated and its
        // listeners attached only on the first call; later calls just make it visible and refocus
        // the field.
        if (context == null || giftPopup == null) {
            return;
        }

        if (customCountView == null) {
            customCountStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
            customCountView = customCountStub.inflate();
            customCountEdit = (EditText) customCountView.findViewById(R.id.et_gift_othernum);
            customCountConfirm = (TextView) customCountView.findViewById(R.id.btn_giftnum_confirm);
            // 监听输入：去掉开头的0，最多5位
            customCountEdit.addTextChangedListener(new TextWatcher() {
                // Value before each edit, or -1 when the field was empty; afterTextChanged
                // compares against it.
                int temp = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    if (TextUtils.isEmpty(s)) {
                        temp = -1;
                    } else {
                        temp = Integer.valueOf(s.toString());
                    }

                    LogUtil.log("sch", "temp=" + temp);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                    // Returns when the value did not change, which is also what happens after this
                    // watcher's own setText calls retrigger it, ending the recursion. A zero with
                    // extra digits such as "00" is never treated as unchanged, so its leading
                    // zeros still get stripped.
                    if ((TextUtils.isEmpty(s) && temp == -1) ||
                            (!TextUtils.isEmpty(s) && !(Integer.valueOf(s.toString()) == 0 && s.toString().length() > 1)
                                    && temp == Integer.valueOf(s.toString()))) {
                        return;
                    }

                    // Strips leading zeros but keeps a lone "0", so "007" becomes "7".
                    while (s.toString().length() > 1
                            && s.toString().startsWith("0")) {
                        s.delete(0, 1);
                    }

                    // More than five digits clamps to 99999, with the message shown only when the
                    // value was already 99999 before the edit. A sixth digit typed into "12345"
                    // gives "99999" silently; one more digit after that shows the message.
                    if (s.length() > 5) {
                        if (temp == 99999) {
                            CommonUtil2.showMessage("已到最大数量99999个");
                            customCountEdit.setText("99999");
                            customCountEdit.setSelection(5);
                        } else {
                            customCountEdit.setText("99999");
                            customCountEdit.setSelection(5);
                        }
                    } else {
                        // Writes the stripped text back and puts the cursor at its end.
                        customCountEdit.setText(s);
                        customCountEdit.setSelection(s.length());
                    }
                }
            });

            customCountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;

                    // The Done key applies a nonzero count to the label and giftCount without
                    // closing the overlay; an empty or zero count leaves the event unhandled.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {  //点完成的时候执行
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        //关闭小键盘
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }

                        String count = customCountEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(count) && Integer.valueOf(count) != 0) {
                            countText.setText(count);
                            giftCount = Integer.valueOf(count);
                            handled = true;
                        }

                    }
                    return handled;
                }
            });


            customCountConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty or zero input is ignored; otherwise the overlay hides, the panel
                    // reopens, and the entry becomes the label text and giftCount.
                    String count = customCountEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(count) || Integer.valueOf(count) == 0) {
                        return;
                    }
                    customCountView.setVisibility(View.INVISIBLE);
                    show();
                    countText.setText(count);
                    giftCount = Integer.valueOf(countText.getText().toString().trim());
                    customCountEdit.setText("");
                    CommonUtil2.hideSoftInput(context);
                    customCountVisible = false;
                }
            });

            // Tapping the overlay outside its controls cancels: input cleared, panel reopened,
            // count unchanged.
            customCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customCountView.setVisibility(View.INVISIBLE);
                    customCountEdit.setText("");
                    show();
                    CommonUtil2.hideSoftInput(context);
                    customCountVisible = false;
                }
            });
        }
        customCountView.setVisibility(View.VISIBLE);
        customCountVisible = true;

        customCountEdit.setFocusable(true);
        customCountEdit.requestFocus();
        // Waits 200 ms for focus to settle before raising the keyboard. The task runs on the UI
        // thread through the edit field.
        customCountEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtil2.showSoftInput(customCountEdit.getContext());
            }
        }, 200);
    }


    public boolean isShowing() {
        return giftPopup != null && giftPopup.isShowing();
    }

    public void hidePanel() {
        if (isShowing()) {
            giftPopup.dismiss();
        }
    }

    /**
     * Hides the custom count overlay and reopens the panel like the overlay's own outside tap;
     * showCustomCountInput must have run first, since customCountView is created there.
     */
    public void hideCustomCount() {
        customCountView.setVisibility(View.INVISIBLE);
        customCountEdit.setText("");
        show();
        customCountVisible = false;
    }


}
