/*
 * Confirms a successful cash-in request. setSuccessInfo fills in the order line and the contact
 * text. The confirm button then opens MyCashInActivity for the stored order and dismisses the
 * dialog. Because the false call in the constructor stops outside taps from closing it, the button
 * is the in-dialog way out.
 */
package com.aldano.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.ui.activity.MyCashInActivity;

public class CashInSuccessDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private Button confirmButton;
    private TextView orderNumberView, qqView;

    private String orderNumber;

    public CashInSuccessDialog(Context context){
        super(context, R.style.CommonDialog);

        // The false call below replaces this once the views are bound.
        setCanceledOnTouchOutside(true);

        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;

            getWindow().setGravity(Gravity.CENTER_VERTICAL);
        getWindow().setAttributes(getWindow().getAttributes());

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.context = context;

        setContentView(R.layout.dialog_cash_in_success);

        confirmButton = (Button)findViewById(R.id.btn_action);
        orderNumberView = (TextView)findViewById(R.id.tvOrderNumber);
        qqView = (TextView)findViewById(R.id.tvQQ);

        setCanceledOnTouchOutside(false);

        confirmButton.setOnClickListener(this);
    }

    /**
     * The first argument is only displayed, formatted into the applySuccessInfoOne string. The
     * third is the value later passed to MyCashInActivity, so the number shown and the one used
     * for navigation can differ.
     */
    public void setSuccessInfo(String orderNumber, String qqStr, String _orderNumber){
        orderNumberView.setText(ScreenUtil.getString(R.string.applySuccessInfoOne, new Object[]{orderNumber}));
        qqView.setText(qqStr);
        this.orderNumber = _orderNumber;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_action:{
                // If setSuccessInfo was never called, orderNumber is still null here. Navigation
                // uses the context given at construction and happens before dismiss.
                MyCashInActivity.start(context, orderNumber);
                dismiss();
            }
            break;
        }
    }
}
