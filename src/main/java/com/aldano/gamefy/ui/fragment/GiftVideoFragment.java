/*
 * Shows the user's diamond balance and a paged grid of gifts taken from UserManager, and turns
 * either a chosen gift or a typed diamond amount into a 28704 event. onCreateView binds the views
 * and calls initPages, which uses loadGiftPages to split the gift list into pages of four and
 * hands them to GiftPagerAdapter. Each page's GiftVideoAdapter reports taps to giftItemListener,
 * which records selectedGift and the adapter that holds the highlight. The give button sends
 * either the gift price times the count in giftNumText or the number typed in numberEdit. Picking
 * a gift clears the typed number, and typing a number clears the gift, so only one of the two is
 * ever set.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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

public class GiftVideoFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, GiftInputPopup.GiftInputListener, GiftNumberPopup.OnNumberSelectListener {
    private static final String TAG = "GiftVideoFragment";
    private ViewPager giftPager;
    private TextView diamondsText;
    private TextView rechargeButton;
    private TextView giftNumText;
    private TextView numberEdit;
    private TextView giveButton;
    private SlidingIndicator indicator;
    /**
     * Gifts per page and also the grid's column count, so each page shows one row.
     */
    private static final int GIFT_COLUMNS = 4;
    private GiftPagerAdapter pagerAdapter;
    private GiftNumberPopup giftNumPopup;
    private GiftInputPopup numberPopup;
    private GiftVideoAdapter giftAdapter;
    private GiftEntry selectedGift;
    private LinearLayout giftNumLayout;
    /**
     * One list per pager page, rebuilt by loadGiftPages. pageCount tracks its size and is what
     * GiftPagerAdapter reports as its count.
     */
    private List<List<GiftEntry>> giftPages = new ArrayList<>();
    private int pageCount = 0;

    public static GiftVideoFragment newInstance() {
        return new GiftVideoFragment();
    }

    public GiftVideoFragment() {
    }

    /**
     * Must run after the views are bound, because it uses giftPager and indicator. Each call
     * rebuilds giftPages from the current gift list.
     */
    public void initPages() {
        loadGiftPages();
        pagerAdapter = new GiftPagerAdapter();
        giftPager.setAdapter(pagerAdapter);
        giftPager.setCurrentItem(0);
        // Using the page count as the offscreen limit keeps pages alive instead of tearing them
        // down while the user swipes.
        giftPager.setOffscreenPageLimit(pageCount);

        // The indicator appears only with two or more pages. With zero or one page it is
        // INVISIBLE, so it still takes up its space.
        if (pageCount > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setCount(pageCount);
            indicator.onItemSelect(0);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and removed in onDetach. coinsListener only acts on 36888 and
        // ignores 4099.
        EventManager.ins().registListener(4099, coinsListener);
        EventManager.ins().registListener(36888, coinsListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_gift_video, null);
        giftNumLayout = (LinearLayout) contentView.findViewById(R.id.ll_gift_num);
        giftPager = (ViewPager) contentView.findViewById(R.id.vp_gift);
        indicator = (SlidingIndicator) contentView.findViewById(R.id.indicator);
        diamondsText = (TextView) contentView.findViewById(R.id.tv_diamonds);
        rechargeButton = (TextView) contentView.findViewById(R.id.tv_recharge);
        giftNumText = (TextView) contentView.findViewById(R.id.tv_gift_num);
        giveButton = (TextView) contentView.findViewById(R.id.tv_give2);
        numberEdit = (TextView) contentView.findViewById(R.id.edt_nums);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) giftPager.getLayoutParams();
        // The pager is one quarter of the screen width tall, e.g. 270px on a 1080px-wide screen.
        params.height = GamefyApp.getScreenWidth() / 4;
        giftPager.setLayoutParams(params);
        giftPager.addOnPageChangeListener(this);
        rechargeButton.setOnClickListener(this);
        giveButton.setOnClickListener(this);
        giftNumLayout.setOnClickListener(this);
        numberEdit.setOnClickListener(this);
        getArguments();
        // Runs after every findViewById above, because initPages needs giftPager and indicator.
        initPages();
        contentView.findViewById(R.id.tv_video_detail_comment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only broadcasts 28696 with no payload. The fragment does not
                // hide itself here.
                EventManager.ins().sendEvent(28696, 0, 0, null);
            }
        });
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        diamondsText.setText("" + UserManager.ins().getCoins());
    }

    public GiftInputPopup getNumberPopup() {
        return numberPopup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                startActivity(new Intent(getContext(), PayActionActivity.class));
                break;
            case R.id.ll_gift_num:
                // The number popup is created once and reused, so its listener is attached only
                // once.
                if (giftNumPopup == null) {
                    giftNumPopup = new GiftNumberPopup(getActivity());
                    giftNumPopup.setOnNumberSelectListener(this);
                }
                giftNumPopup.showAtLocation(giftNumLayout, Gravity.BOTTOM | Gravity.RIGHT,
                        PhoneUtil.dipToPixel(85.0F, getContext()), PhoneUtil.dipToPixel(45.0F, getContext()));
                break;
            case R.id.edt_nums:
                // The input popup is rebuilt on every tap and seeded with the current text.
                // getNumberPopup returns the latest one.
                numberPopup = new GiftInputPopup(getContext(), numberEdit.getText().toString());
                numberPopup.setListener(this);
                numberPopup.show(getActivity().getWindow().getDecorView());
                break;
            case R.id.tv_give2:
                // Ignores a rapid second tap so that one press sends only one event.
                if (ClickUtil.isFastDoubleClick())
                    return;
                // Needs a chosen gift or a typed amount. Blank or whitespace-only text counts as
                // no amount.
                if (selectedGift == null && TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
                    ToastUtils.showToast("请选择一个礼物或赠送钻石");
                    return;
                }
                // A typed amount that parses to zero is rejected, e.g. "0" or "00".
                if (!TextUtils.isEmpty(numberEdit.getText().toString().trim())
                        && Integer.valueOf(numberEdit.getText().toString().trim()) == 0) {
                    ToastUtils.showToast("赠送数量不能是0");
                    return;
                }
                int giftNum;
                // A selected gift takes precedence. Its price times the count in giftNumText is
                // sent.
                if (selectedGift != null) {
                    // For example, price 10 with "5" in giftNumText sends 50 as the payload.
                    EventManager.ins().sendEvent(28704, 0, 0, selectedGift.getPrice() * Integer.valueOf(giftNumText.getText().toString()));
                } else {
                    //自定义钻石赠送
                    giftNum = !TextUtils.isEmpty(numberEdit.getText().toString().trim()) ? Integer.valueOf(numberEdit.getText().toString().trim()) : 0;
                    EventManager.ins().sendEvent(28704, 0, 0, giftNum);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSubmit(String number) {
        numberEdit.setText(number);
        // Sends the submitted number through the give button's click path, so the same debounce
        // and checks apply.
        giveButton.performClick();
    }

    @Override
    public void onInputChanged(String text) {
        numberEdit.setText(text);
        // Typing an amount drops the gift choice and clears the highlight in whichever page
        // adapter held it.
        selectedGift = null;
        if (giftAdapter != null) {
            giftAdapter.setSelectedIndex(-1);
        }
    }

    GiftVideoAdapter.OnGiftVideoClickListener giftItemListener = new GiftVideoAdapter.OnGiftVideoClickListener() {
        @Override
        public void onGiftVideoClick(final GiftVideoAdapter adapter, GiftEntry entry, View view, int position) {
            if (ClickUtil.isFastDoubleClick())
                return;
            // Each page has its own adapter, so a highlight on another page must be cleared by
            // hand. Within the same adapter, setSelectedIndex just moves the highlight.
            if (giftAdapter != null && giftAdapter != adapter)
                giftAdapter.setSelectedIndex(-1);
            view.setBackgroundResource(R.drawable.bg_video_gift_item);
            selectedGift = entry;
            adapter.setSelectedIndex(position);
            giftAdapter = adapter;
            // Clearing the typed amount makes the give button take the gift path.
            numberEdit.setText("");
        }
    };


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the fragment closes the number popup, so it does not stay over what replaces
            // the fragment.
            dismissGiftPopup();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventManager.ins().removeListener(4099, coinsListener);
        EventManager.ins().removeListener(36888, this.coinsListener);
        // clear the child fragment manager through reflection
        try {
            // Sets the support Fragment's private mChildFragmentManager to null after detach. If
            // the field is missing or cannot be accessed, the checked exception is rethrown as a
            // RuntimeException.
            Field childFmFiled = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFmFiled.setAccessible(true);
            childFmFiled.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    EventListener coinsListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 36888:
                    // Other event ids, including 4099, fall through and do nothing.
                    diamondsText.setText("" + UserManager.ins().getCoins());
                    break;
            }
        }
    };

    @Override
    public boolean isVisible(Context context) {
        // Counts as visible only when the fragment is added, not hidden, has a view, and that view
        // is VISIBLE.
        return isAdded() && !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator dot in step with the page the user swipes to.
        indicator.onItemSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onNumberSelected(String number) {
        // The chosen count becomes the multiplier on the give path.
        giftNumText.setText(number);
    }

    private void dismissGiftPopup() {
        if (giftNumPopup != null && giftNumPopup.isShowing()) {
            giftNumPopup.dismiss();
        }
    }

    private String comment = "";

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because diamondsText is only assigned once onCreateView has run.
        if (diamondsText != null) {
            diamondsText.setText("" + UserManager.ins().getCoins());
        }
    }

    private void loadGiftPages() {
        List<GiftEntry> stickers = UserManager.ins().getGiftData();
        giftPages.clear();
        // Divides rounding up, e.g. 10 gifts give 10/4 + 1 = 3 pages, 8 gifts give 2, and 0 gifts
        // give 0 pages, so nothing is built.
        pageCount = stickers.size() % GIFT_COLUMNS == 0 ? stickers.size() / GIFT_COLUMNS : stickers.size() / GIFT_COLUMNS + 1;
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                // Full pages take exactly four gifts, and the last page takes the rest, e.g. 10
                // gifts split into 4, 4 and 2.
                if (i < pageCount - 1) {
                    List<GiftEntry> temp = new ArrayList<>();
                    for (int j = i * GIFT_COLUMNS; j < (i + 1) * GIFT_COLUMNS; j++) {
                        temp.add(stickers.get(j));
                    }
                    giftPages.add(temp);
                } else {
                    List<GiftEntry> temp = new ArrayList<>();
                    for (int j = i * GIFT_COLUMNS; j < stickers.size(); j++) {
                        temp.add(stickers.get(j));
                    }
                    giftPages.add(temp);
                }
            }
        }
    }

    private class GiftPagerAdapter extends PagerAdapter {
        /**
         * Caches inflated page views by position so instantiateItem reuses them. Because
         * destroyItem does nothing, those pages stay in the container.
         */
        private HashMap<Integer, View> pageViews = new HashMap<>();

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View page;
            if (pageViews.containsKey(position)) {
                page = pageViews.get(position);
            } else {
                page = LayoutInflater.from(getActivity()).inflate(R.layout.gift_grid_view, null);
                pageViews.put(position, page);
            }
            RecyclerView grid = (RecyclerView) page.findViewById(R.id.rv_gift);
            grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The grid is as wide as the screen width in portrait or the screen height in
            // landscape, and half that tall. Any other orientation value leaves the layout params
            // unchanged.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                grid.setLayoutParams(new LinearLayout.LayoutParams(GamefyApp.getScreenWidth(),GamefyApp.getScreenWidth()/2));
            }else if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                grid.setLayoutParams(new LinearLayout.LayoutParams(GamefyApp.getScreenHeight(),GamefyApp.getScreenHeight()/2));
            }
            grid.setBackgroundResource(R.drawable.ic_gift_divider);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), GIFT_COLUMNS);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            grid.setLayoutManager(layoutManager);
            grid.setHasFixedSize(true);
            // Makes a new adapter on every call, even for a cached page, bound to that page's
            // slice of giftPages.
            GiftVideoAdapter adapter = new GiftVideoAdapter(getActivity(), giftPages.get(position));
            grid.setAdapter(adapter);
            adapter.setOnGiftVideoClickListener(giftItemListener);
            // A cached page may already be in the container. Adding a view that already has a
            // parent throws IllegalStateException, so it is added only if absent.
            if (view.indexOfChild(page) == -1) {
                view.addView(page);
            }

            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed and rebuild it.
            return PagerAdapter.POSITION_NONE;
        }
    }

    JsonResponseCallback giftSendCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String msg, int what, boolean fromCache) {
            // Only code 200 counts as success. Anything else shows msg as a toast.
            if (code == 200) {
                EventManager.ins().sendEvent(28697, 0, 0, null);
                // A blank numberEdit counts as 1. For example, a gift priced 10 sends 10 in the
                // 28704 event, right after 28697.
                int coin = !TextUtils.isEmpty(numberEdit.getText().toString().trim()) ? Integer.valueOf(numberEdit.getText().toString().trim()) : 1;
                EventManager.ins().sendEvent(28704, 0, 0,coin*selectedGift.getPrice());
            } else {
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };
}
