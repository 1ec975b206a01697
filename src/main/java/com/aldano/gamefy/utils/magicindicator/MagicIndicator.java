package com.aldano.gamefy.utils.magicindicator;

public class MagicIndicator {
}
