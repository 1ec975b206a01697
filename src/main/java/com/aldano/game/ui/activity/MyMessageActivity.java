/*
 * Shows the system message list through a MessageAdapter wrapped in an EmptyLayout, with a back
 * ripple as the only control.
 */
package com.aldano.game.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.aldano.game.R;
import com.aldano.game.ui.adapter.MessageAdapter;
import com.aldano.game.ui.view.RippleView;
import com.aldano.library.widget.EmptyLayout;

/**
 * 系统消息界面
 */

public class MyMessageActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    private static final String TAG = "MyMessageActivity";

    private RippleView backRipple;
    private ListView messageList;
    private EmptyLayout emptyLayout;

    private MessageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    public void initView() {
        backRipple = (RippleView) findViewById(R.id.rv_back);
        messageList = (ListView) findViewById(R.id.lv_message);

        backRipple.setOnRippleCompleteListener(this);

        emptyLayout = new EmptyLayout(this, messageList);
        // Both buttons are hidden, so the empty or error view offers no retry.
        emptyLayout.setEmptyButtonShow(false);
        emptyLayout.setErrorButtonShow(false);
        emptyLayout.setEmptyText(getString(R.string.message_list_empty));
        // The empty view is shown from the start, and no method here calls showContent.
        emptyLayout.showEmpty();
    }

    @Override
    public void initData() {
        // The adapter is created without any data passed in.
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        // Only the back ripple is registered, so its id is the only case handled.
        switch (rippleView.getId()) {
            case R.id.rv_back:
                onBackPressed();
                break;
        }
    }
}
