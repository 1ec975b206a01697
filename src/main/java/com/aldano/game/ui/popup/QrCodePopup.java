/*
 * Shows the picture at the given URL in a full-screen popup over a dimmed backdrop. A tap anywhere
 * on the content dismisses it.
 */
package com.aldano.game.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.aldano.game.R;
import com.aldano.gamefy.utils.ImageLoader;

/**
 * Shows the QR code picture of a pairing in the middle of the screen; a tap closes it.
 */
public class QrCodePopup extends PopupWindow {

    public QrCodePopup(Context context, String qrCodeUrl) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_qr_code, null);
        ImageView qrImage = (ImageView) contentView.findViewById(R.id.iv_qr_code);
        // The URL is passed on unchanged. ic_def_cover goes to the loader as its default image.
        ImageLoader.getInstance().displayImage(qrCodeUrl, R.drawable.ic_def_cover, qrImage);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 0x99000000 is black with alpha 0x99 (153 of 255, about 60%), which dims the screen
        // behind the picture.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
