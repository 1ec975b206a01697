package com.ixvavel.sixninexiu.view;

public class ScaleLinearLayout {
    public interface OnLayoutClickListener {
    }
}
