/*
 * Keeps the rows of a BaseAdapter in a List and treats a null list as empty in getCount and
 * getItem, leaving only getView to subclasses. Every mutator ends with notifyDataSetChanged so the
 * attached list view rebinds. setItems always keeps the caller's list by reference, and
 * appendItems does the same when no list is held yet, so later appends or clearItems modify that
 * list.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

abstract public class ListAdapterBase<T> extends BaseAdapter {

	protected Context context;

	protected List<T> items;

	public ListAdapterBase(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id shifts when rows are inserted or removed before
		// it.
		return position;
	}

	public void setItems(List<T> t) {
		this.items = t;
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

	public void appendItems(ArrayList<T> datas) {
		if (items == null) {
			items = datas;
		} else {
			items.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void setItemArray(T[] t) {
		ArrayList<T> itemlist = new ArrayList<T>(t.length);
		for (T x : t) {
			itemlist.add(x);
		}
		setItems(itemlist);
	}

	@Override
	abstract public View getView(int position, View view, ViewGroup arg2);

}
