package com.aldano.gamefy.github.charting.charts;

import android.view.View;

public class LineChart extends View {
}
