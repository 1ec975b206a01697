/*
 * Flattens task groups into one row list: each TaskItem group is followed by the entries of its
 * taskItemList. The view type comes from each row's class. The constructor and updateData both
 * rebuild the list through fill, and updateData then refreshes the view. onCreateViewHolder picks
 * the header or task layout by that type, and onBindViewHolder fills whichever holder it gets.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.IntegralTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Integral tasks by group: a header row with the group's name, then one row per task.
 */
public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_TASK = 1;

    private final Context context;
    /**
     * Holds TaskItem headers and IntegralTask.Item tasks mixed together, so a RecyclerView
     * position indexes this list directly.
     */
    private final List<Object> rows = new ArrayList<>();

    public TaskAdapter(Context context, List<IntegralTask.TaskItem> groups) {
        this.context = context;
        fill(groups);
    }

    /**
     * fill runs before the refresh so the view reads the new rows.
     */
    public void updateData(List<IntegralTask.TaskItem> groups) {
        fill(groups);
        notifyDataSetChanged();
    }

    /**
     * Clears first, so repeated calls replace rows instead of appending. For example, group A with
     * 2 tasks and group B with 1 gives [A, a1, a2, B, b1], five rows. Null groups give an empty
     * list, and each group's taskItemList must be non-null because it goes straight to addAll.
     */
    private void fill(List<IntegralTask.TaskItem> groups) {
        rows.clear();
        if (groups == null) {
            return;
        }
        for (IntegralTask.TaskItem group : groups) {
            rows.add(group);
            rows.addAll(group.taskItemList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a TaskItem is treated as a task and is later cast to
        // IntegralTask.Item.
        return rows.get(position) instanceof IntegralTask.TaskItem ? TYPE_GROUP : TYPE_TASK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_task_group, parent, false));
        }
        return new TaskHolder(LayoutInflater.from(context).inflate(R.layout.item_task, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // The holder class follows from the view type of this same row, so the cast in each branch
        // matches the row's kind.
        if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).tv_group.setText(((IntegralTask.TaskItem) row).taskTypeName);
        } else {
            IntegralTask.Item item = (IntegralTask.Item) row;
            TaskHolder h = (TaskHolder) holder;
            h.tv_name.setText(item.name);
            h.tv_remark.setText(item.remark);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        TextView tv_group;

        GroupHolder(View itemView) {
            super(itemView);
            tv_group = (TextView) itemView.findViewById(R.id.tv_group);
        }
    }

    static class TaskHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_remark;

        TaskHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
        }
    }
}
