/*
 * Shows a full-width popup with male, female and cancel options and marks the gender passed in as
 * selected. Every option goes to onClick, which reports 1 or 2 to the listener for male or female
 * and closes the popup for all three.
 */
package com.aldano.game.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.game.R;

/**
 * Bottom popup to choose the gender (1 male, 2 female); the current one is marked.
 */
public class GenderPopup extends PopupWindow implements View.OnClickListener {

    public interface OnGenderSelectListener {
        void onGenderSelected(int gender);
    }

    private OnGenderSelectListener onGenderSelectListener;

    public GenderPopup(Context context, int gender) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_gender, null);
        TextView maleView = (TextView) contentView.findViewById(R.id.tv_gender_male);
        TextView femaleView = (TextView) contentView.findViewById(R.id.tv_gender_female);
        // A gender other than 1 or 2 leaves both options unmarked.
        maleView.setSelected(gender == 1);
        femaleView.setSelected(gender == 2);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_gender_cancel).setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // With focus and outside touch set, the transparent background lets a tap outside close
        // the popup without a choice.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnGenderSelectListener(OnGenderSelectListener listener) {
        this.onGenderSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel reports nothing; without a listener no choice is reported either, but the popup
        // still closes.
        if (onGenderSelectListener != null) {
            if (id == R.id.tv_gender_male) {
                onGenderSelectListener.onGenderSelected(1);
            } else if (id == R.id.tv_gender_female) {
                onGenderSelectListener.onGenderSelected(2);
            }
        }
        dismiss();
    }
}
