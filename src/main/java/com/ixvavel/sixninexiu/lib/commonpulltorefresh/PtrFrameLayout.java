package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

public class PtrFrameLayout {
}
