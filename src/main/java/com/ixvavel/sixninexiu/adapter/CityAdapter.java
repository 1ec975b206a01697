package com.ixvavel.sixninexiu.adapter;

public class CityAdapter extends android.widget.BaseAdapter {
}
