/*
 * Base for page fragments that build their content view once and can stay subscribed to the SDK
 * event bus from onCreate to onDestroy when a subclass opts in.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.broadcast.EventBus;

/**
 * 带标题的页面片段：内容视图由 createContentView（默认取 inflateLayout、inflateRootView）建，建一次后复用。
 * needRegisterReceiver 或 isRegisterEnabled 返回 true 时，以 initIntentFilter、registerActions
 * 填入的 action 注册 SDK 广播，onDestroy 注销。
 */
public class BaseFragment2 extends Fragment implements EventBus.Receiver {

    /**
     * Class name plus identity hash, so separate live instances of one class normally register and
     * unregister under separate tags.
     */
    private final String receiverTag = getClass().getName() + "@" + System.identityHashCode(this);
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decided once, at creation. Changing what either hook returns later does not register or
        // unregister.
        if (needRegisterReceiver() || isRegisterEnabled()) {
            IntentFilter filter = new IntentFilter();
            initIntentFilter(filter);
            // Both hooks fill the same filter, so the actions from either one are registered
            // together.
            registerActions(filter);
            EventBus.getInstance().getRegistry().register(receiverTag, filter, this);
        }
    }

    @Override
    public void onDestroy() {
        // Called whether or not onCreate registered.
        EventBus.getInstance().getRegistry().unregister(receiverTag);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later onCreateView, for example when coming back from the back stack, the cached
        // view may still sit in its old container. It is detached first because a view can have
        // only one parent.
        if (rootView == null) {
            rootView = createContentView(inflater);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected View createContentView(LayoutInflater inflater) {
        View view = inflateLayout(inflater);
        // Falls back to inflateRootView only when inflateLayout returns null. If neither is
        // overridden, the result is null.
        return view != null ? view : inflateRootView(inflater);
    }

    protected View inflateLayout(LayoutInflater inflater) {
        return null;
    }

    protected View inflateRootView(LayoutInflater inflater) {
        return null;
    }

    public boolean needRegisterReceiver() {
        return false;
    }

    public boolean isRegisterEnabled() {
        return false;
    }

    public void initIntentFilter(IntentFilter filter) {
    }

    public void registerActions(IntentFilter filter) {
    }

    @Override
    public void onReceive(String action, int type, Bundle extra) {
    }

    /** 统计用的页面名 */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPageTitle2() {
        return getTitle();
    }

    /** 页签上显示的标题 */
    public String getTitle() {
        return "";
    }
}
