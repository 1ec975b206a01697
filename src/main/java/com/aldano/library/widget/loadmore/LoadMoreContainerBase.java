/*
 * Shared load-more logic. Subclasses find their list in onContentReady and call onReachBottom;
 * tryLoadMore starts a load only when none is running and more data is expected, and
 * loadMoreFinish records the result. updateFooter derives the footer text from these flags.
 */
package com.aldano.library.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.library.R;
import com.aldano.library.util.PhoneUtil;

/**
 * <p>加载更多容器的公共逻辑：滑到底部（或点击尾部）时调用 LoadMoreHandler，
 * loadMoreFinish 后按结果更新尾部文字</p>
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {

    /**
     * loading is true from tryLoadMore until loadMoreFinish. emptyResult and hasMore hold the last
     * finish's results and, until the next finish, block further loads.
     */
    private LoadMoreHandler loadMoreHandler;
    private boolean autoLoadMore = true;
    private boolean loading;
    private boolean hasMore = true;
    private boolean emptyResult;
    private TextView footerView;
    private String noMoreText;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is looked for only here, after inflation; a container built in code is never
        // inflated, so this method is not called.
        onContentReady();
    }

    /**
     * 列表就绪，子类在这里找到列表并监听滚动
     */
    protected abstract void onContentReady();

    /**
     * 把尾部加到列表
     */
    protected abstract void addFooterView(View view);

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public void useDefaultFooter(int visibility) {
        useDefaultFooter(visibility, getContext().getString(R.string.load_more_no_more));
    }

    @Override
    public void useDefaultFooter(int visibility, String noMoreText) {
        this.noMoreText = noMoreText;
        // The footer is created and added only once; later calls change only its visibility and
        // text.
        if (footerView == null) {
            footerView = new TextView(getContext());
            // Tags the footer as the load-more footer under its own id.
            footerView.setTag(R.id.ls_load_more_footer, Boolean.TRUE);
            footerView.setGravity(Gravity.CENTER);
            footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            footerView.setTextColor(0xff999999);
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    PhoneUtil.dipToPixel(44, getContext())));
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking starts a load even when autoLoadMore is off; tryLoadMore still
                    // rejects a load that is already running or an empty result.
                    if (hasMore) {
                        tryLoadMore();
                    }
                }
            });
            addFooterView(footerView);
        }
        footerView.setVisibility(visibility);
        updateFooter();
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.loadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        this.loading = false;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        updateFooter();
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        // Priority: loading, then an empty result, then more pages, then the end. Example:
        // finish(false, true) gives blank text when loads start on their own, and the click prompt
        // when they don't.
        if (loading) {
            footerView.setText(R.string.load_more_loading);
        } else if (emptyResult) {
            footerView.setText(noMoreText);
        } else if (hasMore) {
            footerView.setText(autoLoadMore ? "" : getContext().getString(R.string.load_more_click));
        } else {
            footerView.setText(noMoreText);
        }
    }

    /**
     * 滑到最后一项时由子类调用
     */
    protected void onReachBottom() {
        // Ignored unless autoLoadMore is set; then only a footer click loads.
        if (autoLoadMore) {
            tryLoadMore();
        }
    }

    private void tryLoadMore() {
        // Guards against duplicate requests while one is running. After an empty result or the
        // last page, only a new loadMoreFinish opens the gate again.
        if (loading || !hasMore || emptyResult) {
            return;
        }
        // Set before calling the handler, so a handler that calls loadMoreFinish synchronously
        // still ends with loading false.
        loading = true;
        updateFooter();
        if (loadMoreHandler != null) {
            loadMoreHandler.onLoadMore(this);
        }
    }
}
