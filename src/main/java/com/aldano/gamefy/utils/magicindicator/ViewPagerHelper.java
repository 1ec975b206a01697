package com.aldano.gamefy.utils.magicindicator;

public class ViewPagerHelper {
}
