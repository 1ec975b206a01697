package com.ixvavel.sixninexiu.fragment;

public class AttentionListFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
