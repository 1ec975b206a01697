package com.aldano.gamefy.ui.widget;

import com.makeramen.roundedimageview.RoundedImageView;

public class RoundedImageView2 extends RoundedImageView {
}
