package com.ixvavel.sixninexiu.lib.indicator;

public class PagerSlidingTabStrip {
}
