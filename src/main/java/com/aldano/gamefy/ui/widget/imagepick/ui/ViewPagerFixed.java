package com.aldano.gamefy.ui.widget.imagepick.ui;

import android.support.v4.view.ViewPager;

public class ViewPagerFixed extends ViewPager {
}
