package com.ixvavel.sixninexiu.common.util;

public class LogUtil {
}
