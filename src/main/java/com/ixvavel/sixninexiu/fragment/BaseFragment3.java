package com.ixvavel.sixninexiu.fragment;

public class BaseFragment3 extends android.support.v4.app.Fragment {
}
