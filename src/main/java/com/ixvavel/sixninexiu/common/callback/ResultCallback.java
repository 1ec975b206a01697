package com.ixvavel.sixninexiu.common.callback;

public interface ResultCallback {
}
