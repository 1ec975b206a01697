package com.aldano.gamefy.ui.view;

import android.support.v7.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {
}
