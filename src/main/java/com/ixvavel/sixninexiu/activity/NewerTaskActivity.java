/*
 * Shows the signed-in user's newbie task list and lets them claim rewards behind an image captcha.
 * Each onStart fetches the tasks with the user's token, parses them with Gson and hands them to
 * setData, which builds a TaskAdapter and a click handler keyed on row position. Claiming runs
 * getAuthentic to fetch a captcha image URL, then showAuthenticDialog to display it, then drawCoin
 * to send the typed code. On success drawCoin sets the row's draw flag to "2" and redraws the
 * list. The loading dialog, the reusable captcha dialog, and its refresh button and input field
 * live in fields shared by these callbacks.
 */
package com.ixvavel.sixninexiu.activity;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.TaskInfo;
import com.ixvavel.sixninexiu.common.StatusBarTintManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewerTaskActivity extends FragmentActivity {

    /**
     * Task list from the last load. The adapter holds this same list, so drawCoin can change an
     * entry by its position and the row shows the change.
     */
    private ArrayList<TaskInfo> list;
    private TaskAdapter taskAdapter;
    private int dialogWidth;
    /**
     * Created on the first captcha request and reused after that; refresh and editText point into
     * its content view.
     */
    private Dialog authticDialog = null;
    private ImageView refresh = null;
    private EditText editText = null;
    /**
     * Loading spinner shown while the captcha URL is fetched; showDialog creates it the first time
     * it is needed.
     */
    private Dialog dialog;
    private StatusBarTintManager mTintManager;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window refuses the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Passing false clears the translucent-status flag on this window.
            setTranslucentStatus(false);
        }
        mTintManager = new StatusBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.status_bar_color);
        setContentView(R.layout.ns_newertask);
        // Captcha dialog width is 60% of the screen width; for example, a 1080 px wide display
        // gives 1080 / 10 * 6 = 648.
        dialogWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() / 10.0f * 6);

        initTitleBar();
        listView = (ListView) findViewById(R.id.tasklist);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every onStart, so coming back from a task screen such as profile editing
        // shows fresh finish and draw states.
        loadTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.reportException(NewerTaskActivity.this);
        StatisticsHelper.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.reportError(this);
        StatisticsHelper.onResume(this);
        // Turns rows back on after the click handler turned them off to launch a task screen.
        listView.setEnabled(true);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title)).setText("新手任务");
        ((ImageView) findViewById(R.id.left_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
    }

    /**
     * 开始 执行加载任务
     */
    protected void loadTask() {

        AsyncHttpClient httpClient = new NSHttpClient();
        httpClient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("token", NineShowApplication.mUserInfo.getToken());
        params.put("tasktype", "1");

        httpClient.get("https://api.liveapp.example/user/getusertask", params,
                new BaseJsonHttpResponseHandler<TaskResultInfo>() {

                    @Override
                    protected TaskResultInfo parseResponse(String rawJsonData,
                                                           boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        TaskResultInfo resultInfo = null;
                        // When the body is not valid JSON for TaskResultInfo, the method returns
                        // null instead of throwing, so onSuccess gets a null result.
                        try {

                            resultInfo = gson.fromJson(rawJsonData,
                                    TaskResultInfo.class);

                        } catch (com.google.gson.JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        return resultInfo;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, TaskResultInfo result) {
                        // A null result or null data passes null to setData, which leaves the
                        // current adapter on screen.
                        setData(result == null ? null : result.getData());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          TaskResultInfo errorResponse) {

                        throwable.printStackTrace();
                    }

                });
    }

    /**
     * Claims the reward for taskid using the typed captcha code and the captcha's t value.
     * position indexes list in the same order as the adapter rows, so the correct row gets marked
     * as claimed.
     */
    protected void drawCoin(final String taskid, final int position,
                            String authcode, String t) {

        AsyncHttpClient httpClient = new NSHttpClient();
        httpClient.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("token", NineShowApplication.mUserInfo.getToken());
        params.put("taskid", taskid);
        params.put("authcode", authcode);
        params.put("t", t);
        httpClient.get("https://api.liveapp.example/user/new_finishtask", params,
                new BaseJsonHttpResponseHandler<String>() {

                    @Override
                    protected String parseResponse(String rawJsonData,
                                                   boolean isFailure) throws Throwable {
                        String result = null;
                        // Turns the reply into "200" when code is 200, or into the server message
                        // otherwise. A parse error or missing key leaves null, which onSuccess
                        // handles the same as an empty message.
                        try {
                            JSONObject json = new JSONObject(rawJsonData);
                            int code = json.getInt("code");
                            result = 200 == code ? "200" : json
                                    .getString("message");

                        } catch (Exception e) {

                        }
                        return result;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, String response) {
                        if ("200".equals(response)) {

                            if (list != null) {
                                // Any draw value other than "1" makes getView show 已领取 and hide
                                // the claim button.
                                list.get(position).setDraw("2");
                            }

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (taskAdapter != null) {
                                        taskAdapter.notifyDataSetChanged();
                                    }

                                }
                            });

                            CommonUtil2.showToast("领取奖励成功！");
                            // The captcha dialog closes only on success, so a wrong code leaves it
                            // open for another try.
                            if (null != authticDialog && authticDialog.isShowing()) {
                                authticDialog.dismiss();
                            }

                        } else {
                            // An empty or null message, as after a parse failure, shows the
                            // error-limit text.
                            CommonUtil2.showToast(TextUtils.isEmpty(response) ? "已超出今天错误次数限制！"
                                    : response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          String errorResponse) {

                        throwable.printStackTrace();
                        CommonUtil2.showToast("网络连接超时，请重试！");
                    }
                });
    }

    /**
     * Stores the list, then builds a new adapter and click listener from it. With null, the screen
     * does not change, but list becomes null, so drawCoin skips marking the row.
     */
    private void setData(ArrayList<TaskInfo> list) {
        this.list = list;
        if (list != null) {

            // 显示任务列表
            taskAdapter = new TaskAdapter(list);
            listView.setAdapter(taskAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Only unfinished tasks (finish "1") respond to clicks, and the row position
                    // picks the target screen. Row 1 opens profile editing, rows 5 and 6 open the
                    // task page, and other rows do nothing.
                    if (taskAdapter.getTaskInfo(position).getFinish()
                            .equals("1")) {

                        switch (position) {

                            case 1:
                                // With no signed-in user, this sends them to login instead of
                                // profile editing.
                                if (NineShowApplication.mUserInfo == null) {
                                    CommonUtil2
                                            .toLogin(NewerTaskActivity.this);
                                } else {
                                    Intent intent = new Intent(
                                            NewerTaskActivity.this,
                                            EditUserInfoActivity.class);
                                    startActivity(intent);
                                    // The list stays off until onResume turns it back on, so
                                    // repeated taps cannot open the screen twice.
                                    listView.setEnabled(false);
                                }

                                break;

                            case 5:
                            case 6:
                                CommonUtil2.startTaskPage(NewerTaskActivity.this);
                                listView.setEnabled(false);
                                break;
                            default:
                                break;
                        }
                    }
                }

            });

        }
    }

    /**
     * Keeps the title text before its first comma; for example, "abc,10" gives "abc". The title
     * must contain a comma, because otherwise indexOf returns -1 and substring(0, -1) throws.
     */
    private String dealTaskName(String string) {
        String taskname = string.substring(0, string.indexOf(","));
        return taskname;
    }

    /**
     * Fetches a new captcha, whose data field is an image URL, and opens the captcha dialog with
     * it. This serves both the first claim and the refresh button. Every non-success path closes
     * the loading dialog and turns refresh back on. On success, showAuthenticDialog turns refresh
     * back on once the image finishes loading.
     */
    private void getAuthentic(final String taskid, final int position) {
        AsyncHttpClient httpClient = new NSHttpClient();
        httpClient.setURLEncodingEnabled(false);
        httpClient.get("https://api.liveapp.example/api/getverifyimg/getImg",
                new RequestParams(), new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Turns refresh off while a request is in flight so taps cannot pile up
                        // requests. refresh is null until the dialog is first built.
                        if (refresh != null) {
                            refresh.setEnabled(false);
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        cancleDialog();
                        if (responseString != null) {
                            try {
                                JSONObject json = new JSONObject(responseString);
                                // optInt gives 0 when code is missing or not a number, which falls
                                // into the failure branch.
                                int code = json.optInt("code");
                                if (200 == code) {
                                    showAuthenticDialog(json.optString("data"),
                                            taskid, position);
                                } else {
                                    CommonUtil2.showToast("获取验证码失败，请重试！");
                                    if (refresh != null) {
                                        refresh.setEnabled(true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtil2.showToast("获取验证码失败，请重试！");
                                if (refresh != null) {
                                    refresh.setEnabled(true);
                                }
                            }
                        } else {
                            CommonUtil2.showToast("获取验证码失败，请重试！");
                            if (refresh != null) {
                                refresh.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        cancleDialog();
                        CommonUtil2.showToast("网络连接超时");
                        if (refresh != null) {
                            refresh.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Shows the captcha image at url in the reusable dialog and connects its buttons to this task.
     * The url must contain "t=". Confirm sends the text after it as t; for example, "…?t=123"
     * sends "123". Without "t=", split returns one element and index 1 throws.
     */
    private void showAuthenticDialog(final String url, final String taskid,
                                     final int position) {
        ImageView authenticcode = null;
        TextView confirm = null;
        // The first call builds the dialog and keeps refresh and editText in fields. Later calls
        // look up the image and confirm views again and clear the previous input.
        if (authticDialog == null) {
            authticDialog = new Dialog(this);
            authticDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            authticDialog.show();
            Window window = authticDialog.getWindow();
            View view = LayoutInflater.from(this).inflate(
                    R.layout.ns_authenticcode_layout, null);
            authenticcode = (ImageView) view.findViewById(R.id.authenticcode);
            refresh = (ImageView) view.findViewById(R.id.refresh);
            confirm = (TextView) view.findViewById(R.id.confirm);
            editText = (EditText) view.findViewById(R.id.edittext);

            // Width is fixed to dialogWidth, and height wraps the content.
            window.setContentView(view, new ViewGroup.LayoutParams(dialogWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            authticDialog.show();
            authenticcode = (ImageView) authticDialog.getWindow().findViewById(
                    R.id.authenticcode);
            confirm = (TextView) authticDialog.getWindow().findViewById(
                    R.id.confirm);
            editText.setText("");
        }

        // Rebound on every call, so refresh and confirm always use the current taskid, position
        // and url.
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAuthentic(taskid, position);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the input when the button is tapped, so the current text is sent.
                drawCoin(taskid, position, editText.getText().toString(), url
                        .split("t=")[1]);
            }
        });
        // refresh stays off while the image loads and comes back on when loading fails, completes
        // or is cancelled.
        NineShowApplication.displayImage(authenticcode,
                url, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (refresh != null) {
                            refresh.setEnabled(false);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        if (refresh != null) {
                            refresh.setEnabled(true);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (refresh != null) {
                            refresh.setEnabled(true);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (refresh != null) {
                            refresh.setEnabled(true);
                        }
                    }
                });

    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes; the change
     * applies only once setAttributes writes them back.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Draws each task row with its icon, name, reward, state and claim button, keeping a view
     * holder in the row's tag.
     */
    class TaskAdapter extends BaseAdapter {

        private ArrayList<TaskInfo> tempList = new ArrayList<TaskInfo>();
        private LinearLayout.LayoutParams lParams;

        public TaskAdapter(ArrayList<TaskInfo> list) {
            // Keeps the caller's own list, so setDraw changes made by drawCoin show after
            // notifyDataSetChanged.
            tempList = list;
            lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        public TaskInfo getTaskInfo(int position) {
            // Returns null for a position at or past the end, and when the list is null.
            return tempList != null && position < tempList.size() ? tempList
                    .get(position) : null;
        }

        @Override
        public int getCount() {
            // The last two entries never appear as rows; for example, nine tasks give seven rows,
            // positions 0 to 6.
            return (tempList.size() - 2);
        }

        @Override
        public TaskInfo getItem(int position) {
            return tempList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final TaskInfo info = getItem(position);
            TaskHolder chatHolder = null;

            // Inflates and caches child views only for a new row; a recycled row reuses the holder
            // from its tag.
            if (convertView == null) {

                chatHolder = new TaskHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.ns_newertask_item, null);
                chatHolder.taskName = (TextView) convertView
                        .findViewById(R.id.taskname);
                chatHolder.taskIcon = (ImageView) convertView.findViewById(R.id.iv_task_icon);
                chatHolder.taskState = (TextView) convertView
                        .findViewById(R.id.taskstate);
                chatHolder.taskPrice = (TextView) convertView
                        .findViewById(R.id.taskprice);
                chatHolder.taskBtn = (TextView) convertView
                        .findViewById(R.id.taskbtn);
                chatHolder.bottomGap = convertView.findViewById(R.id.ns_newertask_bottom_gap_layout);
                chatHolder.topGap = convertView.findViewById(R.id.ns_newertask_top_gap_layout);
                chatHolder.taskArrow = convertView.findViewById(R.id.icon_newertask_arrow);
                convertView.setTag(chatHolder);
            } else {

                chatHolder = (TaskHolder) convertView.getTag();
            }

            // Positions 0 to 6 each get their own icon. Any other position keeps whatever icon the
            // view already had.
            setTaskIcon(chatHolder.taskIcon, position);
            // item视图根据position确认布局
            if (position == 0) {
                chatHolder.bottomGap.setVisibility(View.GONE);
                chatHolder.topGap.setVisibility(View.VISIBLE);
                // The first row shows a top gap and no arrow.
                chatHolder.taskArrow.setVisibility(View.INVISIBLE);
            } else if (position == getCount() - 1) { // 底部有间隙，往上没有间隙
                chatHolder.bottomGap.setVisibility(View.VISIBLE);
                chatHolder.topGap.setVisibility(View.GONE);
                chatHolder.taskArrow.setVisibility(View.VISIBLE);
            } else {
                chatHolder.bottomGap.setVisibility(View.GONE);
                chatHolder.topGap.setVisibility(View.GONE);
                chatHolder.taskArrow.setVisibility(View.VISIBLE);
            }

            chatHolder.taskName.setText(dealTaskName(info.getTask_title()));
            // finish "1" means not done: 未完成, with no button. Otherwise, draw "1" means done but
            // not yet claimed: 已完成, with the claim button. Any other draw value means claimed:
            // 已领取, with no button.
            if ("1".equals(info.getFinish())) {
                chatHolder.taskState.setText("未完成");
                chatHolder.taskBtn.setVisibility(View.GONE);
            } else {
                chatHolder.taskBtn.setVisibility(View.VISIBLE);
                if ("1".equals(info.getDraw())) {
                    chatHolder.taskBtn.setVisibility(View.VISIBLE);
                    chatHolder.taskState.setText("已完成");
                } else {
                    chatHolder.taskBtn.setVisibility(View.GONE);
                    chatHolder.taskState.setText("已领取");
                }
            }

            // Set on every bind, because a recycled row would otherwise keep the previous row's
            // task and position.
            chatHolder.taskBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAuthentic's callbacks close the loading dialog shown here.
                    showDialog();
                    getAuthentic(info.getTaskid(), position);
                }
            });

            // The last two shown rows are priced in 九币 and the others in 财富值; with seven rows,
            // positions 5 and 6 use 九币.
            if (position < getCount() - 2) {
                chatHolder.taskPrice.setText(info.getGive_num() + "财富值");
            } else {
                chatHolder.taskPrice.setText(info.getGive_num() + "九币");
            }

            return convertView;
        }

        public void setTaskIcon(final ImageView iconTask, final int position) {
            switch (position) {
                case 0:
                    iconTask.setImageResource(R.drawable.icon_newer_task_01);
                    break;
                case 1:
                    iconTask.setImageResource(R.drawable.icon_newer_task_02);
                    break;
                case 2:
                    iconTask.setImageResource(R.drawable.icon_newer_task_03);
                    break;
                case 3:
                    iconTask.setImageResource(R.drawable.icon_newer_task_04);
                    break;
                case 4:
                    iconTask.setImageResource(R.drawable.icon_newer_task_05);
                    break;
                case 5:
                    iconTask.setImageResource(R.drawable.icon_newer_task_06);
                    break;
                case 6:
                    iconTask.setImageResource(R.drawable.icon_newer_task_07);
                    break;
            }
        }


        /**
         * Child views of one row, cached in its tag so getView skips findViewById for recycled
         * rows.
         */
        public class TaskHolder {

            public TextView taskName;
            public ImageView taskIcon;
            public TextView taskState;
            public TextView taskPrice;
            public TextView taskBtn;
            public View bottomGap;
            public View topGap;
            public View taskArrow;

        }
    }

    /**
     * Gson target for the task list reply: code and data map from the JSON keys of the same names,
     * and data holds the task entries.
     */
    class TaskResultInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String code;

        private ArrayList<TaskInfo> data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public ArrayList<TaskInfo> getData() {
            return data;
        }

        public void setData(ArrayList<TaskInfo> data) {
            this.data = data;
        }

    }

    /**
     * Creates the loading dialog once and reuses it after that.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = CommonUtil2.createLoadingDialog(NewerTaskActivity.this, "", false);
        }
        dialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void cancleDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
