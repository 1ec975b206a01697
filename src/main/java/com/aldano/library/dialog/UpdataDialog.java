/*
 * Shows an update prompt from one layout: the constructor inflates it with the NormalDialog style
 * and caches the version text, description text and two buttons, and the setters fill them in.
 * Each button setter makes its button visible and sends clicks to a listener that receives both
 * the clicked view and this dialog.
 */
package com.aldano.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldano.library.R;

/**
 * <p>版本更新对话框：版本号、更新说明、更新与取消两个按钮</p>
 */
public class UpdataDialog extends Dialog {

    private TextView versionView;
    private TextView desView;
    private Button button1;
    private Button button2;

    public UpdataDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.ls_dialog_updata);
        versionView = (TextView) findViewById(R.id.tv_updata_version);
        desView = (TextView) findViewById(R.id.tv_updata_des);
        button1 = (Button) findViewById(R.id.btn_updata_1);
        button2 = (Button) findViewById(R.id.btn_updata_2);
    }

    /**
     * Forces the version view visible on every call, whatever visibility the layout gave it.
     */
    public void setTextVerson(String version) {
        versionView.setVisibility(View.VISIBLE);
        versionView.setText(version);
    }

    public void setTextDes(String des) {
        desView.setText(des);
    }

    public void setButton1(String text, DialogButtonOnClickListener listener) {
        setButton(button1, text, listener);
    }

    public void setButton2(String text, DialogButtonOnClickListener listener) {
        setButton(button2, text, listener);
    }

    /**
     * Shared by both button setters. Each call replaces the button's earlier click listener. A
     * null listener leaves the button visible but inert. Nothing here dismisses the dialog, so a
     * listener that should close it must call dismiss on the dialog it receives.
     */
    private void setButton(Button button, String text, final DialogButtonOnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, UpdataDialog.this);
                }
            }
        });
    }

    public interface DialogButtonOnClickListener {
        void onClick(View v, UpdataDialog dialog);
    }
}
