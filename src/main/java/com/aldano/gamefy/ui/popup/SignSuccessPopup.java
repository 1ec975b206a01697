/*
 * A full-screen popup that shows the day count inside a fixed message and the count string after a
 * "+", and closes when the qiandao_success view is tapped.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;

public class SignSuccessPopup extends PopupWindow {
    private final TextView dayText;
    private final TextView countText;

    /**
     * count is shown exactly as passed; days is joined into the day message.
     */
    public SignSuccessPopup(Context context, String count, int days) {
        super(context);
        setWidth(GamefyApp.getScreenWidth());
        setHeight(GamefyApp.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());
        View root = LayoutInflater.from(context).inflate(R.layout.pop_sign_success, null);
        setContentView(root);
        setFocusable(true);
        root.findViewById(R.id.qiandao_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dayText = (TextView) root.findViewById(R.id.qiandao_days);
        countText = (TextView) root.findViewById(R.id.qiandao_count);
        // If setting either text throws, both fall back to fixed text: a one-day message and
        // "+100". A null count is no error here and prints as "+null".
        try {
            dayText.setText("已连续签到" + days + "天");
            countText.setText("+" + count);
        } catch (Exception e) {
            dayText.setText("已连续签到1天");
            countText.setText("+100");
        }
    }
}
