/*
 * Shows the system message screen, whose list always sits in its empty state. initView wires the
 * back button and the title, then wraps the ListView in an EmptyLayout with both the empty and the
 * error buttons hidden, and shows the empty text. No adapter is ever set, and initData loads
 * nothing.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.EmptyLayout;

/**
 * 系统消息界面. No message request exists for it, so the list shows its empty state.
 */
public class MessageActivity extends BaseActivity {
    private static final String TAG = "MessageActivity";

    private ListView messageList;
    private EmptyLayout emptyLayout;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        // The back button has no listener of its own. It goes through onClick, which calls
        // onBackPressed.
        findViewById(R.id.ib_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.message_title);
        messageList = (ListView) findViewById(R.id.lv_message);

        emptyLayout = new EmptyLayout(this, messageList);
        emptyLayout.setEmptyButtonShow(false);
        emptyLayout.setErrorButtonShow(false);
        emptyLayout.setEmptyText(getString(R.string.message_list_empty));
        // This is called every time, with no data check, because the list never receives items.
        emptyLayout.showEmpty();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }
}
