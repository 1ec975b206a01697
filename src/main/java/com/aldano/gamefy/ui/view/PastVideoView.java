package com.aldano.gamefy.ui.view;

import android.widget.LinearLayout;

public class PastVideoView extends LinearLayout {
}
