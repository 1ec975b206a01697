package com.aldano.gamefy.ui.widget;

import android.graphics.drawable.AnimationDrawable;

public class CopyableAnimationDrawable extends AnimationDrawable {
}
