package com.ixvavel.sixninexiu.adapter;

public class AnchorListAdapter3 extends android.widget.BaseAdapter {
}
