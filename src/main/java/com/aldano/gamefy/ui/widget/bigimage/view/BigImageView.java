package com.aldano.gamefy.ui.widget.bigimage.view;

import android.widget.FrameLayout;

public class BigImageView extends FrameLayout {
}
