/*
 * Shows two bill lists, recharge and send, as tabs over a ViewPager. start puts the wanted page
 * index under "type", and initView reads it through hasArguments, which finishes the screen when
 * the intent has no extras. initData builds the fragment classes and titles in matching order; the
 * adapter creates one fragment per class, and the pager opens on the requested index.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldano.game.R;
import com.aldano.game.ui.fragment.RechargeBillFragment;
import com.aldano.game.ui.fragment.SendBillFragment;
import com.aldano.game.ui.view.RippleView;
import com.aldano.library.util.SmoothSwitchScreenUtil;

import java.util.ArrayList;
import java.util.List;

/*************************************************
 * 账单列表
 *
 *************************************************/
public class BillActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private int pageType;                                // 账单类型
	private List<Class> pageClasses;
	/**
	 * Filled once by BillPagerAdapter's constructor; its order matches pageClasses and pageTitles.
	 */
	private List<Fragment> pageFragments = new ArrayList<>();
	private List<String> pageTitles;

	public static void start(Context context, int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		Intent intent = new Intent(context, BillActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void beforeSetContent() {
		super.beforeSetContent();
		// Runs before the layout is set, since BaseActivity calls beforeSetContent ahead of
		// setContentView.
		SmoothSwitchScreenUtil.smoothSwitchScreen(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bill;
	}

	@Override
	public void initView() {
		if (hasArguments()) {
			tabLayout = (TabLayout) findViewById(R.id.viewpagertab);
			viewPager = (ViewPager) findViewById(R.id.viewpager);
		}
	}

	@Override
	public void initData() {
		pageClasses = new ArrayList<>();
		pageClasses.add(RechargeBillFragment.class);
		pageClasses.add(SendBillFragment.class);

		pageTitles = new ArrayList<>();
		pageTitles.add(getString(R.string.tag_bill_recharge));
		pageTitles.add(getString(R.string.tag_bill_send));

		// A limit of 2 keeps both pages loaded, as there are only two.
		viewPager.setOffscreenPageLimit(2);
		// pageClasses and pageTitles must be filled before this, because the adapter's constructor
		// instantiates the fragments from pageClasses.
		viewPager.setAdapter(new BillPagerAdapter(getSupportFragmentManager()));
		//显示type对应的页面
		viewPager.setCurrentItem(pageType);
		// Tabs take their labels from getPageTitle, e.g. position 1 shows the send title.
		tabLayout.setupWithViewPager(viewPager);

		((RippleView) findViewById(R.id.ripple_bill_back)).setOnRippleCompleteListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRippleComplete(RippleView rippleView) {
		switch (rippleView.getId()) {
			case R.id.ripple_bill_back:
				finish();
				break;
		}
	}

	/**
	 * 检测当前Activity是否携带参数
	 */
	private boolean hasArguments() {
		// Returns false and finishes when the intent has no extras; a Bundle without "type" gives
		// page 0, the recharge page.
		boolean valid = true;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			finish();
			valid = false;
		} else {
			pageType = bundle.getInt("type");
		}
		return valid;
	}

	class BillPagerAdapter extends FragmentStatePagerAdapter {

		public BillPagerAdapter(FragmentManager fm) {
			super(fm);
			for (Class clazz : pageClasses) {
				// Each class is created through its no-argument constructor; a class that throws
				// is skipped, so getCount counts only the fragments that were created.
				try {
					pageFragments.add((Fragment) clazz.newInstance());
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public int getCount() {
			return pageFragments.size();
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the prebuilt instance rather than a new one, so the pager gets the same
			// fragment objects each time.
			return pageFragments.get(i);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles.get(position);
		}
	}

}
