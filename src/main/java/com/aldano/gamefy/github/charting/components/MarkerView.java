package com.aldano.gamefy.github.charting.components;

import android.widget.RelativeLayout;

public class MarkerView extends RelativeLayout {
}
