/*
 * Fills a full-width bottom sheet with the report reasons from a string array and sends the picked
 * text to the report API, together with the uid, id and type given at construction. Only a server
 * answer of code 200 closes the sheet; every answer's message is shown as a toast. While the sheet
 * is up, show either dims the activity window or makes the anchor view visible. Every way of
 * closing runs through the overridden dismiss, which undoes both of those.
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
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.ui.adapter.ReportAdapter2;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

/**
 * Bottom sheet of report reasons (R.array.shaixuanArray) that sends the picked reason as a report
 * of the item id of the given type by user uid, and closes when the server accepts it.
 */
public class ReportPopup3 extends PopupWindow implements View.OnClickListener, ReportAdapter2.OnReportListener {

    /**
     * Tags the report requests sent from this sheet.
     */
    private static final String TAG = "ReportPopup3";

    private final Context context;
    private final String uid;
    private final String id;
    private final int type;
    private View anchorView;

    public ReportPopup3(Context context, String uid, String id, int type) {
        this.context = context;
        this.uid = uid;
        this.id = id;
        this.type = type;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches can close the popup together with
        // setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.popupwindow_anim_style);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_report, null);
        setContentView(contentView);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_report);
        Button cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        // The adapter calls back onReportText with the text of the reason the user picks.
        ReportAdapter2 adapter = new ReportAdapter2(context.getResources().getStringArray(R.array.shaixuanArray));
        adapter.setOnReportListener(this);
        listView.setAdapter(adapter);
    }

    /** A view shown while the popup is up and hidden when it closes; may be null. */
    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    /** Shows the sheet at the bottom of parent, dimming the window or else showing the anchor view. */
    public void show(View parent, boolean dim) {
        // The guard stops a second show from stacking the sheet and applying the dim again.
        if (isShowing()) {
            return;
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        if (dim) {
            // With dim on, the anchor view stays as it is. In both cases dismiss restores full
            // alpha and hides the anchor view, whichever was used.
            setWindowAlpha(0.5f);
        } else if (anchorView != null) {
            anchorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReportText(String text) {
        API_User.ins().report(TAG, uid, id, type, text, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int stateCode, String msg, int netCode, boolean isCacheData) {
                // On a failure the sheet stays open, so the user can pick another reason or cancel
                // after reading the toast.
                if (stateCode == 200) {
                    dismiss();
                }
                // The server message is shown for success and failure alike.
                ToastUtils.showToast(msg);
                return false;
            }
        });
    }

    @Override
    public void onReportIndex(int index) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    /**
     * Cancel, a successful report, an outside touch and a back press all end up here, so the
     * window alpha and the anchor view are always reset when the sheet closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1.0f);
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
    }

    private void setWindowAlpha(float alpha) {
        // Only an Activity context has a window to dim; with any other context both dimming and
        // restoring do nothing.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }
}
