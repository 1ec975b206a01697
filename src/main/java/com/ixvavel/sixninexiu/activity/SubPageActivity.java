/*
 * Hosts one fragment in R.id.container. createFragment instantiates the Class passed as the
 * "CLASSFRAMENT" extra and gives it the "bundle" extra, or all extras when that is absent, as
 * arguments. Any failure closes the page, and subclasses override createFragment to choose a fixed
 * fragment.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.nineshow.nineshowsdk.R;

/**
 * 承载一个片段的页面：片段类由 extra "CLASSFRAMENT" 给出，参数为 extra "bundle"，没有时为全部 extras。
 */
public class SubPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the page is re-created the fragment manager restores the old fragment, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragmentactivity);
    }

    protected Fragment createFragment() {
        Object cls = getIntent().getSerializableExtra("CLASSFRAMENT");
        if (!(cls instanceof Class)) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor; otherwise the exception is
            // logged and null is returned.
            Fragment fragment = (Fragment) ((Class<?>) cls).newInstance();
            Bundle args = getIntent().getBundleExtra("bundle");
            fragment.setArguments(args != null ? args : getIntent().getExtras());
            return fragment;
        } catch (Exception e) {
            LogUtil.error("SubPageActivity", "create " + cls + ": " + e);
            return null;
        }
    }
}
