package com.aldano.gamefy.utils.magicindicator.view;

public class ColorTransitionPagerTitleView {
}
