package com.aldano.gamefy.ui.view.matchteam;

import android.widget.HorizontalScrollView;

public class MySyncHorizontalScrollView extends HorizontalScrollView {
}
