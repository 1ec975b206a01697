/*
 * Shows a paged grid of gifts for a live room, lets the user pick a gift and a count, and sends
 * the gift through the live API. Gifts are copied from GiftManager's giftData and split into pages
 * of eight by paginateGifts. GiftPagerAdapter renders each page as a four-column RecyclerView
 * grid, and a SlidingIndicator follows the current page. A tap on a grid item sets selectedGift,
 * which the give button reads along with the number text. The send callback stores the new coin
 * balance and raises event 36888, which refreshes the balance label; event 28680 rebuilds the
 * pages from fresh gift data.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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

public class GiftFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener, GiftNumberPopup.OnNumberSelectListener{

	private LinearLayout giftNumLayout;
	private ViewPager giftPager;
	private SlidingIndicator indicator;
	private TextView rechargeText, giftNumText, giveText, diamondsText;
	private Live live;
	private GiftNumberPopup popup;

	/**
	 * Page count recomputed by paginateGifts and read by the adapter's getCount and by the
	 * indicator.
	 */
	private int pageCount = 0;
	/**
	 * Eight gifts fill two rows of the four-column grid built in instantiateItem.
	 */
	private static final int GIFTS_PER_PAGE = 8;
	private List<Gift> gifts;
	/**
	 * One list per page; paginateGifts only appends, so callers clear it before rebuilding.
	 */
	private List<List<Gift>> giftPages;
	private GiftPagerAdapter pagerAdapter;

	/**
	 * onAttach reads the Live back under "live_object" with no null check, so the fragment needs
	 * arguments carrying that key.
	 */
	public static GiftFragment newInstance(Live live){
		GiftFragment giftFragment = new GiftFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("live_object", live);
		giftFragment.setArguments(bundle);
		return giftFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		live = (Live) getArguments().getSerializable("live_object");
		// One listener takes three event types; 4099 has no case in handleMessage and falls
		// through to default.
		EventManager.ins().registListener(4099, eventListener);
		EventManager.ins().registListener(36888, eventListener);
		EventManager.ins().registListener(28680, eventListener);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View giftView = inflater.inflate(R.layout.fragment_gift, null);
		giftNumLayout = (LinearLayout)giftView.findViewById(R.id.ll_gift_num);
		giftPager = (ViewPager)giftView.findViewById(R.id.vp_gift);
		indicator = (SlidingIndicator) giftView.findViewById(R.id.indicator);
		diamondsText = (TextView)giftView.findViewById(R.id.tv_diamonds);
		rechargeText = (TextView) giftView.findViewById(R.id.tv_recharge);
		giftNumText = (TextView) giftView.findViewById(R.id.tv_gift_num);
		giveText = (TextView) giftView.findViewById(R.id.tv_give);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)giftPager.getLayoutParams();
		// Pager height is half the screen width plus one dip, matching the portrait grid height of
		// width/2 set in instantiateItem.
		lp.height = GamefyApp.getScreenWidth() / 2 + PhoneUtil.dipToPixel(1f, getActivity());
		giftPager.setLayoutParams(lp);
		giftPager.addOnPageChangeListener(this);
		rechargeText.setOnClickListener(this);
		giveText.setOnClickListener(this);
		giftNumLayout.setOnClickListener(this);
		return giftView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		diamondsText.setText(UserManager.ins().getCoins()+"");
		// The page list survives view recreation, so it is cleared here rather than appended to
		// twice.
		if(giftPages == null){
			giftPages = new ArrayList<>();
		}else{
			giftPages.clear();
		}
		gifts = new ArrayList<>();
		gifts.addAll(GiftManager.ins().giftData);
		setupPager();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_recharge:
				startActivity(new Intent(getContext(), PayActionActivity.class));
				break;
			case R.id.ll_gift_num:
				// The popup is created once and reused, with this fragment receiving the chosen
				// number.
				if (popup == null){
					popup = new GiftNumberPopup(getActivity());
					popup.setOnNumberSelectListener(this);
				}
				popup.showAtLocation(giftNumLayout,Gravity.BOTTOM|Gravity.RIGHT, PhoneUtil.dipToPixel(85f,getContext()),PhoneUtil.dipToPixel(45f,getContext()));
				break;
			case R.id.tv_give:
				// Rapid repeated taps are ignored so one press sends at most one gift.
				if (!ClickUtil.isFastDoubleClick()) {
					if (selectedGift == null) {
						ToastUtils.showToast(GamefyApp.getResString(R.string.gift_selected_empty_text));
						return;
					}
					if (GamefyApp.foreground) {
						// Frame-animation gifts (type 2) are sent only after every big frame is
						// present, meaning frame_big_paths size equals anim_frame_count; otherwise
						// a "preparing" toast is shown.
						if(selectedGift.gift_anim_type == 2){//逐帧动画
							if(selectedGift.frame_big_paths == null || selectedGift.frame_big_paths.size()!=selectedGift.anim_frame_count){
								ToastUtils.showToast(GamefyApp.getResString(R.string.gift_prepare));
								return;
							}
						}
						// The count comes from the label text, which only the popup or the reset
						// to "1" sets; parseInt throws NumberFormatException on non-numeric text.
						selectedGift.gift_num = Integer.parseInt(giftNumText.getText().toString().trim());
						if (live != null) {
							// The request is asynchronous; its result is handled in
							// responseCallback.
							API_Live.ins().sendGift("LiveActivity", UserManager.ins().getUid(),
									String.valueOf(live.getUid()), selectedGift.gift_price, selectedGift.gift_num,
									String.valueOf(live.getRoomid()), selectedGift.gift_type, selectedGift.gift_id,
									selectedGift.gift_name, responseCallback);
							// The count resets to 1 as soon as the request is issued, without
							// waiting for the response.
							giftNumText.setText("1");
							selectedGift.gift_num = 1;
							EventManager.ins().sendEvent(28688, 0, 0, null);
						}
					}else{
						ToastUtils.showToast(GamefyApp.getResString(R.string.connectToSocket));
					}
				}
				break;
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden){
			// Hiding the fragment closes the number popup so it does not stay over other content.
			dismissPopup();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters the same three event types registered in onAttach.
		EventManager.ins().removeListener(4099, eventListener);
		EventManager.ins().removeListener(36888, eventListener);
		EventManager.ins().removeListener(28680, eventListener);
		try {
			// Sets the support Fragment's private child-manager field to null by reflection; if
			// the field cannot be found or written, the error is rethrown as a RuntimeException
			// from onDetach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException ex) {
			throw new RuntimeException(ex);
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public boolean isVisible(Context cxt) {
		// Counts as visible only when attached, not hidden, with a view whose own visibility is
		// VISIBLE.
		return (isAdded() && !isHidden() && getView()!=null && getView().getVisibility() == View.VISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		indicator.onItemSelect(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onNumberSelected(String number) {
		// The text set here is parsed back into the gift count when the give button is pressed.
		giftNumText.setText(number);
	}

	private void setupPager(){
		paginateGifts();
		pagerAdapter = new GiftPagerAdapter();
		giftPager.setAdapter(pagerAdapter);
		giftPager.setCurrentItem(0);
		// An offscreen limit equal to the page count keeps every page alive instead of recreating
		// it on swipe.
		giftPager.setOffscreenPageLimit(pageCount);
		indicator.setCount(pageCount);
		indicator.onItemSelect(0);
	}

	private void paginateGifts(){
		// Ceiling division: 19 gifts give 19 % 8 = 3, not zero, so 19 / 8 + 1 = 3 pages; 16 gifts
		// give exactly 2; 0 gifts give 0 pages and add no lists.
		pageCount = gifts.size() % GIFTS_PER_PAGE == 0 ? gifts.size() / GIFTS_PER_PAGE : gifts.size() / GIFTS_PER_PAGE + 1;
		if(pageCount > 0){
			for(int i = 0;i<pageCount;i++){
				// Full pages take indexes i*8 to i*8+7; the last page takes the remainder, so with
				// 19 gifts page 2 holds indexes 16 to 18.
				if(i < pageCount - 1){
					// This local list shadows the field, so the source list is reached through
					// this.gifts.
					List<Gift> gifts = new ArrayList<>();
					for (int j = i*GIFTS_PER_PAGE; j < (i+1)*GIFTS_PER_PAGE; j++) {
						gifts.add(this.gifts.get(j));
					}
					giftPages.add(gifts);
				}else{
					List<Gift> gifts = new ArrayList<>();
					for (int j = i*GIFTS_PER_PAGE; j < this.gifts.size(); j++) {
						gifts.add(this.gifts.get(j));
					}
					giftPages.add(gifts);
				}
			}
		}
	}

	/**
	 * Keeps one inflated view per position in pageViews and never removes it, so pages are reused.
	 * POSITION_NONE makes notifyDataSetChanged instantiate every page again, rebinding a fresh
	 * GiftAdapter onto the cached view.
	 */
	private class GiftPagerAdapter extends PagerAdapter {

		private HashMap<Integer, View> pageViews = new HashMap<>();

		@Override
		public int getCount() {
			return pageCount;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View item = null;
			if(pageViews.containsKey(position)){
				item = pageViews.get(position);
			}else{
				item = LayoutInflater.from(getActivity()).inflate(R.layout.gift_grid_view, null);
				pageViews.put(position,item);
			}
			RecyclerView rv_gift = (RecyclerView)item.findViewById(R.id.rv_gift);
			rv_gift.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// Portrait grids are screen width by half of it; landscape grids use screen height for
			// both sizes; any other orientation keeps the layout's own params.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
				 rv_gift.setLayoutParams(new LinearLayout.LayoutParams(GamefyApp.getScreenWidth(),GamefyApp.getScreenWidth()/2));
			}else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
				rv_gift.setLayoutParams(new LinearLayout.LayoutParams(GamefyApp.getScreenHeight(),GamefyApp.getScreenHeight()/2));
			}
			rv_gift.setBackgroundResource(R.drawable.ic_gift_divider);
			GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getActivity(), 4);
			staggeredGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
			rv_gift.setLayoutManager(staggeredGridLayoutManager);
			rv_gift.setHasFixedSize(true);
			// A new adapter is bound on each instantiation, so a rebuilt page shows the current
			// slice of gifts.
			GiftAdapter giftAdapter = new GiftAdapter(getActivity(), giftPages.get(position));
			rv_gift.setAdapter(giftAdapter);
			giftAdapter.setOnGiftClickListener(itemClickListener);
			if(container.indexOfChild(item) == -1){
				container.addView(item);
			}
			return item;
		}
	}

	/**
	 * Highlights the tapped cell and starts its frame animation if it is not already running; the
	 * cast requires the gift image's background to be an AnimationDrawable. The selected index is
	 * kept per page adapter, not across pages.
	 */
	GiftAdapter.OnGiftClickListener itemClickListener = new GiftAdapter.OnGiftClickListener() {
		@Override
		public void onGiftClick(GiftAdapter adapter, Gift gift, View v, int position) {
			if (!ClickUtil.isFastDoubleClick()){
				v.setBackgroundResource(R.drawable.bg_gift_item);
				ImageView view = (ImageView)v.findViewById(R.id.iv_gift);
				AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
				if (!animationDrawable.isRunning()) {
					animationDrawable.start();
				}
				selectedGift = gift;
				adapter.setSelectedIndex(position);
			}
		}
	};

	/**
	 * Null until the first grid tap; the give button refuses to send while it is null.
	 */
	private Gift selectedGift;
	private String source = "";

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	EventListener eventListener = new EventListener() {
		@Override
		public void handleMessage(int type, int arg0, int arg1, Object obj) {
			switch (type) {
				// gift list changed: rebuild the pages
				case 28680:
					// Skips the rebuild until onActivityCreated has built the lists and the
					// adapter.
					if(gifts == null || giftPages == null || pagerAdapter == null){
						break;
					}
					if(gifts != null){
						gifts.clear();
					}
					if(giftPages != null){
						giftPages.clear();
					}
					gifts.addAll(GiftManager.ins().giftData);
					paginateGifts();
					pagerAdapter.notifyDataSetChanged();
					giftPager.setOffscreenPageLimit(pageCount);
					indicator.setCount(pageCount);
					// Keeps the indicator on the pager's current page rather than jumping back to
					// the first.
					indicator.onItemSelect(giftPager.getCurrentItem());
					break;
				// coin balance changed
				case 36888:
					diamondsText.setText(UserManager.ins().getCoins()+"");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Null before onCreateView has run, so the balance is refreshed only once the view exists.
		if(diamondsText != null){
			diamondsText.setText(UserManager.ins().getCoins()+"");
		}
	}

	JsonResponseCallback responseCallback = new JsonResponseCallback() {
		@Override
		public boolean onJsonResponse(JSONObject object, int code, String msg, int arg3, boolean flag) {
			// On code 200 with a body, enableCoins (0 if absent) is stored on the login user and
			// saved, and event 36888 makes eventListener refresh the balance label. Any other code
			// shows the server message. The callback always returns false.
			if (code == 200) {
				if(object != null){
					long enableCoins= object.optLong("enableCoins", 0);
					UserManager.ins().loginUser.setEnableCoins(enableCoins);
					UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
					EventManager.ins().sendEvent(36888, 0, 0, null);
				}
			}else {
				ToastUtils.showToast(msg);
			}
			return false;
		}
	};

	private void dismissPopup(){
		// Dismisses only a popup that exists and is showing.
		if (popup != null && popup.isShowing()){
			popup.dismiss();
		}
	}
}
