package com.aldano.gamefy.ui.popup;

import android.widget.PopupWindow;

public class ReportPopup3 extends PopupWindow {
}
