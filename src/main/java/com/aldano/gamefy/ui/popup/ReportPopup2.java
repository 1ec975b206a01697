/*
 * Shows a bottom list of strings backed by ReportAdapter. The list starts empty, and setItems
 * supplies the rows together with an IndexListener. The adapter's callbacks arrive here: a
 * position click is forwarded to the IndexListener, and a text click closes the sheet, as does the
 * cancel button. Showing either dims the host window to 0.5 or reveals an optional anchor view.
 * dismiss always resets alpha to 1.0 and hides the anchor.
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
import com.aldano.gamefy.ui.adapter.ReportAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportPopup2 extends PopupWindow implements View.OnClickListener, ReportAdapter.OnReportItemClickListener {

    private Context context;

    private ListView listView;
    private ReportAdapter stringAdapter;
    private List<String> items;
    private Button cancelButton;
    private IndexListener indexListener;
    private View anchorView;

    public ReportPopup2(Context context) {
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
        bindViews(view);
        // setupList needs listView, which bindViews assigns, so the order of these calls matters.
        setupList();
    }

    private void bindViews(View view) {
        listView = view.findViewById(R.id.lv_report);
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    private void setupList() {
        // The list starts empty, so the sheet shows no rows until setItems is called.
        items = new ArrayList<>();
        stringAdapter = new ReportAdapter(items);
        stringAdapter.setItemClickListener(this);
        listView.setAdapter(stringAdapter);
    }

    /**
     * Both the list and the listener are replaced on each call; passing a null listener turns off
     * position forwarding.
     */
    public void setItems(List<String> items,IndexListener indexListener) {
        this.items = items;
        this.indexListener = indexListener;
        // The adapter gets the new list object; the empty list created in setupList is no longer
        // used.
        stringAdapter.setItems(this.items);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                this.dismiss();
                break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha and anchor are reset on every dismissal, whichever show method opened the sheet.
        this.setWindowAlpha(1.0f);
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void showDimmed(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            this.setWindowAlpha(0.5f);
        }
    }

    /**
     * isDimmed true dims the window and leaves the anchor alone; false shows the anchor if one was
     * set through setAnchorView.
     */
    public void showAtBottom(View anchor, boolean isDimmed) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            if (isDimmed) {
                this.setWindowAlpha(0.5f);
            } else {
                if (anchorView != null) {
                    anchorView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(String text) {
        // A text click only closes the sheet, while a position click only reports; whether one tap
        // does both depends on which callbacks the adapter fires.
        dismiss();
    }

    @Override
    public void onPositionClick(int position) {
        // The position is forwarded without closing the sheet.
        if (indexListener != null){
            indexListener.onIndexSelected(position);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setWindowAlpha(float bgAlpha) {
        // The cast throws ClassCastException if the context is not an Activity.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }


    public interface IndexListener{
        void onIndexSelected(int index);
    }


}
