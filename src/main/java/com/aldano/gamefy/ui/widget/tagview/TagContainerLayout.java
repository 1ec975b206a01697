package com.aldano.gamefy.ui.widget.tagview;

import android.view.ViewGroup;

public class TagContainerLayout extends ViewGroup {
}
