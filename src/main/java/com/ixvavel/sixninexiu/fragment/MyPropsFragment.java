package com.ixvavel.sixninexiu.fragment;

/**
 * 我的道具（道具卡）
 */
public class MyPropsFragment extends ShopPropFragment {
}
