package com.ixvavel.sixninexiu.fragment;

public class ManagerFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
