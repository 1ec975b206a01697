package com.aldano.gamefy.ui.dialog;

import android.app.Dialog;

public class LiveExitDialog extends Dialog {
}
