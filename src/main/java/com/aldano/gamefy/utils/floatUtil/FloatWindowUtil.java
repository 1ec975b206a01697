package com.aldano.gamefy.utils.floatUtil;

public class FloatWindowUtil {
}
