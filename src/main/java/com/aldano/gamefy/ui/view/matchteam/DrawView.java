package com.aldano.gamefy.ui.view.matchteam;

import android.view.View;

public class DrawView extends View {
}
