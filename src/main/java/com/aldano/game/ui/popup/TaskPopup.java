/*
 * Fills in a task item's name and remark and closes from its close button or from a touch outside.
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
import com.aldano.game.server.entry.IntegralTask;

/**
 * Details of one integral task: its name and what it asks for.
 */
public class TaskPopup extends PopupWindow {

    /**
     * item must be non-null, since its name and remark are read straight into the text views.
     * There is no show helper here, so callers place the popup themselves, for example with
     * showAtLocation.
     */
    public TaskPopup(Context context, IntegralTask.Item item) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_task, null);
        ((TextView) contentView.findViewById(R.id.tv_task_name)).setText(item.name);
        ((TextView) contentView.findViewById(R.id.tv_task_remark)).setText(item.remark);
        contentView.findViewById(R.id.tv_task_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
