package com.ixvavel.sixninexiu.fragment;

public class RankFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
