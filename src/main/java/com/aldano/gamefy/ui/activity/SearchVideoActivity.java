/*
 * Search screen that swaps two fragments in one container: a recommendation fragment while the
 * query box is empty and a result fragment after a search. A search can start from the keyboard's
 * search action, from a "content" extra at launch, or from event 16385 carrying a HotWord or any
 * object whose text is the query. Each of these paths ends in doSearch, which stores the key in
 * history, sends 16386 and reveals the results. The listener registered in initData is removed in
 * onDestroy, and the "from" extra is passed along on every result load.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.HotWord;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.fragment.SearchRecommandFragment;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.SystemBarHelper;
import com.umeng.socialize.UMShareAPI;

public class SearchVideoActivity extends BaseActivity {

    public static final String  TAG = "SearchVideoActivity";

    private ImageButton         ib_clear;
    private EditText            et_search;
    private TextView            btn_cancel;
    private SearchRecommandFragment     recommandFragment;
    private SearchResultFragment        searchresultFragment;

    /**
     * Opens the search screen with only the origin code; no search runs until the user or an event
     * supplies a query.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, SearchVideoActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Also passes content, which initView searches for at once if it is non-empty.
     */
    public static void start(Context context, int from, String content) {
        Intent intent = new Intent(context, SearchVideoActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Below KitKat the status bar is left untouched. On KitKat and later it is always tinted
     * white, and the first branch also darkens the icons so they stay legible on the white tint.
     */
    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {//MIUI6、Flyme4或android6.0以上的设置
                SystemBarHelper.setStatusBarDarkMode(this, true);//状态栏图标和字体颜色改为黑色
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.white), 0);
            } else {
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.white), 0);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        ib_clear = (ImageButton) findViewById(R.id.ib_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        ib_clear.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The return of true below consumes every editor action, including non-search
                // actions and searches skipped by the break.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        String key = et_search.getText().toString().trim();
                        // An empty box falls back to the hint, which setSearchContentHint can set
                        // to a suggested term; the default hint search_input_hint2, or an empty
                        // hint, counts as no query and the action is dropped.
                        if (TextUtils.isEmpty(key)) {
                            key = et_search.getHint().toString().trim();
                            if (TextUtils.isEmpty(key) || TextUtils.equals(getString(R.string.search_input_hint2), key))
                                break;
                        }
                        doSearch(key);
                        break;
                    }
                }
                return true;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the text, by typing or through ib_clear, brings the recommendation
                // fragment back; non-empty text only shows the clear button and leaves the current
                // fragment in place.
                if (!TextUtils.isEmpty(et_search.getText().toString())) {
                    ib_clear.setVisibility(View.VISIBLE);
                } else {
                    ib_clear.setVisibility(View.GONE);
                    showRecommandView();
                }
            }
        });

        // Must run before the launch search below, because doSearch hides recommandFragment and
        // needs it to exist.
        showRecommandView();

        if (!TextUtils.isEmpty(getIntent().getStringExtra("content")))
            doSearch(getIntent().getStringExtra("content"));
    }

    @Override
    public void initData() {
        // 16385: search request event
        EventManager.ins().registListener(16385, eventListener);
    }

    /**
     * The first call adds the recommendation fragment; later calls hide the result fragment, if
     * any, and show it again. Fragments are hidden rather than removed, so each keeps its state,
     * and commitAllowingStateLoss lets this run from text callbacks even after state is saved.
     */
    private void showRecommandView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (recommandFragment == null) {
            recommandFragment = new SearchRecommandFragment();
            fragmentTransaction.add(R.id.fl_container, recommandFragment);
        } else {
            if (searchresultFragment != null) {
                fragmentTransaction.hide(searchresultFragment);
            }
            fragmentTransaction.show(recommandFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Fills the box without searching; content must be non-null because its length places the
     * cursor at the end. Does nothing before initView has bound et_search.
     */
    public void setSearchContent(String content) {
        if (et_search != null) {
            et_search.setText(content);
            et_search.setSelection(content.length());
            et_search.clearFocus();
        }
    }

    public void setSearchContentHint(String info) {
        if (et_search != null) {
            et_search.setHint(info);
            et_search.clearFocus();
        }
    }

    /**
     * Empty keys are ignored. Writing the key back keeps the box in step when the search came from
     * an event or the hint, and the non-empty text makes the text watcher show the clear button.
     */
    private void doSearch(String key) {
        if (TextUtils.isEmpty(key)) return;
        et_search.setText(key);
        et_search.setSelection(key.length());
        et_search.clearFocus();

        SoftInputUtils.hideSoftInput(et_search);

        // History is stored before 16386 goes out, so the change is already made when the event is
        // sent.
        UserManager.ins().addSearchHistory(key);
        // 16386: search history changed
        EventManager.ins().sendEvent(16386, 0, 0, null);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first search creates the result fragment with the key and origin code; later
        // searches reuse it and call loadSearchResult with the new key instead of building a new
        // fragment.
        if (searchresultFragment == null) {
            searchresultFragment = SearchResultFragment.newInstance(key, getIntent().getIntExtra("from", 0));
            fragmentTransaction.hide(recommandFragment);
            fragmentTransaction.add(R.id.fl_container, searchresultFragment);
        } else {
            fragmentTransaction.hide(recommandFragment);
            fragmentTransaction.show(searchresultFragment);
            searchresultFragment.loadSearchResult(key, getIntent().getIntExtra("from", 0));
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The keyboard is hidden before finish so it does not stay over the previous
                // screen.
                InputMethodManager inputMethodManager = (InputMethodManager) GamefyApp.application.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(btn_cancel.getWindowToken(), 0);
                    finish();
                }
                break;

            case R.id.ib_clear:
                // Emptying the box also fires the text watcher, which shows the recommendation
                // fragment again.
                et_search.setText("");
                ib_clear.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Reacts only to 16385: a HotWord searches by its name, any other non-null object by its
     * toString, and null is ignored. Going through doSearch means event searches also land in
     * history.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int param1, int param2, Object obj) {
            if (event == 16385) {
                if (obj != null) {

                    if (obj instanceof HotWord) {
                        HotWord hotword = (HotWord) obj;
                        doSearch(hotword.getName());
                    } else {
                        doSearch(obj.toString());
                    }
                }
            }
        }
    };

    /**
     * Unregisters the listener added in initData so events no longer reach a finished activity,
     * and cancels pending HTTP calls tagged with TAG.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(16385, eventListener);
        HttpUtils.ins().cancelTag(TAG);
    }

    /**
     * Forwards results to UMShareAPI so share flows started from this screen get their callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(SearchVideoActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
