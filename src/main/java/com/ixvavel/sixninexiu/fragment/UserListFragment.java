package com.ixvavel.sixninexiu.fragment;

public class UserListFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
