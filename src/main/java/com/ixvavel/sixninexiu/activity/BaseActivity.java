/*
 * Gives every SDK page a common start-up. onCreate builds the layout through the abstract
 * setContentView, creates the status bar tint manager and calls setBackListener. When
 * registerReceiver returns true, it also registers this page with EventBus for the actions the
 * subclass adds in setBroadcastFilter. onResume and onPause report page start and end to
 * StatisticsHelper under getActStatisticsTag.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.common.StatusBarTintManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;

/**
 * SDK 页面的基类：onCreate 里先调 {@link #setContentView()} 设置布局，页面进出记入统计；
 * registerReceiver 返回 true 时按 setBroadcastFilter 注册 SDK 广播。
 */
public abstract class BaseActivity extends FragmentActivity implements EventBus.Receiver {

    /**
     * The class name plus the identity hash gives each instance its own registry key, so two open
     * pages of the same class register and unregister independently.
     */
    private final String receiverTag = getClass().getName() + "@" + System.identityHashCode(this);

    protected StatusBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        mTintManager = new StatusBarTintManager(this);
        setBackListener();
        if (registerReceiver()) {
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            EventBus.getInstance().getRegistry().register(receiverTag, filter, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters by tag whether or not registerReceiver returned true.
        EventBus.getInstance().getRegistry().unregister(receiverTag);
        super.onDestroy();
    }

    /** 子类在这里设置返回按钮 */
    public void setBackListener() {
    }

    public boolean registerReceiver() {
        return false;
    }

    public void setBroadcastFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onReceive(String action, int type, Bundle extra) {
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
