package com.aldano.gamefy.ui.widget;

import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
}
