package com.aldano.gamefy.ui.widget;

import android.widget.FrameLayout;

public class CameraPreviewFrameView extends FrameLayout {
}
