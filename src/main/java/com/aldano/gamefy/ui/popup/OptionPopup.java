/*
 * Shows a bottom sheet that lists the strings of R.array.paixuArray through ReportAdapter2 and
 * passes the adapter's text and index callbacks on to an outer listener. Picking an index closes
 * the sheet, and so does the cancel button. The sheet can be shown in two ways: dimming the host
 * window to half alpha, or revealing an optional anchor view. dismiss undoes both by restoring
 * alpha 1.0 and hiding the anchor. The context must be an Activity because setWindowAlpha casts
 * it.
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

public class OptionPopup extends PopupWindow implements View.OnClickListener, ReportAdapter2.OnReportListener {

    private Context context;

    private ListView listView;
    private ReportAdapter2 reportAdapter;
    private String[] reportItem;
    private Button cancelButton;
    private ReportAdapter2.OnReportListener reportListener;
    private View anchorView;

    public OptionPopup(Context context) {
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.popupwindow_anim_style);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_report, null);
        setContentView(view);
        // The content view must be set first; setupList then depends on listView, which bindViews
        // assigns.
        bindViews(view);
        setupList();

    }

    private void bindViews(View view) {
        listView = view.findViewById(R.id.lv_report);
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    private void setupList() {
        reportItem = context.getResources().getStringArray(R.array.paixuArray);
        reportAdapter = new ReportAdapter2(reportItem);
        // The popup registers itself with the adapter so that row callbacks arrive in
        // onReportText/onReportIndex below.
        reportAdapter.setOnReportListener(this);
        listView.setAdapter(reportAdapter);
    }

    public void setSelectListener(ReportAdapter2.OnReportListener listener) {
        this.reportListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:{
                this.dismiss();
                break;
            }
        }
    }


    @Override
    public void onReportText(String text) {
        if (reportListener != null) {
            reportListener.onReportText(text);
        }
    }

    @Override
    public void onReportIndex(int index) {
        if (reportListener != null) {
            reportListener.onReportIndex(index);
        }
        // Dismisses even when no outer listener is set, so picking any row index closes the sheet.
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha is reset on every dismissal, including after an undimmed show, where setting 1.0
        // changes nothing visible.
        this.setWindowAlpha(1.0f);
        if (anchorView != null){
            anchorView.setVisibility(View.GONE);
        }
    }

    /**
     * Without this call, anchorView stays null and neither the show nor the dismiss path toggles
     * any extra view.
     */
    public void setAnchorView(View anchorView){
        this.anchorView = anchorView;
    }

    public void showDimmed(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            this.setWindowAlpha(0.5f);
        }
    }

    /**
     * With isDimmed true, only the window is dimmed and the anchor is left alone; with false, the
     * anchor is shown if one was set, and dismiss hides it later.
     */
    public void showAtBottom(View anchor, boolean isDimmed) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            if (isDimmed) {
                this.setWindowAlpha(0.5f);
            } else if (anchorView != null){
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setWindowAlpha(float bgAlpha) {
        // The cast throws ClassCastException if the popup was built with a context that is not an
        // Activity.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
