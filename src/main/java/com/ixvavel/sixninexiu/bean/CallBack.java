package com.ixvavel.sixninexiu.bean;

public interface CallBack {
}
