package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

public interface RefreshHandler {
}
