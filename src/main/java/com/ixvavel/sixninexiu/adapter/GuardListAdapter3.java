package com.ixvavel.sixninexiu.adapter;

public class GuardListAdapter3 extends android.widget.BaseAdapter {
}
