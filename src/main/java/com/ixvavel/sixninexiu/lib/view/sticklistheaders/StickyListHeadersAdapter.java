package com.ixvavel.sixninexiu.lib.view.sticklistheaders;

public interface StickyListHeadersAdapter {
}
