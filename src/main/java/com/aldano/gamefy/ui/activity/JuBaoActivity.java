/*
 * Lets the user pick one or more report reasons and submit them. initView reads the type extra,
 * fetches the reasons for that type into mData through API_Home.getReportList, and lists them with
 * JubaoAdapter. Event 36897 restyles the send button according to whether any reason is selected.
 * The send button joins the selected names with "#" and posts them with the target id through
 * API_User.report, then finishes whatever the result.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Home;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.JubaoEntry;
import com.aldano.gamefy.ui.adapter.JubaoAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JuBaoActivity extends BaseActivity {

    private WrapRecyclerView rc_content;
    private JubaoAdapter mAdapter;
    private List<JubaoEntry> mData = new ArrayList<>();
    /**
     * Report type from the "type" extra, default 0. It is used both to fetch the reason list and
     * in the report request.
     */
    private int type;

    /**
     * An int id is stored under "aid" and a long id under "aid1". onClick reads "aid" first and
     * falls back to "aid1".
     */
    public static void start(Context context, int type, int aid) {
        Intent intent = new Intent(context, JuBaoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("aid", aid);
        context.startActivity(intent);
    }

    public static void start(Context context, int type, long id) {
        Intent intent = new Intent(context, JuBaoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("aid1", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status and navigation flags are set before super.onCreate; the status
        // bar colour is applied after it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        GamefyApp.setStatusBarColor2(this, R.color.white);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jubao;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                // Gathers the selected reasons, putting "#" after each name, so picking A and B
                // gives "A#B#".
                List<JubaoEntry> entries = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                for (JubaoEntry bean : mAdapter.getDataList()) {
                    if (bean.isSelect()) {
                        entries.add(bean);
                        sb.append(bean.getName()).append("#");
                    }
                }
                // With nothing selected a toast is shown and no request is sent.
                if (entries.size() == 0) {
                    ToastUtils.showToast("请选择");
                    return;
                }
                String sb2 = sb.toString();
                // An int of 0, whether the extra is missing or the long overload was used, falls
                // back to the long "aid1" extra. If that is also absent, aid stays "0".
                String aid = getIntent().getIntExtra("aid", 0) + "";
                if ("0".equals(aid)) {
                    aid = getIntent().getLongExtra("aid1", 0) + "";
                }
                API_User.ins().report("http", UserManager.ins().getUid(), aid, type, sb2, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int status, String msg, int taskId, boolean isCache) {
                        if (status == 200) {
                            ToastUtils.showToast(GamefyApp.getResString(R.string.report_success));
                        } else {
                            ToastUtils.showToast(msg);
                        }
                        // The screen finishes after either outcome, so a failed report is not
                        // retried from here.
                        finish();
                        return false;
                    }
                });
                break;
        }
    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        rc_content = (WrapRecyclerView) findViewById(R.id.rc_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(JuBaoActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_content.setLayoutManager(layoutManager);
        rc_content.setHasFixedSize(false);
        rc_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new JubaoAdapter(JuBaoActivity.this, mData);
        rc_content.setAdapter(mAdapter);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        API_Home.ins().getReportList(JuBaoActivity.class.getSimpleName(), type, new ResponseCallback() {
            @Override
            public boolean onResponse(Object data, int taskId, String error_msg, int whatId, boolean isCache) {
                // taskId 0 carries the response bytes, and -1 is treated as failure and closes the
                // screen. Any other taskId is ignored.
                if (taskId == 0) {
                    if (data != null && data instanceof byte[]) {
                        try {
                            // The bytes are decoded with the platform default charset and parsed
                            // as an object holding "status" and "data".
                            JSONObject json = new JSONObject(new String((byte[]) data));
                            int stauts = json.optInt("status", -1);
                            JSONArray jsonArray = json.optJSONArray("data");
                            // A 200 with a missing or empty "data" array still notifies the
                            // adapter, which leaves an empty list on screen.
                            if (stauts == 200) {
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.optJSONObject(i);
                                        // Each array item is mapped to a JubaoEntry with Gson and
                                        // appended to mData.
                                        JubaoEntry bean = new Gson().fromJson(object.toString(), JubaoEntry.class);
                                        mData.add(bean);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast("数据异常");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast("数据异常");
                            finish();
                        }
                    }
                }else if(taskId == -1){
                    ToastUtils.showToast("数据异常");
                    finish();
                }
                return false;
            }
        });
        // Removed again in onDestroy.
        EventManager.ins().registListener(36897, eventListener);
    }


    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int e, int arg1, int arg2, Object o) {
            switch (e) {
                case 36897:
                    // Any selected entry switches the button to bg_tousu_send2 and returns early.
                    // Reaching the lines after the loop means nothing is selected, so the button
                    // gets bg_tousu_send.
                    for (JubaoEntry bean : mData) {
                        if (bean.isSelect()) {
                            TextView tv_send = (TextView) findViewById(R.id.tv_send);
                            tv_send.setBackgroundResource(R.drawable.bg_tousu_send2);
                            return;
                        }
                    }
                    TextView tv_send = (TextView) findViewById(R.id.tv_send);
                    tv_send.setBackgroundResource(R.drawable.bg_tousu_send);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(36897, eventListener);
    }
}
