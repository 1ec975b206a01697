package com.aldano.gamefy.gift.animation.util;

public class PositionMapper {
}
