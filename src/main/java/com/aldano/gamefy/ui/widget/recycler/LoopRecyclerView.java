package com.aldano.gamefy.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;

public class LoopRecyclerView extends RecyclerView {
}
