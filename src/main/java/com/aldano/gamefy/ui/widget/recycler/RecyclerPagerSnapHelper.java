package com.aldano.gamefy.ui.widget.recycler;

import android.support.v7.widget.PagerSnapHelper;

public class RecyclerPagerSnapHelper extends PagerSnapHelper {
}
