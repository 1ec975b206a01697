/*
 * Shows a title-less dialog with a description and two buttons, each set up with its text and a
 * listener. A click passes the clicked view and the dialog to that button's listener, so the
 * listener decides whether to dismiss the dialog or act on it. The dialog does not close itself on
 * a click.
 */
package com.aldano.gamefy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldano.gamefy.R;

/**
 * Question dialog shown before a live broadcast ends: a text and two buttons whose listeners get
 * the dialog to close it.
 */
public class LiveExitDialog extends Dialog {

    public interface ExitButtonListener {
        void onClick(View view, LiveExitDialog dialog);
    }

    private final TextView desText;
    private final Button button1;
    private final Button button2;

    public LiveExitDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView; requesting it after the
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_exit);
        desText = (TextView) findViewById(R.id.tv_des);
        button1 = (Button) findViewById(R.id.btn_1);
        button2 = (Button) findViewById(R.id.btn_2);
    }

    public void setTextDes(String text) {
        desText.setText(text);
    }

    public void setButton1(String text, ExitButtonListener listener) {
        bind(button1, text, listener);
    }

    public void setButton2(String text, ExitButtonListener listener) {
        bind(button2, text, listener);
    }

    /**
     * Both buttons share this binding, so a button whose listener is null shows its text but a
     * click does nothing and the dialog stays open.
     */
    private void bind(Button button, String text, final ExitButtonListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // LiveExitDialog.this is passed rather than the anonymous listener, so the
                    // callback can dismiss or query the dialog.
                    listener.onClick(v, LiveExitDialog.this);
                }
            }
        });
    }
}
