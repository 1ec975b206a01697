package com.aldano.gamefy.ui.view;

import android.widget.EditText;

public class BoldEditText extends EditText {
}
