package com.ixvavel.sixninexiu.common;

public interface AppBarStateChangeListener {
}
