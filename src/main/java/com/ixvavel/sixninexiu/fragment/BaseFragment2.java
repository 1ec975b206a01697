package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带标题的页面片段：内容视图由 createContentView 建，建一次后复用。
 */
public class BaseFragment2 extends Fragment {

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = createContentView(inflater);
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    protected View createContentView(LayoutInflater inflater) {
        return null;
    }

    /** 页签上显示的标题 */
    public String getTitle() {
        return "";
    }
}
