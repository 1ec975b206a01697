/*
 * Shows a bottom popup that lists the reasons from the report_reasons array. Tapping a reason
 * sends a report through API_Center: the current user's uid, the target buid, the reason text
 * itself, the object id as a string and the type. The popup then closes without waiting for the
 * reply, and the reply only produces a toast. The cancel view closes the popup without sending
 * anything.
 */
package com.aldano.game.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldano.game.R;
import com.aldano.game.server.api.API_Center;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

/**
 * Lets the user report a user's content (type 3: a topic) for one of the listed reasons.
 */
public class ReportPopup extends PopupWindow {

    /**
     * Request tag passed to API_Center with each report.
     */
    private static final String TAG = "ReportPopup";

    public ReportPopup(final Context context, final String buid, final int objId, final int type) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_report, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_report);
        final String[] reasons = context.getResources().getStringArray(R.array.report_reasons);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, reasons));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // reasons is the same array the adapter shows, so position picks exactly the text
                // the user tapped.
                API_Center.ins().report(TAG, UserManager.ins().getUid(), buid, reasons[position], String.valueOf(objId), type, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int code, String msg, int page, boolean fromCache) {
                        // Code 200 shows the local success string. Any other code shows the
                        // server's msg as it arrives.
                        ToastUtil.show(code == 200 ? context.getString(R.string.report_success) : msg);
                        return false;
                    }
                });
                // Runs right after the request is queued, not after the reply. The toast goes
                // through ToastUtil, so it does not need this popup to still be showing.
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
