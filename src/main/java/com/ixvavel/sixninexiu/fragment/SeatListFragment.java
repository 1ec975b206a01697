package com.ixvavel.sixninexiu.fragment;

public class SeatListFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
