/*
 * A bottom sheet that lists report reasons from a string array resource and forwards the user's
 * choice to a listener. The popup registers itself as ReportAdapter2's listener. A text callback
 * is only passed on, while an index callback is passed on and then closes the popup. Showing
 * either dims the host window to half alpha or reveals an optional anchor view; dismiss restores
 * full alpha and hides that view. The context must be an Activity for the alpha changes to work.
 */
package com.aldano.gamefy.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.ReportAdapter2;

public class ReportPopup extends PopupWindow implements View.OnClickListener, ReportAdapter2.OnReportListener {
    private Context context;
    private ListView listView;
    private Button cancelButton;
    private ReportAdapter2 adapter;
    private View anchorView;
    private ReportAdapter2.OnReportListener listener;
    private String[] reasons;

    public ReportPopup(Context context) {
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.popupwindow_anim_style);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_report, null);
        setContentView(contentView);
        // bindViews must run before setupAdapter, which attaches the adapter to listView and reads
        // the context set above.
        bindViews(contentView);
        setupAdapter();
    }

    private void bindViews(View root) {
        listView = (ListView) root.findViewById(R.id.lv_report);
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    private void setupAdapter() {
        // The adapter is built from this resource array.
        reasons = context.getResources().getStringArray(R.array.shaixuanArray);
        adapter = new ReportAdapter2(reasons);
        adapter.setOnReportListener(this);
        listView.setAdapter(adapter);
    }

    public void setReportListener(ReportAdapter2.OnReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReportText(String text) {
        if (listener != null) {
            listener.onReportText(text);
        }
    }

    @Override
    public void onReportIndex(int index) {
        if (listener != null) {
            listener.onReportIndex(index);
        }
        // Closes even when no listener is set.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha is reset to 1.0 on every dismissal, whether or not this showing dimmed the window.
        setWindowAlpha(1.0f);
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    public void showWithDim(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // Dims only when newly shown; a second call while showing changes nothing.
            setWindowAlpha(0.5f);
        }
    }

    public void showWithOptions(View parent, boolean dim) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            if (dim) {
                // Dimming and revealing the anchor exclude each other: with dim true the anchor
                // view is left as it was.
                setWindowAlpha(0.5f);
            } else if (anchorView != null) {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setWindowAlpha(float alpha) {
        // Throws ClassCastException unless the constructor got an Activity context. 0.5 dims the
        // whole host window behind the popup; 1.0 restores it.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }
}
