/*
 * Always shows ZodiacFragment, ignoring the "CLASSFRAMENT" and "bundle" extras and passing all
 * intent extras as its arguments.
 */
package com.ixvavel.sixninexiu.activity;

import android.support.v4.app.Fragment;

import com.ixvavel.sixninexiu.fragment.ZodiacFragment;

/**
 * 十二生肖游戏页
 */
public class ZodiacActivity extends SubPageActivity {

    @Override
    protected Fragment createFragment() {
        Fragment fragment = new ZodiacFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
