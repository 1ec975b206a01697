package com.aldano.gamefy.ui.widget.recycler;

import android.support.v7.widget.LinearLayoutManager;

public class ViewPagerMatchLayoutManager extends LinearLayoutManager {
}
