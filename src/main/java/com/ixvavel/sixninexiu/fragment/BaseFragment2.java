package com.ixvavel.sixninexiu.fragment;

public class BaseFragment2 extends android.support.v4.app.Fragment {
}
