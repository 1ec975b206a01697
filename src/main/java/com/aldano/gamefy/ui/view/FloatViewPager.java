package com.aldano.gamefy.ui.view;

import android.support.v4.view.ViewPager;

public class FloatViewPager extends ViewPager {
}
