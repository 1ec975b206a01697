/*
 * Lists the tags a post can be filed under and returns the chosen one through EventManager.
 * initView builds a vertical list, shows a loading dialog and requests the navigation list. Each
 * entry with a nonzero id becomes a Game.Tag in the list. Tapping a row sends event 12311 carrying
 * that tag, then closes the screen.
 */
package com.aldano.gamefy.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.NaviEntry;
import com.aldano.gamefy.ui.adapter.PublishTagAdapter;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishTagActivity extends BaseActivity {

    private static final String TAG = "PublishTagActivity";
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list object, so adding to it and calling
     * notifyDataSetChanged shows the new rows.
     */
    private List<Game.Tag> tags = new ArrayList<>();
    private ImageView ivBack;
    private PublishTagAdapter tagAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_tag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        tagAdapter = new PublishTagAdapter(tags);
        recyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // The chosen tag goes to whichever listener is registered for 12311, and the
                // screen closes.
                EventManager.ins().sendEvent(12311, 0, 0, tags.get(position));
                finish();
            }
        });
        showLoadingDialog();

        API_Information.ins().getNavic(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int i, String s, int i1, boolean b) {
                // The dialog is dismissed first so that it closes whatever the outcome of the
                // request.
                hideLoadingDialog();
                if (i == 200 && jsonObject != null) {
                    JSONArray array = jsonObject.optJSONArray("navi");
                    for (int j = 0; j < array.length(); j++) {
                        NaviEntry navi = new Gson().fromJson(array.optJSONObject(j).toString(), NaviEntry.class);
                        // Entries with id 0 are left out of the list.
                        if (navi.getNaviId() != 0) {
                            Game.Tag tag = new Game.Tag();
                            tag.setTid(navi.getNaviId());
                            tag.setName(navi.getName());
                            tags.add(tag);
                        }
                    }
                    tagAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
}
