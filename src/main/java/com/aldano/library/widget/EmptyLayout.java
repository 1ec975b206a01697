/*
 * Builds an overlay that either shows one of four panels (loading, empty, error, chongzhi) or
 * hides itself so the content shows through. The constructor builds every panel, inserts the
 * overlay into the content's parent right after the content, and starts in the content state.
 * Every public show method goes through showState, which sets the visibility of the panels, of the
 * overlay itself and, only for a LinearLayout parent, of the content view. The button flags and
 * listeners are stored in fields, so they carry over from one state change to the next.
 */
package com.aldano.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.library.R;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;

import java.lang.reflect.Constructor;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * <p>加载中/空数据/加载失败的覆盖层。</p>
 * 构造时放在内容 View（下拉刷新容器里的内容则取刷新容器）的同一父布局中、紧挨着内容之后，
 * 与内容占同样的位置。showContent 隐藏覆盖层；父布局是 LinearLayout 时显示覆盖层会同时隐藏内容。
 */
public class EmptyLayout extends FrameLayout {

    /**
     * State ids used only in showState's equality tests; STATE_CONTENT matches no panel, so all
     * panels go GONE and the overlay hides.
     */
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_CHONGZHI = 4;

    /**
     * The view the overlay was placed beside, after climbing past PtrFrameLayout parents; null if
     * no content was given.
     */
    private View contentView;
    /**
     * True only when the shared parent is a LinearLayout. There the overlay comes after the
     * content instead of on top of it, so the content must be hidden while the overlay shows.
     */
    private boolean hideContent;

    /**
     * Spacer above stateLayout: zero height and GONE until setTempViewShow gives it a height.
     */
    private View tempView;
    private LinearLayout stateLayout;
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyButton;
    private LinearLayout errorLayout;
    private ImageView errorImage;
    private TextView errorText;
    private Button errorButton;
    private LinearLayout chongzhiLayout;
    private Button chongzhiButton;

    /**
     * Stored because showState reapplies these flags on every state change; setting only the
     * button's visibility would be lost at the next show call.
     */
    private boolean emptyButtonShow = true;
    private boolean errorButtonShow = true;
    private OnClickListener emptyButtonClickListener;
    private OnClickListener errorButtonClickListener;
    private OnTouchLayoutListener onTouchLayoutListener;

    public interface OnTouchLayoutListener {
        void onTouchLayout();
    }

    /**
     * The order matters. buildViews must run first because showState touches the panel fields, and
     * attachTo must run before showState so contentView and hideContent are set.
     */
    public EmptyLayout(Context context, View content) {
        super(context);
        buildViews(context);
        attachTo(content);
        showState(STATE_CONTENT);
    }

    private void attachTo(View content) {
        View anchor = content;
        // Climbs while the parent is a PtrFrameLayout, so the overlay sits next to the refresh
        // container and not inside it. Example: ListView in PtrFrameLayout in FrameLayout gives
        // the PtrFrameLayout as anchor.
        while (anchor != null && anchor.getParent() instanceof PtrFrameLayout) {
            anchor = (View) anchor.getParent();
        }
        contentView = anchor;
        // Null content: nothing is attached and the overlay has no parent; showState then only
        // changes its own visibility.
        if (anchor == null) {
            return;
        }
        ViewParent p = anchor.getParent();
        // A content view with no ViewGroup parent is also left alone, and the overlay stays
        // detached.
        if (!(p instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) p;
        hideContent = parent instanceof LinearLayout;
        int index = parent.indexOfChild(anchor);
        // Index + 1 puts the overlay after the content, so it is drawn above the content in a
        // FrameLayout or RelativeLayout. The copied params give it the same size and placement
        // rules.
        parent.addView(this, index + 1, copyParams(anchor.getLayoutParams()));
    }

    /**
     * Copies the params so that parent-specific fields such as gravity, weight, margins or
     * RelativeLayout rules carry over. Null gives MATCH_PARENT in both directions.
     */
    private static ViewGroup.LayoutParams copyParams(ViewGroup.LayoutParams source) {
        if (source == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        try {
            // Looks up a public constructor taking the exact runtime class, e.g.
            // FrameLayout.LayoutParams(FrameLayout.LayoutParams). If no such constructor exists,
            // an exception sends the code to the catch fallbacks.
            Constructor<? extends ViewGroup.LayoutParams> c = source.getClass().getConstructor(source.getClass());
            return c.newInstance(source);
        } catch (Exception e) {
            // The fallbacks go from most to least specific: RelativeLayout rules, then margins,
            // then only width and height.
            if (source instanceof RelativeLayout.LayoutParams) {
                return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) source);
            } else if (source instanceof MarginLayoutParams) {
                return new MarginLayoutParams((MarginLayoutParams) source);
            }
            return new ViewGroup.LayoutParams(source);
        }
    }

    private void buildViews(Context context) {
        // Clickable, so taps on the overlay are consumed there and do not reach the content
        // beneath.
        setClickable(true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tempView = new View(context);
        tempView.setVisibility(GONE);
        root.addView(tempView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

        stateLayout = new LinearLayout(context);
        stateLayout.setOrientation(LinearLayout.VERTICAL);
        stateLayout.setGravity(Gravity.CENTER);
        // Height 0 with weight 1 makes stateLayout fill all the height below tempView.
        root.addView(stateLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        int pad = PhoneUtil.dipToPixel(12, context);

        loadingLayout = column(context);
        loadingLayout.addView(new ProgressBar(context));
        loadingText = text(context, context.getString(R.string.def_loading_text));
        loadingLayout.addView(loadingText);

        emptyLayout = column(context);
        emptyImage = new ImageView(context);
        emptyImage.setImageResource(R.drawable.ic_def_empty);
        emptyLayout.addView(emptyImage);
        emptyText = text(context, context.getString(R.string.def_empty_text));
        emptyLayout.addView(emptyText);
        emptyButton = button(context, context.getString(R.string.def_empty_button_retry));
        emptyLayout.addView(emptyButton);

        errorLayout = column(context);
        errorImage = new ImageView(context);
        errorImage.setImageResource(R.drawable.ic_def_error);
        errorLayout.addView(errorImage);
        errorText = text(context, context.getString(R.string.def_error_text));
        errorLayout.addView(errorText);
        errorButton = button(context, context.getString(R.string.def_empty_button_retry));
        errorLayout.addView(errorButton);

        chongzhiLayout = column(context);
        ImageView chongzhiImage = new ImageView(context);
        chongzhiImage.setImageResource(R.drawable.ic_def_empty);
        chongzhiLayout.addView(chongzhiImage);
        chongzhiLayout.addView(text(context, context.getString(R.string.def_chongzhi_text)));
        chongzhiButton = button(context, context.getString(R.string.def_chongzhi_button));
        chongzhiLayout.addView(chongzhiButton);

        // All four panels live in stateLayout; showState makes at most one of them VISIBLE.
        for (View v : new View[]{loadingLayout, emptyLayout, errorLayout, chongzhiLayout}) {
            v.setPadding(pad, pad, pad, pad);
            stateLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // One listener serves all three buttons. The error button goes to the error listener when
        // one is set; every other click, including the error button without its own listener, goes
        // to the empty listener. With only the empty listener set, all three buttons call it.
        OnClickListener retry = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == errorButton && errorButtonClickListener != null) {
                    errorButtonClickListener.onClick(v);
                } else if (emptyButtonClickListener != null) {
                    emptyButtonClickListener.onClick(v);
                }
            }
        };
        emptyButton.setOnClickListener(retry);
        errorButton.setOnClickListener(retry);
        chongzhiButton.setOnClickListener(retry);
    }

    private static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        return layout;
    }

    private static TextView text(Context context, String s) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = PhoneUtil.dipToPixel(10, context);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    private static Button button(Context context, String s) {
        Button b = new Button(context);
        b.setText(s);
        return b;
    }

    private void showState(int state) {
        loadingLayout.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        emptyLayout.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        errorLayout.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        chongzhiLayout.setVisibility(state == STATE_CHONGZHI ? VISIBLE : GONE);
        // Resets the image on every state change, which undoes showEmptyText's hiding.
        emptyImage.setVisibility(VISIBLE);
        emptyButton.setVisibility(emptyButtonShow ? VISIBLE : GONE);
        errorButton.setVisibility(errorButtonShow ? VISIBLE : GONE);
        setVisibility(state == STATE_CONTENT ? GONE : VISIBLE);
        // Needed only for a LinearLayout parent; in overlapping parents the content stays visible
        // under the overlay.
        if (contentView != null && hideContent) {
            contentView.setVisibility(state == STATE_CONTENT ? VISIBLE : GONE);
        }
    }

    public void showLoading() {
        showState(STATE_LOADING);
    }

    public void showContent() {
        showState(STATE_CONTENT);
    }

    public void showEmpty() {
        showState(STATE_EMPTY);
    }

    /**
     * 只显示空数据文字，不显示图片和按钮
     */
    public void showEmptyText() {
        showState(STATE_EMPTY);
        // Must follow showState, which has just made the image and button visible; the next show
        // call restores them.
        emptyImage.setVisibility(GONE);
        emptyButton.setVisibility(GONE);
    }

    public void showError() {
        showState(STATE_ERROR);
    }

    /**
     * 充值记录为空
     */
    public void showChongZhi() {
        showState(STATE_CHONGZHI);
    }

    /**
     * 无网络或网络错误（code 小于 0）显示加载失败，否则显示空数据
     */
    public void showEmptyOrError(int code) {
        // No connection overrides the code: code 0 while offline shows the error panel, and code 0
        // while online shows the empty panel.
        if (code < 0 || !NetUtils.isConnection(getContext())) {
            showError();
        } else {
            showEmpty();
        }
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
        // An empty or null text hides the label, leaving only the ProgressBar.
        loadingText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }

    public void setEmptyDrawable(int resId) {
        emptyImage.setImageResource(resId);
        // Makes the image visible again in case showEmptyText hid it.
        emptyImage.setVisibility(VISIBLE);
    }

    public void setEmptyButtonShow(boolean show) {
        emptyButtonShow = show;
        emptyButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setErrorButtonShow(boolean show) {
        errorButtonShow = show;
        errorButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setErrorButtonText(String text) {
        errorButton.setText(text);
    }

    /**
     * 空数据、充值按钮的点击；未单独设置加载失败按钮时也用于失败重试
     */
    public void setEmptyButtonClickListener(OnClickListener listener) {
        emptyButtonClickListener = listener;
    }

    public void setErrorButtonClickListener(OnClickListener listener) {
        errorButtonClickListener = listener;
    }

    /**
     * 空数据图片与文字之间的间距
     */
    public void setEmptyHeight(int height) {
        // Replaces only the top padding (10dp from text()), keeping the other sides.
        emptyText.setPadding(emptyText.getPaddingLeft(), height, emptyText.getPaddingRight(), emptyText.getPaddingBottom());
    }

    /**
     * 顶部留出一块占位，状态内容显示在占位之下（默认高度 100dp）
     */
    public void setTempViewShow(boolean show) {
        setTempViewShow(show, PhoneUtil.dipToPixel(100, getContext()));
    }

    public void setTempViewShow(boolean show, int height) {
        // tempView's params are the LinearLayout.LayoutParams set in buildViews, so they are not
        // null here. Because the height is changed in place, requestLayout below is needed for it
        // to take effect.
        tempView.getLayoutParams().height = show ? height : 0;
        tempView.setVisibility(show ? VISIBLE : GONE);
        // With the spacer shown, the panels are pinned to the top, just under it, instead of being
        // centered in the remaining space.
        stateLayout.setGravity(show ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.CENTER);
        tempView.requestLayout();
    }

    public void setOnTouchLayoutListener(OnTouchLayoutListener listener) {
        onTouchLayoutListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Fires on each ACTION_DOWN anywhere in the overlay, child buttons included. It returns
        // the default result, so touches are not taken from the children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && onTouchLayoutListener != null) {
            onTouchLayoutListener.onTouchLayout();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
