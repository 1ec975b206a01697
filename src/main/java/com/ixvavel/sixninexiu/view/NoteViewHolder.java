package com.ixvavel.sixninexiu.view;

import android.view.View;

/**
 * 真爱说明浮窗的视图
 */
public class NoteViewHolder {

    public final View rootView;

    public NoteViewHolder(View rootView) {
        this.rootView = rootView;
    }
}
