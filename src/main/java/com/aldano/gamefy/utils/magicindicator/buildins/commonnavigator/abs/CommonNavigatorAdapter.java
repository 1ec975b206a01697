package com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs;

public abstract class CommonNavigatorAdapter {
}
