package com.ixvavel.sixninexiu.adapter;

public class ZodiacHistoryAdapter extends android.widget.BaseAdapter {
}
