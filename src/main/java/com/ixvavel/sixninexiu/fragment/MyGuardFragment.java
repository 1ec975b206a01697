package com.ixvavel.sixninexiu.fragment;

/**
 * 我的守护列表
 */
public class MyGuardFragment extends GuardListFragment {
}
