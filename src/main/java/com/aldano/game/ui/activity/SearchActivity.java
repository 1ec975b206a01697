/*
 * Runs a search screen that swaps one container between three fragments: history while the box is
 * empty, suggestions while text is present, and results after a search. afterTextChanged drives
 * the switch between history and suggestions. The keyboard's search action, or event 2097153
 * carrying a keyword, runs performSearch, which records the keyword in UserManager, sends event
 * 2097154 and shows a new SearchResultFragment. The listener is registered in initData and removed
 * in onDestroy, which also cancels HttpUtils requests under TAG.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.fragment.SearchHistoryFragment;
import com.aldano.gamefy.ui.activity.SearchResultFragment;
import com.aldano.game.ui.fragment.SearchSuggestFragment;
import com.aldano.game.util.KeyboardUtil;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.umeng.socialize.UMShareAPI;

public class SearchActivity extends BaseActivity {
    public static final String TAG = "SearchActivity";

    private ImageButton clearButton;
    private EditText searchEdit;
    private Button cancelButton;

    private SearchSuggestFragment suggestFragment;
    private SearchHistoryFragment historyFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        clearButton = (ImageButton) findViewById(R.id.ib_clear);
        searchEdit = (EditText) findViewById(R.id.et_search);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String key = searchEdit.getText().toString().trim();
                        performSearch(key, 1);
                        break;
                }
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the raw, untrimmed text, so a box holding only spaces still shows
                // suggestions.
                String key = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    clearButton.setVisibility(View.VISIBLE);
                    showSuggest(key);
                } else {
                    clearButton.setVisibility(View.GONE);
                    showHistory();
                }
            }
        });

        showHistory();
    }

    @Override
    public void initData() {
        EventManager.ins().registListener(2097153, eventListener);
    }

    /**
     * The history fragment is created once and reused. commitAllowingStateLoss lets the swap run
     * even after the activity state was saved.
     */
    private void showHistory() {
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transition = manager.beginTransaction();
        transition.replace(R.id.fl_container, historyFragment);
        transition.commitAllowingStateLoss();
    }

    /**
     * The suggest fragment is also created once and reused, and its keyword is updated on every
     * call before the swap.
     */
    private void showSuggest(String key) {
        if (suggestFragment == null) {
            suggestFragment = SearchSuggestFragment.newInstance();
            suggestFragment.setKeyword(key);
        } else {
            suggestFragment.setKeyword(key);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transition = manager.beginTransaction();
        transition.replace(R.id.fl_container, suggestFragment);
        transition.commitAllowingStateLoss();
    }

    private void performSearch(String key, int type) {
        // An empty keyword does nothing at all, not even hiding the keyboard.
        if (!TextUtils.isEmpty(key)) {
            // Setting the text fires the watcher, which first commits a swap to suggestions. The
            // result fragment committed below then replaces them.
            searchEdit.setText(key);
            searchEdit.setSelection(key.length());
            searchEdit.clearFocus();
            KeyboardUtil.hideKeyboard(searchEdit);

            UserManager.ins().addSearchHistory(key);
            // The keyword is added to history before event 2097154 goes out with no payload.
            EventManager.ins().sendEvent(2097154, 0, 0, null);

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transition = manager.beginTransaction();
            // A fresh result fragment is built for every search, always with 0 as its second
            // argument.
            transition.replace(R.id.fl_container, SearchResultFragment.newInstance(key, 0));
            transition.commitAllowingStateLoss();

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_clear:
                // Emptying the text already fires the watcher, which hides this button and shows
                // history.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(2097153, eventListener);
        HttpUtils.ins().cancelTag(TAG);
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int param1, int param2, Object obj) {
            switch (event) {
                case 2097153:
                    // Any non-null payload is turned into a keyword with toString; a null payload
                    // is ignored.
                    if (obj != null) {
                        String key = obj.toString();
                        performSearch(key, 1);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed on to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
