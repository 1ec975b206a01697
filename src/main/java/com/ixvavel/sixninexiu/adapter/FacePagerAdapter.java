package com.ixvavel.sixninexiu.adapter;

public class FacePagerAdapter extends android.widget.BaseAdapter {
}
