package com.ixvavel.sixninexiu.fragment;

import android.support.v4.app.Fragment;

/**
 * SDK 页面片段的基类
 */
public class BaseFragment extends Fragment {
}
