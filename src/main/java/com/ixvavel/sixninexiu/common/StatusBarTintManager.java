package com.ixvavel.sixninexiu.common;

public class StatusBarTintManager {
}
