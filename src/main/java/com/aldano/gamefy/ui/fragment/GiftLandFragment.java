/*
 * Shows a landscape gift picker: a ViewPager of pages, each a two-column grid of gifts, with a
 * diamond balance, a recharge button, a quantity popup and a give button. Gifts are copied from
 * GiftManager into gifts, then buildPages splits them into giftPages, and GiftPagerAdapter builds
 * one grid per page. A grid tap stores selectedGift and selectedAdapter. The give button sends the
 * selected gift through API_Live, and sendGiftCallback stores the new balance and broadcasts event
 * 36888, which eventListener uses to redraw the balance. Event listeners are registered in
 * onAttach and removed in onDetach.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Gift;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.ui.activity.PayActionActivity;
import com.aldano.gamefy.ui.adapter.GiftAdapter;
import com.aldano.gamefy.ui.popup.GiftNumberPopup;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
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
 * 横屏状态下礼物选择索引栏
 */
public class GiftLandFragment extends BaseFragment implements ViewPager.OnPageChangeListener
        ,View.OnClickListener,GiftNumberPopup.OnNumberSelectListener
{
    /**
     * Gifts per pager page. With the two-column grid, six gifts fill three rows, and 13 gifts
     * become pages of 6, 6 and 1.
     */
    private static final int PAGE_SIZE = 6;

    private LinearLayout giftNumLayout;
    private ViewPager giftPager;
    private SlidingIndicator indicator;
    private TextView diamondsText,rechargeText;
    private TextView giftNumText;
    private TextView giveText;

    private List<Gift> gifts;
    /**
     * Gifts split into PAGE_SIZE chunks. buildPages only appends, so the list must be cleared
     * before each rebuild.
     */
    private List<List<Gift>> giftPages;
    /**
     * Set by buildPages. It drives the adapter's getCount, the offscreen page limit and the
     * indicator's dot count.
     */
    private int pageCount = 0;
    private GiftPagerAdapter pagerAdapter;
    private GiftNumberPopup giftNumPopup;
    private Live live;
    /**
     * Set together with selectedAdapter by giftItemClickListener. selectedAdapter records which
     * page's grid holds the highlight, so it can be cleared when the selection moves to another
     * page.
     */
    private Gift selectedGift;
    private GiftAdapter selectedAdapter;

    /**
     * The Live is stored as a Serializable under "live_object" and read back in onAttach, so the
     * fragment should be created through this method.
     */
    public static GiftLandFragment newInstance(Live live)
    {
        GiftLandFragment fragment = new GiftLandFragment();
        Bundle args = new Bundle();
        args.putSerializable("live_object", live);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // getArguments returns null if setArguments was never called, so attaching an instance not
        // built by newInstance fails here.
        this.live = (Live) getArguments().getSerializable("live_object");
        // Every registration here is paired with a removeListener in onDetach, so the shared
        // EventManager stops calling this fragment once it is detached.
        EventManager.ins().registListener(4099,eventListener);
        EventManager.ins().registListener(36888,eventListener);
        EventManager.ins().registListener(28680,eventListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_gift_land, null);
        giftNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_gift_num);
        giftPager = (ViewPager) rootView.findViewById(R.id.vp_gift);
        indicator = (SlidingIndicator) rootView.findViewById(R.id.indicator);
        diamondsText = (TextView) rootView.findViewById(R.id.tv_diamonds);
        rechargeText = (TextView) rootView.findViewById(R.id.tv_recharge);
        giftNumText = (TextView) rootView.findViewById(R.id.tv_gift_num);
        giveText = (TextView) rootView.findViewById(R.id.tv_give);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)giftPager.getLayoutParams();
        // The pager height is the screen height minus 40dp. instantiateItem gives each page's
        // RecyclerView the same height, so the grids fill the pager.
        lp.height = GamefyApp.getScreenHeight()-PhoneUtil.dip2px(getActivity(),40);
        giftPager.setLayoutParams(lp);
        giftPager.addOnPageChangeListener(this);
        rechargeText.setOnClickListener(this);
        giveText.setOnClickListener(this);
        giftNumLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        diamondsText.setText(""+UserManager.ins().getCoins());
        // giftPages survives a second onActivityCreated, so it is cleared rather than replaced.
        // gifts gets a fresh shallow copy, so later changes to GiftManager's list reach the pages
        // only through the 28680 rebuild.
        if(giftPages == null)
            giftPages = new ArrayList<>();
        else
            giftPages.clear();
        gifts = new ArrayList<>();
        gifts.addAll(GiftManager.ins().giftData);
        setupPager();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_recharge://充值
                Intent intent = new Intent(getContext(), PayActionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_gift_num://礼物数量选择
                // The popup is created once, on the first tap, and then reused. It opens anchored
                // bottom-right with 85dp and 45dp offsets, and its choice comes back through
                // onNumberSelected.
                if(giftNumPopup == null)
                {
                    giftNumPopup = new GiftNumberPopup(getActivity());
                    giftNumPopup.setOnNumberSelectListener(this);
                }
                giftNumPopup.showAtLocation(giftNumLayout, Gravity.BOTTOM|Gravity.RIGHT,
                        PhoneUtil.dipToPixel(85,getContext()),PhoneUtil.dipToPixel(45,getContext()));
                break;
            case R.id.tv_give://赠送礼物
                // Rapid repeated taps are dropped so one gift is not sent several times.
                if(ClickUtil.isFastDoubleClick())
                    return;
                if( selectedGift == null)
                {
                    ToastUtils.showToast(GamefyApp.getResString(R.string.gift_selected_empty_text));
                    return;
                }
                // Sending is refused while GamefyApp.foreground is false.
                if(!GamefyApp.foreground)
                {
                    ToastUtils.showToast(GamefyApp.getResString(R.string.connectToSocket));
                    return;
                }
                //帧动画礼物的资源未全部准备好时不能赠送
                if(selectedGift.gift_anim_type == 2 && (selectedGift.frame_big_paths == null || selectedGift.frame_big_paths.size() != selectedGift.anim_frame_count))
                {
                    ToastUtils.showToast("礼物资源准备中");
                    return;
                }
                // The quantity is parsed from the label text, which holds either a value from the
                // popup or the "1" reset after a send. Non-numeric text would make parseInt throw.
                selectedGift.gift_num = Integer.parseInt(giftNumText.getText().toString().trim());
                // With no Live, nothing is sent and the chosen quantity is kept.
                if (live != null)
                {
                    API_Live.ins().sendGift("LiveActivity",UserManager.ins().getUid(), String.valueOf(live.getUid()),
                            selectedGift.gift_price, selectedGift.gift_num, String.valueOf(live.getRoomid()), selectedGift.gift_type,
                            selectedGift.gift_id, selectedGift.gift_name, sendGiftCallback);
                    // The quantity is reset to 1 as soon as the request is issued, without waiting
                    // for the response. Event 28688 is then broadcast with no arguments.
                    giftNumText.setText("1");
                    selectedGift.gift_num = 1;
                    EventManager.ins().sendEvent(28688, 0, 0, null);
                }
                break;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Hiding the fragment closes the quantity popup so it does not remain on screen over other
        // content.
        if(hidden)
            dismissGiftNumPopup();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        EventManager.ins().removeListener(4099,eventListener);
        EventManager.ins().removeListener(36888,eventListener);
        EventManager.ins().removeListener(28680,eventListener);

        try
        {
            // Clears the support Fragment's private mChildFragmentManager field by reflection.
            // Both reflection failures are rethrown unchecked, so a support library without this
            // field crashes on detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch(NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        } catch(IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isVisible(Context c)
    {
        // Visible only when the fragment is added, not hidden, has a view, and that view is
        // VISIBLE. Any one failing gives false.
        return isAdded() && !isHidden() && getView() != null
                && getView().getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Keeps the indicator dot in step with swipes. setupPager and the 28680 handler set it
        // directly.
        indicator.onItemSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onNumberSelected(String num)
    {
        // The popup passes the quantity as a string. It is kept as label text and only parsed when
        // the give button is pressed.
        giftNumText.setText(num);
    }

    /**
     * One listener is shared by every page's GiftAdapter, which lets it clear the highlight on a
     * previous page when a gift on another page is picked.
     */
    GiftAdapter.OnGiftClickListener giftItemClickListener = new GiftAdapter.OnGiftClickListener()
    {
        @Override
        public void onGiftClick(GiftAdapter adapter, Gift gift, View view,int position)
        {
            if(ClickUtil.isFastDoubleClick())
                return;

            // Within the same adapter, setSelectedIndex below simply moves the highlight, so only
            // a different page's adapter needs explicit clearing.
            if(selectedAdapter != null && selectedAdapter != adapter)
                selectedAdapter.setSelectedIndex(-1);

            view.setBackgroundResource(R.drawable.bg_gift_item);
            ImageView giftAnim = (ImageView) view.findViewById(R.id.iv_gift);
            // Assumes the item's iv_gift background is an AnimationDrawable, otherwise the cast
            // throws. The animation is started only if not already running.
            AnimationDrawable animationDrawable = (AnimationDrawable) giftAnim.getBackground();
            if(!animationDrawable.isRunning())
                animationDrawable.start();

            selectedGift = gift;
            adapter.setSelectedIndex(position);
            selectedAdapter = adapter;
        }
    };

    private void setupPager()
    {
        buildPages();
        pagerAdapter = new GiftPagerAdapter();
        giftPager.setAdapter(pagerAdapter);
        giftPager.setCurrentItem(0);
        // A limit equal to pageCount keeps every page attached. Together with the empty
        // destroyItem and viewCache, this means page views are built and kept rather than
        // recycled.
        giftPager.setOffscreenPageLimit(pageCount);
        indicator.setCount(pageCount);
        indicator.onItemSelect(0);
    }

    private void buildPages()
    {
        // Ceiling division: 13 gifts gives 13 % 6 = 1, so 13 / 6 + 1 = 3 pages. Exactly 12 gives 2
        // pages, and 0 gifts gives 0 pages and no loop.
        pageCount = gifts.size() % PAGE_SIZE == 0 ? gifts.size() / PAGE_SIZE
                : (gifts.size() / PAGE_SIZE) + 1;
        if (pageCount > 0)
        {
            for (int i = 0; i < pageCount; i++)
            {
                // Every page but the last takes a full PAGE_SIZE slice. The last takes the
                // remainder: for 13 gifts, i = 2 copies only index 12.
                if (i < pageCount - 1)
                {
                    List<Gift> page = new ArrayList<>();
                    for (int j = i * PAGE_SIZE; j < ((i + 1) * PAGE_SIZE); j++)
                        page.add(gifts.get(j));
                    giftPages.add(page);
                } else
                {
                    List<Gift> page = new ArrayList<>();
                    for (int j = i * PAGE_SIZE; j < gifts.size(); j++)
                        page.add(gifts.get(j));
                    giftPages.add(page);
                }
            }
        }
    }

    private class GiftPagerAdapter extends PagerAdapter
    {
        /**
         * Page views are keyed by position and reused. Since destroyItem removes nothing, a cached
         * view may still be in the container when instantiateItem runs again.
         */
        private HashMap<Integer, View> viewCache = new HashMap<>();

        @Override
        public int getCount()
        {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View rootView;
            if (viewCache.containsKey(position))
                rootView = viewCache.get(position);
            else
            {
                rootView = LayoutInflater.from(getActivity()).inflate(R.layout.gift_grid_view, null);
                viewCache.put(position, rootView);
            }
            // The layout manager and GiftAdapter are rebuilt on every call from the current
            // giftPages, so a cached view shows fresh data after notifyDataSetChanged.
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_gift);
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    GamefyApp.getScreenHeight()-PhoneUtil.dip2px(getActivity(),40));
            recyclerView.setLayoutParams(lp);
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            GiftAdapter giftAdapter = new GiftAdapter(getActivity(), giftPages.get(position));
            recyclerView.setAdapter(giftAdapter);
            giftAdapter.setOnGiftClickListener(giftItemClickListener);
            // A cached view may already be a child of the pager. Adding a view that has a parent
            // throws, so it is added only when absent.
            if (container.indexOfChild(rootView) == -1)
                container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes each notifyDataSetChanged drop and re-instantiate every page,
            // which is how the 28680 rebuild reaches the cached views.
            return POSITION_NONE;
        }
    }

    private void dismissGiftNumPopup() {
        if (giftNumPopup != null && giftNumPopup.isShowing()) {
            giftNumPopup.dismiss();
        }
    }

    private String remark = "";

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventID, int intArg1, int intArg2, Object event) {
            switch (eventID) {
                case 36888://个人资料更新
                    // Raised by sendGiftCallback after a send, and by any other sender of 36888.
                    // The label is re-read from UserManager.
                    diamondsText.setText(""+UserManager.ins().getCoins());
                    break;
                case 28680://礼物更新
                    // The payload is a Gift whose resources finished loading. Only its name is
                    // used, for the log.
                    Gift gift = (Gift) event;
                    DLOG.d(gift.gift_name + "资源准备完成");
                    // Skipped until onActivityCreated has built the list and adapter.
                    if(gifts == null || pagerAdapter == null)
                        break;
                    if(gifts != null)
                        gifts.clear();
                    if(giftPages != null)
                        giftPages.clear();
                    // The whole page set is rebuilt from GiftManager rather than patching one
                    // gift. The indicator then reselects the pager's current item, so the visible
                    // position is kept.
                    gifts.addAll(GiftManager.ins().giftData);
                    buildPages();
                    pagerAdapter.notifyDataSetChanged();
                    giftPager.setOffscreenPageLimit(pageCount);
                    indicator.setCount(pageCount);
                    indicator.onItemSelect(giftPager.getCurrentItem());
                    break;
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes the balance on every resume. The null check covers a resume before
        // onCreateView has assigned diamondsText.
        if(diamondsText != null)
            diamondsText.setText(""+UserManager.ins().getCoins());
    }

    JsonResponseCallback sendGiftCallback = new JsonResponseCallback()
    {
        @Override
        public boolean onJsonResponse(JSONObject object, int code, String msg,int seqId, boolean isCache)
        {
            // On code 200 with a body, the balance is stored on the login user, saved, and
            // broadcast as 36888 so the label redraws. Any other code shows the server message as
            // a toast.
            if (code == 200)
            {
                if(object != null)
                {
                    // A response without enableCoins yields 0, and that 0 is stored as the
                    // balance.
                    long enableCoins = object.optLong("enableCoins",0);
                    UserManager.ins().loginUser.setEnableCoins(enableCoins);
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                    EventManager.ins().sendEvent(36888,0,0,null);
                }
            } else
            {
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

}
