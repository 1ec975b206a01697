/*
 * Hosts a RankFragment in R.id.container and tints the status bar. The fragment is added only on a
 * fresh start, because after recreation the fragment manager restores the one already added, and
 * adding again would stack a second copy.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.fragment.RankFragment;

public class RankActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new RankFragment()).commitAllowingStateLoss();
		}
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.status_bar_color);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.fragmentactivity);
	}
}
