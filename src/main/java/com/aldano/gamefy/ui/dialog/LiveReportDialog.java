/*
 * Shows a bottom-anchored, full-width sheet for reporting a user. Each of three rows sends a
 * report with its own reason text, and the cancel button closes the sheet. A report shows a shared
 * loading dialog and calls API_User under this class's TAG. On reply it hides the loading dialog,
 * shows the server message as a toast, and closes the sheet only on status 200. Closing the sheet
 * cancels any request still tagged with TAG.
 */
package com.aldano.gamefy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.UserCard;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

public class LiveReportDialog extends Dialog implements View.OnClickListener {


    private static final String TAG = "LiveReportDialog";
    private Context mContext;
    private String roomid;
    private UserCard user;

    /**********view**********/
    private LoadingDialog progressDialog;
    private RelativeLayout rl_report_danmu;
    private RelativeLayout rl_report_nick;
    private RelativeLayout rl_report_avatar;
    private Button btn_cancel;


    public LiveReportDialog(Context context, String id, UserCard user) {
        super(context, R.style.UserRoleDialog);
        this.mContext = context;
        this.roomid = id;
        this.user = user;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(R.layout.dialog_live_report);
        this.getWindow().getAttributes().y = 0;
        this.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        initView();
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.rl_report_danmu:
                // The reason sent is the label text, read from string resources at the moment of
                // the tap.
                report(mContext.getString(R.string.live_report_danmu));
                break;
            case R.id.rl_report_nick:
                report(mContext.getString(R.string.live_report_nick));
                break;
            case R.id.rl_report_avatar:
                report(mContext.getString(R.string.live_report_avatar));
                break;

        }
    }


    @Override
    public void dismiss() {
        // Cancels requests made under TAG before closing. This also runs when a successful reply
        // triggers the close.
        HttpUtils.ins().cancelTag(TAG);
        super.dismiss();
    }

    /**
     * Creates the loading dialog once and reuses it for later reports.
     */
    private void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(mContext);
            progressDialog.setContent(mContext.getResources().getString(R.string.action_procressing));
        }
        progressDialog.show();
    }
    /**
     * Does nothing when no report has been sent yet.
     */
    private void hideLoadingDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    private void initView() {
        rl_report_danmu = (RelativeLayout)findViewById(R.id.rl_report_danmu);
        rl_report_nick = (RelativeLayout)findViewById(R.id.rl_report_nick);
        rl_report_avatar = (RelativeLayout)findViewById(R.id.rl_report_avatar);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);


        // The rows get listeners even without a user; in that case report does nothing.
        rl_report_danmu.setOnClickListener(this);
        rl_report_nick.setOnClickListener(this);
        rl_report_avatar.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        if(user == null){
            return;
        }
    }


    /**
     * Does nothing when user is null: no loading dialog and no request. Otherwise it sends the
     * reporter's uid from UserManager, the card's uid as the target, the fixed value 6 and the
     * reason text.
     */
    private void report(String reason){
        if(user != null){
            showLoadingDialog();
            API_User.ins().report(TAG, UserManager.ins().getUid(), user.getUid(),6,reason, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int stateCode, String msg, int netCode, boolean isCacheData) {
                    // The loading dialog is hidden on every reply. A failed report therefore
                    // leaves the sheet open with the server message shown.
                    hideLoadingDialog();
                    if (stateCode == 200) {
                        dismiss();
                    }
                    ToastUtils.showToast(msg);
                    return false;
                }
            });
        }
    }

}
