package com.aldano.game.ui.cell;

import android.widget.BaseAdapter;

/**
 * A list cell view that shows the item its adapter hands it.
 */
public interface BindableCell {

    void bind(Object data, int position, BaseAdapter adapter);
}
