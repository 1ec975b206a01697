/*
 * Shows a vertical list of tags fetched from the server and lets the user pick one. initView binds
 * a RecyclerView to the shared tags list, shows the loading dialog and requests the tabs with
 * argument "2". tabCallback parses the JSON array into that same list and refreshes the adapter.
 * On failure it shows title_root, which repeats the request when tapped. Picking a row sends the
 * chosen tag as event 12311 through EventManager and closes the screen.
 */
package com.aldano.game.future.usercenter.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.future.usercenter.adapter.TagListAdapter;
import com.aldano.game.server.api.API_Informatcion;
import com.aldano.game.server.entry.Tabs;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PublishTagActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ImageView ivBack;
    private static final String TAG = "PublishTagActivity";
    private TagListAdapter tagAdapter;
    /**
     * The adapter is built on this exact list instance, so responses must refill it in place
     * rather than assign a new list, or the adapter would keep showing stale rows.
     */
    private List<Tabs.DataBean> tags = new ArrayList<>();
    private View title_root;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_tag;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void initView() {
        ScreenUtil.initScreen(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        title_root = findViewById(R.id.title_root);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        tagAdapter = new TagListAdapter(tags);
        recyclerView.setAdapter(tagAdapter);
        // The position indexes straight into tags, which is valid because the adapter renders that
        // same list.
        tagAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // 通知已选标签
                EventManager.ins().sendEvent(12311, 0, 0, tags.get(position));
                finish();
            }
        });

        // The loading dialog is only raised for this first request; retries from title_root show
        // none, though the callback still calls hideLoadingDialog.
        showLoadingDialog();
        API_Informatcion.ins().tabsSelect(TAG,"2", tabCallback);
        // title_root doubles as a retry area: the callback makes it visible only after a failed
        // response, and a tap re-issues the identical request.
        title_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API_Informatcion.ins().tabsSelect(TAG,"2", tabCallback);
            }
        });
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }


    StringResponseCallback tabCallback = new StringResponseCallback() {

        @Override
        public boolean onStringResponse(String s, int errCode, String errMsg, int id, boolean isCache) {
            // Hidden up front so it stays hidden on success and only the else branch brings it
            // back.
            title_root.setVisibility(View.GONE);
            hideLoadingDialog();
            DLOG.log("打印获取值" + s);

            // Success needs both code 200 and a non-null body; anything else, including a null
            // body with 200, takes the retry path.
            if (errCode == 200 && s != null) {
                Gson gson = new Gson();
                ArrayList<Tabs.DataBean> tabsBeans =
                        gson.fromJson(s, new TypeToken<ArrayList<Tabs.DataBean>>() {
                        }.getType());
                // Parsed tags replace whatever the list already holds.
                tags.clear();
                tags.addAll(tabsBeans);
                // Required because the list was mutated in place; without it the RecyclerView
                // keeps its old item count.
                tagAdapter.notifyDataSetChanged();
            } else {
                title_root.setVisibility(View.VISIBLE);
            }
            return false;
        }
    };
}
