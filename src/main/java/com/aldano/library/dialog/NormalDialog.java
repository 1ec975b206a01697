/*
 * A prompt dialog from the ls_dialog_normal layout with a title, a description and two button
 * slots. Each button setter shows its button and attaches a listener that receives the dialog,
 * then updateDivider shows the divider only while both buttons are visible. Until a setter runs,
 * the layout's own visibilities decide what appears.
 */
package com.aldano.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldano.library.R;

/**
 * <p>通用提示对话框：标题、描述、一到两个按钮。按钮点击后由回调决定是否关闭</p>
 */
public class NormalDialog extends Dialog {

    private TextView titleView;
    private TextView desView;
    private Button button1;
    private Button button2;
    private View buttonDivider;

    public NormalDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.ls_dialog_normal);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        desView = (TextView) findViewById(R.id.tv_dialog_des);
        button1 = (Button) findViewById(R.id.btn_dialog_1);
        button2 = (Button) findViewById(R.id.btn_dialog_2);
        buttonDivider = findViewById(R.id.v_dialog_button_divider);
    }

    public void setPromptTitle(String title) {
        // Makes the title visible again after setNoPomptTitle.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * <p>不显示标题</p>
     */
    public void setNoPomptTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setTextDes(String des) {
        desView.setText(des);
    }

    public void setButton1(String text, final DialogButtonOnClickListener listener) {
        // Each call replaces the button's earlier listener.
        setButton(button1, text, listener);
        updateDivider();
    }

    public void setButton2(String text, final DialogButtonOnClickListener listener) {
        setButton(button2, text, listener);
        updateDivider();
    }

    /**
     * <p>只显示一个按钮</p>
     */
    public void setButtonOnly(String text, final DialogButtonOnClickListener listener) {
        // Only button1 is hidden; button2 takes the text and listener. A later setButton1 brings
        // back button1 and the divider.
        button1.setVisibility(View.GONE);
        setButton(button2, text, listener);
        updateDivider();
    }

    private void setButton(Button button, String text, final DialogButtonOnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button is still clickable, but a click does nothing and
                // the dialog stays open.
                if (listener != null) {
                    listener.onClick(v, NormalDialog.this);
                }
            }
        });
    }

    private void updateDivider() {
        // Recomputed after every button change; after setButtonOnly, button1 is GONE and so is the
        // divider.
        buttonDivider.setVisibility(button1.getVisibility() == View.VISIBLE
                && button2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives the clicked view and the dialog, so one listener can tell the buttons apart and
     * close the dialog.
     */
    public interface DialogButtonOnClickListener {
        void onClick(View v, NormalDialog dialog);
    }
}
