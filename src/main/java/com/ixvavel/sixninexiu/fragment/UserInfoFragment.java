package com.ixvavel.sixninexiu.fragment;

public class UserInfoFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
