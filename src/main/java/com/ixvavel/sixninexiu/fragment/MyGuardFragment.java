package com.ixvavel.sixninexiu.fragment;

public class MyGuardFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
