package com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.titles;

public class SimplePagerTitleView {
}
