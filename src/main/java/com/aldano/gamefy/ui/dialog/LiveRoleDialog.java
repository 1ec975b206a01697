/*
 * Shows a bottom-anchored moderation sheet for one user in room roomid. initView shows a row only
 * when the matching permission flag on the UserCard is 1. The manager row either promotes or
 * cancels, depending on the card's admin status. Each action shows a shared loading dialog and
 * calls API_Live under TAG with the room and the operator's uid. On reply it hides the loading
 * dialog, toasts the server message, and closes only on status 200. Closing cancels any request
 * still tagged with TAG.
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
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.UserCard;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONObject;

public class LiveRoleDialog extends Dialog implements View.OnClickListener {


    private static final String TAG = "LiveRoleDialog";
    private Context mContext;
    private String roomid;
    /**
     * The target of every action. Its flags decide which rows show, and its admin status decides
     * between promote and cancel.
     */
    private UserCard user;

    /**********view**********/
    private LoadingDialog progressDialog;
    private RelativeLayout rl_manager;
    private RelativeLayout rl_kick;
    private RelativeLayout rl_banspoke;
    private RelativeLayout rl_banlive;
    private TextView tv_setup_manager;
    private Button btn_cancel;


    public LiveRoleDialog(Context context, String id, UserCard user) {
        super(context, R.style.UserRoleDialog);
        this.mContext = context;
        this.roomid = id;
        this.user = user;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(R.layout.dialog_live_role);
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
            case R.id.rl_manager:
                if(user != null){
                    // Admin status 2 marks a current manager, so the tap cancels; any other value
                    // promotes. A null user makes the tap do nothing.
                    if(user.getAdminStatus()==2){
                        cancelManager();
                    }else{
                        promoteManager();
                    }
                }

                break;
            case R.id.rl_kick:
               kickOut();
                break;
            case R.id.rl_banspoke:
              banspoke();
                break;
            case R.id.rl_banlive:
                banLive();
                break;

        }
    }


    @Override
    public void dismiss() {
        // Cancels requests made under TAG before closing, including when a success reply triggers
        // the close.
        HttpUtils.ins().cancelTag(TAG);
        super.dismiss();
    }

    /**
     * Creates the loading dialog once and reuses it for every action.
     */
    private void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(mContext);
            progressDialog.setContent(mContext.getResources().getString(R.string.action_procressing));
        }
        progressDialog.show();
    }
    private void hideLoadingDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    private void initView() {
        rl_manager = (RelativeLayout)findViewById(R.id.rl_manager);
        rl_kick = (RelativeLayout)findViewById(R.id.rl_kick);
        rl_banspoke = (RelativeLayout)findViewById(R.id.rl_banspoke);
        rl_banlive = (RelativeLayout)findViewById(R.id.rl_banlive);
        tv_setup_manager = (TextView)findViewById(R.id.tv_setup_manager);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);


        rl_manager.setOnClickListener(this);
        rl_kick.setOnClickListener(this);
        rl_banspoke.setOnClickListener(this);
        rl_banlive.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // Without a user, the rows keep the visibility and label set in the layout, and every
        // action does nothing.
        if(user == null){
            return;
        }
        // Each row shows only when its flag is exactly 1. Any other value hides it with GONE, so
        // it takes no space.
        if(user.getPromoteAdminStatus() == 1){
            rl_manager.setVisibility(View.VISIBLE);
            // The label names the action a tap will take: cancel for a manager (status 2), set up
            // otherwise.
            if (user.getAdminStatus() == 2){
                tv_setup_manager.setText(mContext.getString(R.string.live_role_setup_manager_cancel));
            }else{
                tv_setup_manager.setText(mContext.getString(R.string.live_role_setup_manager));
            }

        }else{
            rl_manager.setVisibility(View.GONE);
        }

        if(user.getKickedOutStatus() == 1){
            rl_kick.setVisibility(View.VISIBLE);
        }else{
            rl_kick.setVisibility(View.GONE);
        }

        if(user.getBanSpokeStatus() == 1){
            rl_banspoke.setVisibility(View.VISIBLE);
        }else{
            rl_banspoke.setVisibility(View.GONE);
        }
        if(user.getBanLiveStatus() == 1){
            rl_banlive.setVisibility(View.VISIBLE);
        }else{
            rl_banlive.setVisibility(View.GONE);
        }

    }

    private void promoteManager(){
        if(user != null){
            showLoadingDialog();
            // Sends the room id, the operator's uid from UserManager, and the target's nickname
            // and uid.
            API_Live.ins().promoteManager(TAG, roomid,UserManager.ins().getUid(), user.getNickname(),user.getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int stateCode, String msg, int netCode, boolean isCacheData) {
                    hideLoadingDialog();
                    if (stateCode == 200) {
                        // Updates the held UserCard, so a later tap on the row sees status 2 and
                        // calls cancelManager. The label is updated before the dialog closes.
                        user.setAdminStatus(2);
                        tv_setup_manager.setText(mContext.getString(R.string.live_role_setup_manager_cancel));
                        dismiss();
                    }
                    ToastUtils.showToast(msg);
                    return false;
                }
            });
        }
    }

    private void cancelManager(){
        if(user != null){
            showLoadingDialog();
            // Unlike promoteManager, this call sends no nickname.
            API_Live.ins().cancelManager(TAG, roomid,UserManager.ins().getUid(), user.getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int stateCode, String msg, int netCode, boolean isCacheData) {
                    hideLoadingDialog();
                    if (stateCode == 200) {
                        // Status 0 is not 2, so a later tap on the row would promote again.
                        user.setAdminStatus(0);
                        tv_setup_manager.setText(mContext.getString(R.string.live_role_setup_manager));
                        dismiss();
                    }
                    ToastUtils.showToast(msg);
                    return false;
                }
            });
        }
    }

    private void kickOut(){
        if(user != null){
            showLoadingDialog();
            // Removes the target from the room; sends the same arguments as promoteManager.
            API_Live.ins().kickedOut(TAG, roomid,UserManager.ins().getUid(), user.getNickname(),user.getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int stateCode, String msg, int netCode, boolean isCacheData) {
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

    private void banspoke(){
        if(user != null){
            showLoadingDialog();
            // Bans the target from speaking; sends the same arguments as kickOut.
            API_Live.ins().banSpoke(TAG, roomid,UserManager.ins().getUid(), user.getNickname(), user.getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int stateCode, String msg, int netCode, boolean isCacheData) {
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

    private void banLive(){
        if(user != null){
            showLoadingDialog();
            // Like cancelManager, this call sends only the uids and no nickname.
            API_Live.ins().banLive(TAG, roomid, UserManager.ins().getUid(), user.getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int stateCode, String msg, int netCode, boolean isCacheData) {
                    hideLoadingDialog();
                    if (stateCode == 200) {
                        dismiss();
                    }
                    // The toast appears on every reply, whether or not the status was 200.
                    ToastUtils.showToast(msg);

                    return false;
                }
            });
        }
    }

}
