package com.ixvavel.sixninexiu.lib.view.widget;

public class RippleImageButton {
}
