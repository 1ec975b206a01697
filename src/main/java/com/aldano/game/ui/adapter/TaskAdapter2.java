/*
 * Binds each Task to an item_task_dialog row showing the task name and its credits with a plus
 * sign. The base adapter passes each list element to onBindViewHolder as an Object, and it must be
 * a Task for the cast to succeed.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Task;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Daily tasks in the task dialog.
 */
public class TaskAdapter2 extends BaseRecyclerAdapter {

    private final Context context;

    public TaskAdapter2(Context context, List<Task> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        Task item = (Task) data;
        // The name is reset on every bind, so recycled rows never keep another task's name.
        h.tv_name.setText(item.name);
        // For example, credits of 10 give "+10"; the leading string turns the number into text.
        h.tv_credits.setText("+" + item.credits);
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_name;
        TextView tv_credits;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_credits = (TextView) itemView.findViewById(R.id.tv_credits);
        }
    }
}
