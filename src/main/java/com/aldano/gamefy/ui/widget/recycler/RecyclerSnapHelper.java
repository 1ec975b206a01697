package com.aldano.gamefy.ui.widget.recycler;

import android.support.v7.widget.PagerSnapHelper;

public class RecyclerSnapHelper extends PagerSnapHelper {
}
