/*
 * Contract for chat list cells that fill themselves from a list item.
 */
package com.aldano.gamefy.ui.cell;

import android.widget.BaseAdapter;

/**
 * 消息
 */
public interface ChatCellBinder {

    void bind(Object obj, int position, BaseAdapter adapter);
}
