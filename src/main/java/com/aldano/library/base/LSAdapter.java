package com.aldano.library.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>列表数据适配器基类，持有数据列表</p>
 */
public abstract class LSAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<>();

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
