/*
 * General prompt dialog with a message, an optional title and up to two buttons, each wrapped in a
 * RippleView. Callers configure it through the setters. Setting either button makes its ripple
 * visible, stores its OnTipClickListener, stops outside taps from closing the dialog and
 * recomputes which divider lines show. Clicks reach the listener when the ripple animation
 * completes, along with the ripple view and the dialog, and the listener must dismiss the dialog
 * itself if it should close.
 */
package com.aldano.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ui.view.RippleView;

public class TipDialog extends Dialog implements View.OnClickListener, RippleView.OnRippleCompleteListener {

	/**
	 * 按钮的监听器
	 */
	public interface OnTipClickListener {
		public void onClick(View v, TipDialog dialog);
	}

	private Context context;
	private Button confirmButton;
	private Button cancelButton;
	private TextView messageView;
	private TextView titleView;
	private RippleView confirmRipple;
	private RippleView cancelRipple;
	private View line1;
	private View line2;

	/**
	 * Null until the matching set*Button call; while null, a tap on that button has no effect.
	 */
	private OnTipClickListener confirmListener;
	private OnTipClickListener cancelListener;

	public TipDialog(Context context) {
		super(context, R.style.CommonDialog);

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

		setContentView(R.layout.dialog_tip);

		messageView = (TextView) findViewById(R.id.tv_des);

		titleView = (TextView) findViewById(R.id.tvPromptTitle);

		line1 = findViewById(R.id.line_1);
		confirmButton = (Button) findViewById(R.id.btn_1);
		line2 = findViewById(R.id.line_2);
		cancelButton = (Button) findViewById(R.id.btn_2);

		confirmRipple = (RippleView) findViewById(R.id.ripple_btn1);
		cancelRipple = (RippleView) findViewById(R.id.ripple_btn2);

		// The title starts GONE, so showTitle must be called for it to appear.
		titleView.setVisibility(View.GONE);
	}

	public void setMessage(String msg) {
		messageView.setText(msg);
	}
	public void setMessageSize(float msg) {
		// The size here is in dip, whereas setConfirmSize and setCancelSize use
		// TextView.setTextSize(float), which is in scaled sp.
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, msg);

	}
	public void setMessageColor(int color) {
		messageView.setTextColor(color);

	}
	public void setConfirmColor(int color) {
		confirmButton.setTextColor(color);

	}
	public void setConfirmSize(float size) {
		confirmButton.setTextSize(size);

	}
	public void setCancelSize(float size) {
		cancelButton.setTextSize(size);

	}
	public void setCancelColor(int color) {
		cancelButton.setTextColor(color);

	}
	public void setConfirmButton(String text, OnTipClickListener listener) {
		confirmButton.setText(text);
		confirmRipple.setVisibility(View.VISIBLE);
		confirmListener = listener;
		confirmRipple.setOnRippleCompleteListener(this);
		setCanceledOnTouchOutside(false);
		// 更新按钮
		updateButtons();
	}

	public void hideTitle() {
		// INVISIBLE keeps the title's space in the layout, unlike the GONE set in the constructor.
		titleView.setVisibility(View.INVISIBLE);
	}

	public void showTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		// A null or empty title falls back to the default prompt text.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}else{
			titleView.setText("提示");
		}
	}

	public void setCancelButton(String text, OnTipClickListener listener) {
		cancelButton.setText(text);
		cancelRipple.setVisibility(View.VISIBLE);
		cancelListener = listener;
		cancelRipple.setOnRippleCompleteListener(this);
		setCanceledOnTouchOutside(false);
		// 更新按钮
		updateButtons();
	}

	/**
	 * Runs after each button setter. One visible button shows only line1, and two show both lines.
	 * Any other combination, including none visible or either ripple INVISIBLE, hides both lines
	 * and both ripples.
	 */
	private void updateButtons(){
		if (confirmRipple.getVisibility() == View.VISIBLE && cancelRipple.getVisibility() == View.GONE) {
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
		} else if ((confirmRipple.getVisibility() == View.GONE && cancelRipple.getVisibility() == View.VISIBLE)) {
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
		} else if (((confirmRipple.getVisibility() == View.VISIBLE
				&& cancelRipple.getVisibility() == View.VISIBLE))) {
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		} else {
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			confirmRipple.setVisibility(View.GONE);
			cancelRipple.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the same ripple ids as onRippleComplete, passing the clicked view instead.
		switch (v.getId()) {
		case R.id.ripple_btn1: {
			if (confirmListener != null) {
				confirmListener.onClick(v, this);
			}
			
		}
			break;
		case R.id.ripple_btn2: {
			if (cancelListener != null) {
				cancelListener.onClick(v, this);
			}
			break;
		}

		}
	}

	@Override
	public void onRippleComplete(RippleView rippleView) {
		// ripple_btn1 maps to the confirm listener and ripple_btn2 to the cancel listener. The
		// dialog is not dismissed here.
		switch (rippleView.getId()) {
		case R.id.ripple_btn1: {
			if (confirmListener != null) {
				confirmListener.onClick(rippleView, this);
			}
			
		}
			break;
		case R.id.ripple_btn2: {
			if (cancelListener != null) {
				cancelListener.onClick(rippleView, this);
			}
			break;
		}

		}

	}
}
