/*
 * Bottom-anchored popup listing tasks in a horizontal row, with a reward text and one action
 * button. The constructor stores its inputs, sets the layout, wires the views and then binds data,
 * in that order, because bindData reads the views. The button label reflects login state at
 * construction. Its click checks login again, opens IntegralTaskActivity for signed-in users or
 * PhoneLoginActivity otherwise, and then closes the dialog.
 */
package com.aldano.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.Task;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.game.ui.activity.IntegralTaskActivity;
import com.aldano.game.ui.activity.setting.PhoneLoginActivity;
import com.aldano.game.ui.adapter.TaskAdapter2;

import java.util.List;

public class TaskDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private RecyclerView taskList;
    private Button actionButton;
    private List<Task> tasks;
    private String reward;
    private TextView rewardView;
    private TaskAdapter2 adapter;

    public TaskDialog(Context context, List<Task> tasks, String _reward){
        super(context, R.style.CommonDialog);

        // Both dimensions wrap the content, unlike the full-width dialogs in this package. The
        // gravity below pins the dialog to the bottom centre.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;

        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setAttributes(getWindow().getAttributes());

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.context = context;
        this.tasks = tasks;
        this.reward = _reward;

        setContentView(R.layout.dialog_task);

        initViews();
        bindData();
    }

    private void initViews(){
        rewardView = (TextView)findViewById(R.id.tv_reward);
        taskList = (RecyclerView)findViewById(R.id.rv_task);
        actionButton = (Button) findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal orientation lays the task items side by side, and the row scrolls sideways
        // when they overflow.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        taskList.setLayoutManager(layoutManager);
    }

    private void bindData(){
        if (UserManager.ins().isLogin()){
            actionButton.setText(context.getString(R.string.task_pop_button_to_view));
        }else{
            actionButton.setText(context.getString(R.string.task_pop_button_login));
        }

        // A null list leaves the RecyclerView without an adapter and the reward text unset, even
        // when a reward was passed in.
        if (tasks != null){
            adapter = new TaskAdapter2(context, tasks);
            taskList.setAdapter(adapter);
            rewardView.setText(reward);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_action:{
                // Login is checked again here rather than trusting the label, so a login completed
                // while the dialog is open leads to the task screen.
                if (UserManager.ins().isLogin()){
                    IntegralTaskActivity.start(context);
                }else{
                    PhoneLoginActivity.launch(context);
                }
                dismiss();
            }
            break;
        }
    }
}
