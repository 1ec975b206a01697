/*
 * Gives a CommonNavigator a title count, one title per index and an optional indicator. Navigators
 * listen for changes through a DataSetObservable, so notifyDataSetChanged makes every registered
 * navigator rebuild from these methods.
 */
package com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class CommonNavigatorAdapter {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    /**
     * Called for each index from 0 to getCount() - 1 on every rebuild; a result that is not a View
     * is not shown.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** 返回 null 表示不显示指示器 */
    public abstract IPagerIndicator getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }
}
