/*
 * Delete popup: a sheet as wide as the screen with one delete button, which showBelow drops just
 * under an anchor view. The list position is fixed at construction. Tapping the button dismisses
 * the popup and then passes that position to the OnDeleteListener, if one is set. Any touch that
 * reaches the content view itself also dismisses it.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.DensityUtil;

/**
 * 这是用于删除操作的<code>PopupWindow</code>。
 */
public class DeletePop extends PopupWindow implements View.OnClickListener {
	// region 属性
	private TextView deleteButton;

	private OnDeleteListener deleteListener;
	private View contentView;
	private int position;
	private Context context;

	// endregion

	public interface OnDeleteListener {
		/**
		 * Receives the position given to the constructor, not a value read at tap time.
		 */
		void onDelete(int position);
	}

	// region 构造

	/**
	 * 初始化一个新的<code>DeletePop</code>。<code>DeletePop</code>在锚点视图下方弹出，点击删除时回调位置。
	 * 
	 */
	public DeletePop(Context context,int position) {
		super(context);
		// No setter changes this position, so it stays the same for the whole life of the popup.
		this.position = position;
		this.context = context;
		this.setWidth(GamefyApp.getScreenWidth());
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable());


		contentView = LayoutInflater.from(context).inflate(R.layout.pop_delete, null);
		this.setContentView(contentView);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deleteButton = (TextView) contentView.findViewById(R.id.tv_delete);

		deleteButton.setOnClickListener(this);

		// Any touch delivered to the content view dismisses the popup. Returning false leaves the
		// event unconsumed, so the view's normal handling still sees it.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});


	}

	// endregion

	// region 事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_delete:
				// Dismiss runs before the callback, so the listener is called with the popup
				// already closed.
				this.dismiss();
				if (deleteListener != null) {
					deleteListener.onDelete(position);
				}
				break;
		}
	}


	@Override
	public void dismiss() {
			super.dismiss();
	}

	public void showBelow(View view) {
		if (!this.isShowing()) {
			// The negative y offset of 8 dp pulls the popup up over the anchor's bottom edge. The
			// isShowing check makes a second call a no-op.
			this.showAsDropDown(view, 0, -DensityUtil.dpToPx(8,view.getContext()));
		}
	}
	// endregion

	public View getPopupView() {
		return contentView;
	}

	public void setOnDeleteListener(OnDeleteListener listener){
		this.deleteListener=listener;
	}


}
