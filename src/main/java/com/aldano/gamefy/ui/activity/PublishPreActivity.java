/*
 * Previews a PublishBox passed in the "box" extra: its title, its creation time, and its body,
 * shown next to the current user's avatar and name. The content field holds Items JSON, which Gson
 * parses and csLayout renders as HTML. It also fetches the navigation list and stores, in tag, a
 * Game.Tag for the entry whose id equals the box's template id.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.Items;
import com.aldano.gamefy.server.entry.NaviEntry;
import com.aldano.gamefy.server.entry.PublishBox;
import com.aldano.gamefy.ui.view.MixedTextImageLayout;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishPreActivity extends BaseActivity {

    private static final String TAG = "PublishPreActivity";

    /**
     * initData reads the box back with getSerializableExtra, so it has to travel as a Serializable
     * extra.
     */
    public static void start(Context context, PublishBox box) {
        Intent intent = new Intent(context, PublishPreActivity.class);
        intent.putExtra("box", box);
        context.startActivity(intent);
    }

    private MixedTextImageLayout csLayout;
    private TextView txtTitle;
    private RoundedImageView ivAvatar;
    private TextView txtNick;
    private TextView txtTime;
    private Game.Tag tag;
    private String content;
    private String title;
    private int templateId;
    private PublishBox mData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_pre;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        csLayout = (MixedTextImageLayout) findViewById(R.id.textimageLayout);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        ivAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        txtNick = (TextView) findViewById(R.id.tv_nick);
        txtTime = (TextView) findViewById(R.id.tv_post_time);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The screen must be started with the box extra, as start does, because the lines that
        // follow dereference mData.
        mData = (PublishBox) getIntent().getSerializableExtra("box");
        content = mData.getContentApp();
        Items items = new Gson().fromJson(content, Items.class);
        title = mData.getTitle();
        templateId = mData.getTemplate();
        txtTitle.setText(title);
        ImageLoader.getInstance().loadImage(this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar, ivAvatar);
        txtNick.setText(UserManager.ins().getName());
        // ctime is in seconds. The long 1000L keeps the product from overflowing int, which would
        // happen once the seconds value passes about 2.1 million.
        txtTime.setText(TimeUtil.formatDate3(this, mData.getCtime() * 1000L));
        csLayout.setContent(csLayout.itemsToHtml(items));

        API_Information.ins().getNavic(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int i, String s, int i1, boolean b) {
                // Scans every navi entry, and if several ids match, the last one wins. tag stays
                // null when the request fails or nothing matches.
                if (i == 200 && jsonObject != null) {
                    JSONArray array = jsonObject.optJSONArray("navi");
                    for (int j = 0; j < array.length(); j++) {
                        NaviEntry navi = new Gson().fromJson(array.optJSONObject(j).toString(), NaviEntry.class);
                        if (navi.getNaviId() == templateId) {
                            tag = new Game.Tag();
                            tag.setTid(navi.getNaviId());
                            tag.setName(navi.getName());
                        }
                    }
                }
                return false;
            }
        });
    }
}
