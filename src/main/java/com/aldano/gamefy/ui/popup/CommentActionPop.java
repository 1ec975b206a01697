package com.aldano.gamefy.ui.popup;

import android.widget.PopupWindow;

public class CommentActionPop extends PopupWindow {
}
