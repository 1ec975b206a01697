package com.aldano.gamefy.ui.view;

import android.view.View;

public class RangeSeekBar extends View {
}
