package com.ixvavel.sixninexiu.fragment;

public class MyPropsFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
