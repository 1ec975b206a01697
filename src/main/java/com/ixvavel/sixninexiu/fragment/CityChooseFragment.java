package com.ixvavel.sixninexiu.fragment;

public class CityChooseFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
