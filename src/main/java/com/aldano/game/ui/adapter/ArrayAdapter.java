package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * dataValid gates count, item and id: until a non-null list arrives, the adapter reports zero
 * rows.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context context;
    protected boolean dataValid;

    /**
     * Constructor. The adapter will call {@link #newView(android.content.Context,
     * Object, android.view.ViewGroup,int)} whenever a new view must be created.
     *
     * @param context {@link Context} passed to newView
     */
    public ArrayAdapter(Context context) {
        this.context = context;
        this.dataValid = false;
    }

    /**
     * A null list marks the data invalid and invalidates observers; the old items stay held but
     * getCount hides them.
     */
    public void addItems(List<T> newItems) {
        if (newItems != null) {
            dataValid = true;
            if (items != null) {
                items.addAll(newItems);
            } else {
                // The first non-null list is adopted as is, so later addItems calls append into
                // the caller's list.
                items = newItems;
            }
            notifyDataSetChanged();
        } else {
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetInvalidated();
        }
    }

    public void setItems(List<T> newItems) {
        if (newItems != null) {
            dataValid = true;
            items = newItems;
            notifyDataSetChanged();
        } else {
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetInvalidated();
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return (dataValid && items != null) ? items.size() : 0;
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return (dataValid && items != null) ? items.get(position) : null;
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Rows have no id while the data is invalid, so 0 is returned.
        return (dataValid && items != null) ? position : 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getCount is 0 while the data is invalid, so a list should not ask for a view then.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the data is valid");
        }
        if (position < 0 || position >= items.size()) {
            throw new IllegalStateException("couldn't get view at this position " + position);
        }

        final T item = items.get(position);
        final View v;
        // A recycled view skips newView, so bindView must set every field an earlier item could
        // have left.
        if (convertView == null) {
            v = newView(context, item, parent, getItemViewType(position));
        } else {
            v = convertView;
        }
        bindView(v, position, item);
        return v;
    }

    /**
     * Makes a new view to hold the given item.
     *
     * @param context  Interface to application's global information
     * @param object   object from the set of items, at the current position
     * @param parent   The parent to which the new view is attached to
     * @param viewType view type of the current position
     * @return the newly created view.
     */
    public abstract View newView(Context context, T object, ViewGroup parent, int viewType);

    /**
     * Bind an existing view to the given item
     *
     * @param view     Existing view, returned earlier by newView
     * @param position position of the item
     * @param object   object from the set of items, at the current position
     */
    public abstract void bindView(View view, int position, T object);

}
