package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixvavel.sixninexiu.common.StatusBarTintManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;

/**
 * SDK 页面的基类：onCreate 里先调 {@link #setContentView()} 设置布局，页面进出记入统计。
 */
public abstract class BaseActivity extends FragmentActivity {

    protected StatusBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        mTintManager = new StatusBarTintManager(this);
    }

    /** 子类在这里设置布局 */
    protected abstract void setContentView();

    /** 统计用的页面名 */
    protected String getActStatisticsTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.onPageStart(this, getActStatisticsTag());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.onPageEnd(getActStatisticsTag());
    }
}
