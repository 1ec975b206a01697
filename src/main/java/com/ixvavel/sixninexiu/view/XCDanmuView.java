package com.ixvavel.sixninexiu.view;

public class XCDanmuView {
}
