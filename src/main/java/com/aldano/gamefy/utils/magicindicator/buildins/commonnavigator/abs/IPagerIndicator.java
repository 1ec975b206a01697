package com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
