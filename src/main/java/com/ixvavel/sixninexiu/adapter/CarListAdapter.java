package com.ixvavel.sixninexiu.adapter;

public class CarListAdapter extends android.widget.BaseAdapter {
}
