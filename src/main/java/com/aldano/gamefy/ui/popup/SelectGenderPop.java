/*
 * Bottom sheet for choosing gender, which show() places at the bottom of the anchor's window. A
 * male or female tap reports 0 or 1 to the OnGenderSelectListener, if set, then dismisses. Cancel
 * only dismisses. Showing dims the host window to half alpha and dismiss restores full alpha, so
 * the context must be an Activity for the casts in setWindowAlpha to work.
 */
package com.aldano.gamefy.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;

/**
 * 这是用于选择性别的<code>PopupWindow</code>。
 */
public class SelectGenderPop extends PopupWindow implements View.OnClickListener {
	// region 属性
	private Button maleButton;
	private Button femaleButton;
	private Button cancelButton;

	private OnGenderSelectListener genderListener;
	private View contentView;
	private Context context;

	// endregion

	public interface OnGenderSelectListener {
		/**
		 * type is 0 for the male button and 1 for the female button.
		 */
		void onGenderSelected(int type);
	}

	// region 构造

	/**
	 * 初始化一个新的<code>SelectGenderPop</code>。<code>SelectGenderPop</code>为底部弹出选择性别。
	 * 
	 */
	public SelectGenderPop(Context context) {
		super(context);
		this.context = context;
		this.setWidth(GamefyApp.getScreenWidth());
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable());
		
		contentView = LayoutInflater.from(context).inflate(R.layout.pop_select_gender, null);
		this.setContentView(contentView);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		maleButton = (Button) contentView.findViewById(R.id.btn_male);
		femaleButton = (Button) contentView.findViewById(R.id.btn_female);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

		femaleButton.setOnClickListener(this);
		maleButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	// endregion

	// region 事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_male:
			if (genderListener != null) {
				// The listener runs before dismiss, so the window is still dimmed during the
				// callback.
				genderListener.onGenderSelected(0);
			}
			this.dismiss();
			break;
		case R.id.btn_female:
			if (genderListener != null) {
				genderListener.onGenderSelected(1);
			}
			this.dismiss();
			break;
		case R.id.btn_cancel:
			this.dismiss();
			break;
		}
	}

	@Override
	public void dismiss() {
			super.dismiss();
			// Restores the alpha that show() lowered, so each dismissal through this override
			// undims the activity.
			setWindowAlpha(1.0f);
	}

	public void show(View view) {
		// The guard keeps a repeated call from showing the sheet twice or dimming the window
		// again.
		if (!this.isShowing()) {
			this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			setWindowAlpha(0.5f);
		}
	}
	
	// 设置活动窗口透明度
	public void setWindowAlpha(float alpha) {
		// The cast requires the constructor's context to be an Activity. Alpha applies to the
		// whole window behind the sheet.
		WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
		lp.alpha = alpha;
		((Activity)context).getWindow().setAttributes(lp);
	}

	// endregion

	public View getPopupView() {
		return contentView;
	}

	/**
	 * A null listener is allowed; taps then only dismiss.
	 */
	public void setGenderListener(OnGenderSelectListener listener) {
		this.genderListener = listener;
	}
}
