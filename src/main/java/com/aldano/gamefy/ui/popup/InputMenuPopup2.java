/*
 * Offers three menu rows in a full-width popup and reports the chosen row to an
 * OnItemSelectedListener as the number 1, 2 or 3. Each row click first closes the popup and then
 * notifies the listener. A touch that reaches the content view, or one outside the window, only
 * closes it. showAtCenter centres the popup on the parent and does nothing while it is already
 * visible.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;

public class InputMenuPopup2 extends PopupWindow implements View.OnClickListener {

    private Context context;
    private OnItemSelectedListener listener;
    private View contentView;
    /**
     * Rows whose click handlers map them to the numbers 1, 2 and 3 passed to the listener.
     */
    private RelativeLayout item1, item2, item3;

    public View getPopupView() {
        return contentView;
    }

    public InputMenuPopup2(Context context) {
        super(context);
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable plus the outside-touchable flag lets a touch outside
        // the window close the popup.
        setBackgroundDrawable(new ColorDrawable());

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_input_menu2, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        item1 = contentView.findViewById(R.id.item_1);
        item2 = contentView.findViewById(R.id.item_2);
        item3 = contentView.findViewById(R.id.item_3);

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);

        // Returning false leaves the event unconsumed; the popup closes on any touch the content
        // view receives.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_1:
                dismiss();
                // With no listener set, a tap on a row only closes the popup.
                if (listener != null) {
                    listener.onItemSelected(1);
                }
                break;
            case R.id.item_2:
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(2);
                }
                break;
            case R.id.item_3:
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(3);
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showAtCenter(View parent) {
        if (isShowing()) {
            return;
        }
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }
}
