package com.ixvavel.sixninexiu.fragment;

public class DynamicDetailFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
