package com.aldano.gamefy.ui.widget;

import android.view.View;

public class CustomVoteProgress extends View {
}
