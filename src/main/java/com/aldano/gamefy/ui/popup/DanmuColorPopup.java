/*
 * Presents a narrow popup, 75 dp wide, with four color buttons for choosing a danmu color, and
 * reports the choice to a listener as an integer code. Each click passes its code and then
 * dismisses the popup, so the popup closes even when no listener is set. Positioning is left to
 * the caller, which shows the popup with the standard PopupWindow methods.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.aldano.gamefy.R;
import com.aldano.library.util.PhoneUtil;

public class DanmuColorPopup extends PopupWindow implements View.OnClickListener {
    private ImageButton redButton;
    private ImageButton yellowButton;
    private ImageButton blueButton;
    private ImageButton normalButton;
    private Context context;
    private ColorSelectListener listener;

    public DanmuColorPopup(Context context) {
        // The no-argument PopupWindow constructor is used; the stored context is used only for
        // sizing and inflation here.
        super();
        this.context = context;
        setWidth(PhoneUtil.dipToPixel(75.0F, context));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.BottomMenuAnimationStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_danmu, null);
        setContentView(contentView);
        redButton = (ImageButton) contentView.findViewById(R.id.ib_danmu_red);
        yellowButton = (ImageButton) contentView.findViewById(R.id.ib_danmu_yellow);
        blueButton = (ImageButton) contentView.findViewById(R.id.ib_danmu_blue);
        normalButton = (ImageButton) contentView.findViewById(R.id.ib_danmu_normal);
        redButton.setOnClickListener(this);
        yellowButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Codes sent to the listener are red 3, yellow 2, blue 1 and normal 0. The case order
        // differs from the code order, so any change must keep this mapping in step with whatever
        // reads onColorSelected.
        switch (view.getId()) {
            case R.id.ib_danmu_red:
                if (listener != null) {
                    listener.onColorSelected(3);
                }
                dismiss();
                break;
            case R.id.ib_danmu_blue:
                if (listener != null) {
                    listener.onColorSelected(1);
                }
                dismiss();
                break;
            case R.id.ib_danmu_yellow:
                if (listener != null) {
                    listener.onColorSelected(2);
                }
                dismiss();
                break;
            case R.id.ib_danmu_normal:
                if (listener != null) {
                    listener.onColorSelected(0);
                }
                dismiss();
                break;
        }
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public interface ColorSelectListener {
        /**
         * Receives one of the four codes 0 to 3 chosen in onClick.
         */
        void onColorSelected(int color);
    }
}
