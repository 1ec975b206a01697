package com.ixvavel.sixninexiu.fragment;

public class FollowListFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
