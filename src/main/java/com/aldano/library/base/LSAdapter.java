/*
 * BaseAdapter base holding a list of items for subclasses that supply getView. setData swaps in a
 * new list and refreshes; null becomes an empty list, so getItem can read the list directly.
 */
package com.aldano.library.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>列表数据适配器基类，持有数据列表</p>
 */
public abstract class LSAdapter<T> extends BaseAdapter {

    protected List<T> data = new ArrayList<>();

    /**
     * 换成新的数据并刷新
     */
    public void setData(List<T> data) {
        // The given list is kept rather than copied, so later changes to it show only after
        // notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its position.
        return position;
    }
}
