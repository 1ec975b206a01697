package com.ixvavel.sixninexiu.fragment;

public class BaseFragment extends android.support.v4.app.Fragment {
}
