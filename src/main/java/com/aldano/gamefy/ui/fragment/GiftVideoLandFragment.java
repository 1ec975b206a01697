/*
 * Shows the gifts held by UserManager as a paged, two-column grid in a landscape video screen and
 * sends either a chosen gift times a quantity or a typed amount. onCreateView binds the views and
 * calls setupGiftPager. setupGiftPager uses loadGiftPages to split the gift list into pages of
 * four and gives each ViewPager page its own GiftVideoAdapter. All pages share selectedGift and
 * selectedAdapter, so picking a gift clears the previous highlight and the typed amount, and a
 * nonzero typed amount clears the gift selection. A send posts event 28705 with the value and
 * notifies the OnGiftSendListener, while event 36888 and onResume refresh the coin balance.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.GiftEntry;
import com.aldano.gamefy.ui.activity.PayActionActivity;
import com.aldano.gamefy.ui.adapter.GiftVideoAdapter;
import com.aldano.gamefy.ui.popup.GiftInputPopup;
import com.aldano.gamefy.ui.popup.GiftNumberPopup;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.SlidingIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 横屏视频页面礼物Fragment
 */
public class GiftVideoLandFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, GiftInputPopup.GiftInputListener, GiftNumberPopup.OnNumberSelectListener {

    /**
     * Gift pages are built once per view: the grid adapters take giftPages.get(position), and
     * loadGiftPages clears and refills this list.
     */
    private static final String TAG = GiftVideoLandFragment.class.getSimpleName();
    private ViewPager giftPager;
    private SlidingIndicator indicator;
    private GiftPagerAdapter pagerAdapter;
    /**
     * With the two-column grid built in instantiateItem, four gifts per page gives two rows per
     * page.
     */
    private static final int PAGE_SIZE = 4; // 每页显示4个礼物
    private List<List<GiftEntry>> giftPages = new ArrayList<>(); // 存储每页的礼物数据
    /**
     * Recomputed by each loadGiftPages call and read by GiftPagerAdapter.getCount and by the
     * offscreen page limit, so it must match giftPages.size().
     */
    private int pageCount = 0; // 总页数

    /**
     * Grid adapter that holds the highlighted item, kept so that a click on another page can clear
     * this page's highlight.
     */
    private com.aldano.gamefy.ui.adapter.GiftVideoAdapter selectedAdapter;// 当前选中的Adapter
    /**
     * Null means no gift is chosen; the send path then takes the amount typed in numInput.
     */
    private GiftEntry selectedGift;// 当前选中的礼物

    private TextView coinsText; // 显示账户余额
    private TextView rechargeText; // 充值按钮

    private TextView giftNumText; // 显示礼物数量
    private TextView giveText; // 送礼按钮
    private LinearLayout giftNumLayout; // 选择礼物数量按钮
    private TextView numInput; // 自定义礼物数量输入框
    private GiftNumberPopup giftNumPopup; // 礼物数量选择弹窗

    /**
     * May stay null; both send branches check it before calling.
     */
    private OnGiftSendListener sendListener;

    /**
     * Replaced with a new popup on every click of the amount field, so this getter returns the
     * most recent one, or null before the first click.
     */
    private GiftInputPopup customNumPopup;

    public static GiftVideoLandFragment newInstance() {
        return new GiftVideoLandFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach and removed in onDetach with the same codes, so the listener
        // lives exactly as long as the attachment.
        EventManager.ins().registListener(4099, eventListener);
        EventManager.ins().registListener(36888, eventListener);

    }


    /**
     * Requires giftPager and indicator to be bound already, which is why onCreateView calls it
     * last. A new adapter is created on each call, so its page view cache starts empty. The
     * offscreen limit is set to pageCount so that every page stays instantiated.
     */
    public void setupGiftPager() {
        //从UserManager拿到本地礼物数据
        loadGiftPages();
        // 初始化ViewPager适配器
        pagerAdapter = new GiftPagerAdapter();
        // The adapter reads pageCount and giftPages, so loadGiftPages must run before this line.
        giftPager.setAdapter(pagerAdapter);

        // 设置ViewPager初始页
        giftPager.setCurrentItem(0);

        //保持所有页都是加载状态
        giftPager.setOffscreenPageLimit(pageCount);

        // 设置指示器
        if (pageCount > 1) {
            // The indicator appears only for two or more pages. For example, 6 gifts give 2 pages
            // with the dot on page 0, while 4 or fewer gifts hide it but keep its space.
            indicator.setVisibility(View.VISIBLE);
            indicator.setCount(pageCount);
            indicator.onItemSelect(0);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's own layout_* attributes from the XML are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_gift_video_land, null);
        giftNumLayout = view.findViewById(R.id.ll_gift_num);
        giftPager = view.findViewById(R.id.vp_gift);
        indicator = view.findViewById(R.id.indicator);
        coinsText = view.findViewById(R.id.tv_diamonds);
        rechargeText = view.findViewById(R.id.tv_recharge);
        giftNumText = view.findViewById(R.id.tv_gift_num);
        giveText = view.findViewById(R.id.tv_give2);
        numInput = view.findViewById(R.id.edt_nums);

        // The cast requires the pager's parent to be a LinearLayout. The pager's height is the
        // screen height minus 145dp, converted to pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) giftPager.getLayoutParams();
        params.height = GamefyApp.getScreenHeight() - PhoneUtil.dip2px(getActivity(), 145);
        giftPager.setLayoutParams(params);
        giftPager.addOnPageChangeListener(this);
        rechargeText.setOnClickListener(this);
        giveText.setOnClickListener(this);
        giftNumLayout.setOnClickListener(this);
        numInput.setOnClickListener(this);
        // 初始化数据
        setupGiftPager();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First balance fill once the activity exists; onResume and event 36888 keep it current
        // afterwards.
        coinsText.setText(UserManager.ins().getCoins() + "");

    }

    public GiftInputPopup getCustomNumPopup() {
        return customNumPopup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                startActivity(new Intent(getContext(), PayActionActivity.class));
                break;
            case R.id.ll_gift_num:
                //每次只创建一个数量选择pop 展示在这个按钮上
                if (giftNumPopup == null) {
                    // Created lazily on the first click and reused after that, so the listener is
                    // attached only once.
                    giftNumPopup = new GiftNumberPopup(getActivity());
                    giftNumPopup.setOnNumberSelectListener(this);
                }
                // Anchored to the bottom-right of the window, offset by 85dp horizontally and 45dp
                // vertically.
                giftNumPopup.showAtLocation(giftNumLayout, Gravity.BOTTOM | Gravity.RIGHT, PhoneUtil.dipToPixel(85, getContext()), PhoneUtil.dipToPixel(45, getContext()));
                break;
            case R.id.edt_nums:
                // Seeded with the current field text so the popup opens showing the amount already
                // entered.
                customNumPopup = new GiftInputPopup(getContext(), numInput.getText().toString());
                customNumPopup.setListener(this);
                customNumPopup.show(getActivity().getWindow().getDecorView());
                break;
            case R.id.tv_give2:
                //防止重复点击送礼操作
                if (!ClickUtil.isFastDoubleClick()) {
                    // Nothing can be sent when there is neither a selected gift nor typed text.
                    // Whitespace-only input counts as empty because of trim().
                    if (selectedGift == null && TextUtils.isEmpty(numInput.getText().toString().trim())) {
                        ToastUtils.showToast("请选择一个礼物或赠送钻石");
                        return;
                    }
                    // Rejects any typed amount that parses to zero, such as "0" or "000", before
                    // either send branch runs.
                    if (!TextUtils.isEmpty(numInput.getText().toString().trim()) && Integer.valueOf(numInput.getText().toString().trim()) == 0) {
                        ToastUtils.showToast("赠送数量不能是0");
                        return;
                    }

                    // A selected gift takes precedence over any typed amount; its price times the
                    // chosen quantity is what gets sent, both as event 28705 and to sendListener.
                    if (selectedGift != null) {
                        //送出礼物
                        EventManager.ins().sendEvent(28705, 0, 0, selectedGift.getPrice() * Integer.valueOf(giftNumText.getText().toString()));
                        // The listener gets the same value as the event. For example, price 10
                        // with quantity "5" sends 50. The quantity text comes from
                        // onNumberSelected.
                        if (sendListener != null) {
                            sendListener.onGiftSend(selectedGift.getPrice() * Integer.valueOf(giftNumText.getText().toString()));
                        }
                        // Returning here means a typed amount is never sent together with a gift.
                        return;
                    }
                    //自定义数字
                    int price = 0;
                    // This point is reached only with no gift selected, so the earlier check
                    // guarantees nonempty text here. For example, typed "25" sends 25.
                    if (!TextUtils.isEmpty(numInput.getText().toString().trim())) {
                        price = Integer.valueOf(numInput.getText().toString().trim());
                    }
                    //送出钻石
                    EventManager.ins().sendEvent(28705, 0, 0, price);
                    if (sendListener != null) {
                        sendListener.onGiftSend(price);
                    }

                }
                break;

        }
    }

    /**
     * Always returns false, whatever the field or popup state.
     */
    public boolean isCustomNumEnabled() {
        return false;
    }


    /**
     * performClick routes through onClick, so the submitted amount passes the same double-click
     * guard, the empty and zero checks, and the send logic as a tap on the send button.
     */
    @Override
    public void onSubmit(String rawAmountStr) {
        //填入数量后直接触发送礼
        numInput.setText(rawAmountStr);
        giveText.performClick();
    }

    @Override
    public void onInputChanged(String rawAmountStr) {
        // Empty text and the exact string "0" are ignored and leave the current selection. Any
        // other text, even "00", replaces the field and clears the gift selection together with
        // its grid highlight.
        if (!TextUtils.isEmpty(rawAmountStr) && !TextUtils.equals(rawAmountStr, "0")) {
            numInput.setText(rawAmountStr);
            selectedGift = null;
            if (selectedAdapter != null) {
                selectedAdapter.setSelectedIndex(-1);
            }
        }
    }

    /**
     * Only code 36888 changes anything; it reloads the balance text from UserManager.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int msgType, int arg1, int arg2, Object param) {
            switch (msgType) {
                case 36888:
                    coinsText.setText(UserManager.ins().getCoins() + "");
                    break;
            }
        }
    };

    JsonResponseCallback giftResponseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errorNo, String strMsg, int action, boolean fromCache) {
            if (errorNo == 200) {
                EventManager.ins().sendEvent(28697, 0, 0, null);
            } else {
                ToastUtils.showToast(strMsg);
            }
            return false;
        }
    };


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Dismisses the quantity popup when the fragment is hidden; showing it again does not
        // reopen the popup.
        if (hidden) {
            hideGiftNumPopup();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventManager.ins().removeListener(4099, eventListener);
        EventManager.ins().removeListener(36888, eventListener);
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection. If the field is missing or inaccessible, the wrapped RuntimeException
            // escapes from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isVisible(Context context) {
        // True only when the fragment is added, not hidden, has a view, and that view is VISIBLE;
        // the context argument is not consulted.
        return isAdded() && !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator dot in step with swipes, even when the indicator is invisible for a
        // single page.
        indicator.onItemSelect(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onNumberSelected(String number) {
        // Stored as display text and parsed with Integer.valueOf only at send time.
        giftNumText.setText(number);
    }

    private void hideGiftNumPopup() {
        // Does nothing if the popup was never created or is not showing.
        if (giftNumPopup != null && giftNumPopup.isShowing()) {
            giftNumPopup.dismiss();
        }
    }

    public String getCustomNum() {
        return customNum;
    }

    public void setCustomNum(String customNum) {
        this.customNum = customNum;
    }

    private String customNum = ""; // 存储自定义礼物数量
    GiftVideoAdapter.OnGiftVideoClickListener giftClickListener = new GiftVideoAdapter.OnGiftVideoClickListener() {
        @Override
        public void onGiftVideoClick(GiftVideoAdapter adapter, GiftEntry entry, View v, int position) {
            if (!ClickUtil.isFastDoubleClick()) {
                //在每一次点击时取消之前一次点击的样式
                if (selectedAdapter != null && selectedAdapter != adapter) {
                    selectedAdapter.setSelectedIndex(-1);
                }
                v.setBackgroundResource(R.drawable.bg_video_gift_item);

                // The selection is recorded before the typed amount is cleared, so the gift wins
                // on the next send.
                selectedGift = entry;
                adapter.setSelectedIndex(position);
                selectedAdapter = adapter;
                //点击礼物时自定义数量置空
                numInput.setText("");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (coinsText != null) {
            coinsText.setText(UserManager.ins().getCoins() + "");
        }
    }


    /**
     * 从本地拿到礼物List按照4个一页的格式填充到二维的giftPages里
     */
    private void loadGiftPages() {
        List<GiftEntry> giftData = UserManager.ins().getGiftData();
        giftPages.clear();
        // Ceiling division of the gift count by four. For example, 9 gifts give 9/4 + 1 = 3 pages,
        // 8 gifts give exactly 2, and 0 gifts give 0 pages and an empty giftPages.
        pageCount = (giftData.size() % PAGE_SIZE) == 0 ? (giftData.size() / PAGE_SIZE) : (giftData.size() / PAGE_SIZE + 1);
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                // Every page except the last takes four items, at indices i*4 through i*4+3. The
                // last page takes whatever remains: with 9 gifts, page 2 holds only index 8.
                if (i < (pageCount - 1)) {
                    List<GiftEntry> fragmentList = new ArrayList<>();
                    for (int j = 0 + (i * PAGE_SIZE); j < PAGE_SIZE + (i * PAGE_SIZE); j++) {
                        fragmentList.add(giftData.get(j));
                    }
                    giftPages.add(fragmentList);
                } else {
                    List<GiftEntry> fragmentList = new ArrayList<>();
                    for (int j = 0 + (i * PAGE_SIZE); j < giftData.size(); j++) {
                        fragmentList.add(giftData.get(j));
                    }
                    giftPages.add(fragmentList);
                }
            }
        }
    }

    /**
     * ViewPager适配器
     */
    private class GiftPagerAdapter extends PagerAdapter {
        // View缓存
        private HashMap<Integer, View> pageViewCache = new HashMap<>();

        @Override
        public int getCount() {
            // Mirrors pageCount, so instantiateItem's giftPages.get(position) stays in range only
            // while both come from the same loadGiftPages call.
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 从缓存中查找View
            View pageView;
            // Page views are cached by position and reused, but the RecyclerView set-up below
            // still runs on every call.
            if (pageViewCache.containsKey(position)) {
                pageView = pageViewCache.get(position);
            } else {
                // 创建新View
                pageView = LayoutInflater.from(getActivity()).inflate(R.layout.gift_grid_view, null);
                pageViewCache.put(position, pageView);
            }
            RecyclerView recyclerView = pageView.findViewById(R.id.rv_gift);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The grid height is the screen height minus 40dp, in pixels.
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, GamefyApp.getScreenHeight() - PhoneUtil.dip2px(getActivity(), 40)));
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // A fresh adapter is bound on every instantiate, so a reused cached view shows the
            // current giftPages entry for that position. The shared click listener links every
            // page to the same selection state.
            com.aldano.gamefy.ui.adapter.GiftVideoAdapter gridAdapter = new com.aldano.gamefy.ui.adapter.GiftVideoAdapter(getActivity(), giftPages.get(position));
            recyclerView.setAdapter(gridAdapter);
            gridAdapter.setOnGiftVideoClickListener(giftClickListener);

            // Because destroyItem never removes views, a cached view may already be a child of the
            // container, and adding it a second time would throw.
            if (container.indexOfChild(pageView) == -1) { //防止其他地方add到container中 如果发生异常可以检查这里是否多余
                container.addView(pageView);
            }
            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Left empty, so pages are never removed from the container. Together with the offscreen
         * limit, every page stays attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be treated as changed when the adapter is notified.
            return POSITION_NONE;
        }

    }

    public interface OnGiftSendListener {
        /**
         * Receives the same integer that was posted with event 28705: price × quantity, or the
         * typed amount.
         */
        void onGiftSend(int giftRing);
    }

    public void setOnGiftSendListener(OnGiftSendListener listener) {
        this.sendListener = listener;
    }
}
