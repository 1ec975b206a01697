package com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator;

public class CommonNavigator {
}
