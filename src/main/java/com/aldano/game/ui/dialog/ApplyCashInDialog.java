/*
 * Shows a centred, full-width dialog with one text field and a confirm button. Tapping the button
 * reads the field's current text and hands it to the listener set through setOnApplyListener. The
 * dialog neither checks the input nor closes itself, so the listener decides what happens next.
 */
package com.aldano.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.aldano.game.R;

public class ApplyCashInDialog extends Dialog implements View.OnClickListener{

    public interface OnApplyListener{
        public void onApply(String qq);
    }

    private Context context;
    private Button confirmButton;
    private EditText qqInput;

    private OnApplyListener listener;

    public ApplyCashInDialog(Context context){
        super(context, R.style.CommonDialog);

        // The false call after setContentView overrides this, so a tap outside the dialog never
        // closes it.
        setCanceledOnTouchOutside(true);

        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;

            getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // Writing the changed attributes back to the window is what applies the width, height and
        // offset set above.
        getWindow().setAttributes(getWindow().getAttributes());

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.context = context;

        setContentView(R.layout.dialog_apply_cash_in);

        confirmButton = (Button)findViewById(R.id.btn_action);
        qqInput = (EditText)findViewById(R.id.etQQ);

        setCanceledOnTouchOutside(false);

        confirmButton.setOnClickListener(this);
    }

    public void setOnApplyListener(OnApplyListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_action:{
                // With no listener the tap is ignored. The text goes out exactly as typed, so it
                // may be empty.
                if (listener != null){
                    // 申请
                    String qq = qqInput.getText().toString();
                    listener.onApply(qq);
                }
            }
            break;
        }
    }
}
