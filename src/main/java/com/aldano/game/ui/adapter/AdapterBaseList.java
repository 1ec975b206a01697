/*
 * Base list adapter that keeps a list of any item type and leaves row building to subclasses
 * through getView. The list starts null until setItems or addItems supplies one. getCount and
 * getItem treat a null list as empty, and every mutator calls notifyDataSetChanged so an attached
 * list view redraws.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterBaseList<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    public AdapterBaseList(Context ctx) {
        context = ctx;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setItems(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void clearItems() {
        if (items != null)
            items.clear();
        notifyDataSetChanged();

    }

    public void addItems(ArrayList<T> newItems) {
        if (items == null) {
            // When no list exists yet, the passed list is adopted by reference, so later addItems
            // calls append into the caller's own list.
            items = newItems;
        } else {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setItemsFromArray(T[] objects) {
        ArrayList<T> list = new ArrayList<T>(objects.length);

        for (T object : objects) {
            list.add(object);
        }
        setItems(list);
    }
}
