/*
 * A full-screen popup showing the pop_sign layout, closed by tapping either the view with id x or
 * the pop_ll container.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;

public class SignPopup extends PopupWindow {
    public SignPopup(Context context) {
        // Width and height come from the app's screen size, so it covers the whole screen; being
        // focusable lets the back key reach it.
        super(context);
        setWidth(GamefyApp.getScreenWidth());
        setHeight(GamefyApp.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());
        View root = LayoutInflater.from(context).inflate(R.layout.pop_sign, null);
        setContentView(root);
        setFocusable(true);
        root.findViewById(R.id.x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tapping the container closes the popup as well, so any tap that the container receives
        // dismisses it.
        root.findViewById(R.id.pop_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
