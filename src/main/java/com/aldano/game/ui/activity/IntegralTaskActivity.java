/*
 * Shows the points-task list in a pull-to-refresh RecyclerView. loadTaskList runs on every
 * onResume, on each pull-down and on the empty-layout retry, and sends one request tagged TAG.
 * taskCallback ends the refresh, rebuilds task.taskList as up to two groups from the "everyday"
 * and "once" arrays, fills each group through addTaskItems, then shows the empty state or hands
 * the list to the adapter. showTaskPopup dims the window while a TaskPopup is open and restores it
 * on dismiss. onDestroy cancels any pending request by TAG.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Task;
import com.aldano.game.server.entry.IntegralTask;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.TaskAdapter;
import com.aldano.game.ui.popup.TaskPopup;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.HorizontalDividerItemDecoration;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralTaskActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, PtrHandler {
    /**
     * The full class name, used as the request tag so onDestroy can cancel pending requests.
     */
    public static final String TAG = IntegralTaskActivity.class.getName();
    private WrapRecyclerView recyclerView;        //任务列表
    private TaskAdapter adapter;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;//加载更多布局
    private EmptyLayout emptyLayout;
    /**
     * Created on the first successful response and reused after that; its taskList is cleared
     * rather than replaced, so the same list object is passed to the adapter on each load.
     */
    private IntegralTask task;
    TaskPopup taskPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coins_detail;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, IntegralTaskActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {

        RippleView backRipple = (RippleView) findViewById(R.id.ripple_set_back);
        backRipple.setOnRippleCompleteListener(this);

        TextView titleTV = (TextView) findViewById(R.id.title_tx);
        titleTV.setText(getResources().getString(R.string.integral_task));

        //设置下拉刷新和加载更多
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_circle);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The EmptyLayout covers the refresh layout and shows loading until the first response
        // arrives.
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.setEmptyText(getString(R.string.empty_data));
        emptyLayout.showLoading();
        //刷新控件属性配置
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);

        //加载更多配置
        loadMoreContainer.useDefaultFooter(8);
        // Automatic load-more is off, and the container is marked finished right away, so the
        // whole list comes from one request.
        loadMoreContainer.setAutoLoadMore(false);
        loadMoreContainer.loadMoreFinish(true, false);

        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                emptyLayout.showLoading();
                loadTaskList();
            }
        });

        //recyclerView设置
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // A transparent 10dp gap between rows, converted with the screen density; for example,
        // density 3.0 gives a 30px gap.
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.transparent)).size((int) (10 * ScreenUtil.getDensity())).build();
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter starts with no data until taskCallback supplies the list.
        adapter = new TaskAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData does nothing, so this is also where the first load happens; each later resume
        // reloads the list.
        loadTaskList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when recyclerView is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The pull header is closed by refreshComplete in taskCallback, whether the request
        // succeeds or fails.
        loadTaskList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
        }

    }

    /**
     * 添加任务到item
     */
    private void addTaskItems(JSONArray items, IntegralTask.TaskItem item) {
        // Each element is turned back into a JSON string and parsed by Gson into an Item, then
        // appended to the group's taskItemList; an element that throws JSONException is printed
        // and skipped, and the loop goes on.
        for (int i = 0; i < items.length(); i++) {
            try {
                String taskDataString = items.get(i).toString();
                IntegralTask.Item taskItem = new Gson().fromJson(taskDataString, IntegralTask.Item.class);
                item.taskItemList.add(taskItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示任务
     */
    public void showTaskPopup(IntegralTask.Item item) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is dimmed to 40% alpha; only the dismiss listener below sets it back to 1.0.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        taskPopup = new TaskPopup(IntegralTaskActivity.this, item);
        taskPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置Activity为正常透明度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // The popup is centred over the containerall view with no offset.
        taskPopup.showAtLocation((View) findViewById(R.id.containerall),
                Gravity.CENTER, 0, 0);

    }

    JsonResponseCallback taskCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject data, int errorNo, String errorMsg, int cacheCode, boolean bFromCache) {
            // The refresh is ended first, so the pull header closes on both the success path and
            // the error path.
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
            if (errorNo == 200 && data != null) {
                if (task == null) {
                    task = new IntegralTask();
                } else {
                    // Old groups are removed so that a reload does not append duplicates.
                    task.taskList.clear();
                }
                List<IntegralTask.TaskItem> taskList = task.taskList;
                // optJSONArray returns null when the key is missing or is not an array, and that
                // case skips the group.
                JSONArray everyday = data.optJSONArray("everyday");
                if (everyday != null && everyday.length() > 0) {
                    // The task.new form is needed because TaskItem is an inner class bound to the
                    // task instance.
                    IntegralTask.TaskItem type = task.new TaskItem();
                    type.taskTypeName = getString(R.string.integral_task);
                    addTaskItems(everyday, type);
                    // A group is added only when its array is non-empty; the order is everyday
                    // first, then once.
                    taskList.add(type);
                }
                JSONArray once = data.optJSONArray("once");
                if (once != null && once.length() > 0) {
                    IntegralTask.TaskItem type = task.new TaskItem();
                    type.taskTypeName = "新手任务";
                    addTaskItems(once, type);
                    taskList.add(type);
                }
                // With both arrays missing or empty, the list is empty and the empty state is
                // shown without updating the adapter.
                if (taskList.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                    adapter.updateData(task.taskList);
                }
            } else {
                //显示空布局
                emptyLayout.showEmptyOrError(errorNo);
                ToastUtil.show(errorMsg);
            }
            return false;
        }
    };

    public void loadTaskList() {
        // The request is tagged with TAG so it can be cancelled in onDestroy.
        API_Task.ins().getTaskList(TAG, taskCallback);
    }
}
