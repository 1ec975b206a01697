package com.ixvavel.sixninexiu.fragment;

public class VideoBarrageFragment extends com.ixvavel.sixninexiu.fragment.BaseFragment3 {
}
