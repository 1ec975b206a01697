package com.aldano.gamefy.ui.widget;

import android.view.View;

public class VoteProgress extends View {
}
