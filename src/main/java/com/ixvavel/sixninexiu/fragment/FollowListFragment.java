package com.ixvavel.sixninexiu.fragment;

/**
 * 我关注的主播列表
 */
public class FollowListFragment extends UserAttentionAnchorFragment {
}
