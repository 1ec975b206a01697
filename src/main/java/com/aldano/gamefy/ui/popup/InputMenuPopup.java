/*
 * Shows a full-screen menu popup with three items and reports which item was tapped as 1, 2 or 3.
 * The constructor inflates the layout and wires the items to onClick. It also makes touches on the
 * content view close the popup. onClick dismisses first and then calls the listener if one was
 * set. showAtCorner places the menu at the top right; getMenuView exposes the inflated root to
 * callers.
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
import com.aldano.gamefy.utils.DensityUtil;

public class InputMenuPopup extends PopupWindow implements View.OnClickListener{
    private Context context;
    private View contentView;
    private RelativeLayout item1;
    private RelativeLayout item2;
    private RelativeLayout item3;
    private OnItemSelectListener itemSelectListener;

    public View getMenuView() {
        return contentView;
    }

    public InputMenuPopup(Context context) {
        super(context);
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        // Full-width, full-height window, so the content view spans the screen and can catch
        // touches around the menu items.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_input_menu, null);
        setContentView(contentView);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        item1 = (RelativeLayout)contentView.findViewById(R.id.item_1);
        item2 = (RelativeLayout)contentView.findViewById(R.id.item_2);
        item3 = (RelativeLayout)contentView.findViewById(R.id.item_3);

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        // Touches that reach the content view's own listener close the popup; returning false
        // leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch closes the popup before notifying, so the listener runs with the menu
        // already gone; with no listener the tap only closes it.
        switch (v.getId()) {
            case R.id.item_1:
                dismiss();
                if(itemSelectListener != null){
                    itemSelectListener.onItemSelected(1);
                }
                break;
            case R.id.item_2:
                dismiss();
                if(itemSelectListener != null){
                    itemSelectListener.onItemSelected(2);
                }
                break;
            case R.id.item_3:
                dismiss();
                if(itemSelectListener != null){
                    itemSelectListener.onItemSelected(3);
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showAtCorner(View parent) {
        if (!isShowing()) {
            // Anchors to the top-right of the parent's window, moved 65 dp down; the isShowing
            // guard avoids showing it twice.
            showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, DensityUtil.dp2px(65f, parent.getContext()));
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.itemSelectListener = listener;
    }

    /**
     * Receives 1, 2 or 3 matching item_1, item_2 and item_3.
     */
    public interface OnItemSelectListener{
        void onItemSelected(int id);
    }

}
