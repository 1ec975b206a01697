/*
 * Builds a horizontal strip of text buttons in code, one for each entry of ACTIONS, and uses the
 * entry's index as its action type. Every click goes through onAction, which does the built-in
 * copy when needed, notifies the listener and then closes the bar. show measures the strip so it
 * can place it centred above the anchor.
 */
package com.aldano.gamefy.ui.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.utils.ToastUtils;

/**
 * Small bar over a comment with three actions: reply (0), copy (1) and report (2). Copy puts the
 * comment text on the clipboard itself; every action is also passed to the listener and closes
 * the bar.
 */
public class CommentActionPop extends PopupWindow {

    public interface ActionClickListener {
        void onClick(int actionType);
    }

    /**
     * The order of these labels fixes the action numbers that listeners receive and that onAction
     * tests, so reordering them changes the meaning of each type.
     */
    private static final String[] ACTIONS = {"回复", "复制", "举报"};

    private final String text;
    private final Context context;
    private ActionClickListener listener;

    public CommentActionPop(String text, Context context) {
        this.text = text;
        this.context = context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xE0333333);
        // The padding is 10dp converted to pixels by the screen density; items get twice as much
        // padding left and right as top and bottom.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < ACTIONS.length; i++) {
            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            final int type = i;
            TextView item = new TextView(context);
            item.setText(ACTIONS[i]);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(type);
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Setting a background drawable together with outside-touchable lets a touch outside the
        // bar close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnActionClickListener(ActionClickListener listener) {
        this.listener = listener;
    }

    /** Shows the bar centred above the anchor. */
    public void show(View anchor) {
        View content = getContentView();
        // The content is not laid out before the first show, so it is measured unconstrained here
        // to get its size. For example, an anchor 300 wide and a bar 200 wide give xOff (300 −
        // 200) / 2 = 50.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // showAsDropDown places the bar under the anchor's bottom edge, so moving it up by the
        // anchor's height plus the bar's height puts it just above the anchor.
        int yOff = -(anchor.getHeight() + content.getMeasuredHeight());
        showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * The copy happens before the listener is called, and dismiss always runs last, even when no
     * listener is set.
     */
    private void onAction(int type) {
        if (type == 1) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("comment", text));
                ToastUtils.showToast("已复制");
            }
        }
        if (listener != null) {
            listener.onClick(type);
        }
        dismiss();
    }
}
