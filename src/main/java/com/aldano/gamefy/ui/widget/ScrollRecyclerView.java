package com.aldano.gamefy.ui.widget;

import android.support.v7.widget.RecyclerView;

public class ScrollRecyclerView extends RecyclerView {
}
