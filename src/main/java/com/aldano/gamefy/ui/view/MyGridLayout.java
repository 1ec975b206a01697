package com.aldano.gamefy.ui.view;

import android.widget.GridLayout;

public class MyGridLayout extends GridLayout {
}
