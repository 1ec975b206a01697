/*
 * Shows a profile card for a user in a live room. When uid is the logged-in user, the constructor
 * fills the card from UserManager and hides the moderation, report and bottom action areas. For
 * anyone else it requests the room profile; infoCallback parses the response with Gson into the
 * shared user field, and refreshUserInfo paints it. onClick reads that user to open the profile
 * page, the report or role dialogs, or to toggle following. The follow responses update both
 * user's focus status and the follow button. Actions that need the profile do nothing until it has
 * arrived, because user stays null before then.
 */
package com.aldano.gamefy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.UserCard;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

/**
 * 用户卡片信息
 *
 */
public class UserCardDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "UserCardDialog";
    private Context mContext;
    private String uid;//自己的uid 或者其他人的uid
    private String roomid;
    /**
     * Null until infoCallback succeeds. It stays null for the logged-in user's own card, because
     * that path never sends a request.
     */
    private UserCard user;

    private ImageButton ib_close;
    private TextView tv_manager;
    private TextView tv_report;
    private RoundedImageView iv_avatar;
    private ImageView iv_gender;//性别
    private TextView tv_nick;//昵称
    private TextView tv_chat;//私聊
    private TextView tv_home;//主页
    private TextView tv_follow;
    private ImageView iv_follow;
    private LinearLayout ll_follow;
    private LinearLayout ll_bottom;
    private View lineView;

    public UserCardDialog(Context context, String uid,String roomid) {
        super(context, R.style.UserCardDialog);
        this.mContext = context;
        this.uid = uid;
        this.roomid=roomid;
        // A touch outside does not close the card, so the close button or a cancel is needed.
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity)
            setOwnerActivity((Activity) context);
        setContentView(R.layout.dialog_user_card);
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(getWindow().getAttributes());
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // No null check is needed here. The avatar gets its click listener only in
                // refreshUserInfo, which runs after user is set.
                PersonActionDetailActivity.start(getContext(), user.getUid());
                break;
            case R.id.tv_report:
                if (user != null) {
                    // The room id and the loaded profile are handed on, so reporting needs the
                    // profile request to have finished.
                    new LiveReportDialog(mContext, roomid,user).show();
                }
                break;
            case R.id.ib_close:
                dismiss();
                break;
            case R.id.tv_manager:
                if (user != null) {
                    new LiveRoleDialog(mContext, roomid,user).show();
                }
                break;
            case R.id.tv_chat:
                ToastUtils.showToast(GamefyApp.getResString(R.string.action_coming_soon));
                break;
            case R.id.tv_home:
                if (user != null) {
                    PersonActionDetailActivity.start(getContext(), user.getUid());
                    dismiss();
                }
                break;
            case R.id.ll_follow:
                // Login is checked before the profile, so a guest goes to LoginActivity even while
                // the card is still loading. The card itself stays open.
                if(!UserManager.ins().isLogin()){
                    LoginActivity.start(mContext);
                    return;
                }
                if (user != null) {
                    // A focus status of 1 is the state labelled follow_ok in refreshUserInfo, so a
                    // click flips to the opposite request.
                    if (user.getFocusStatus() == 1) {
                        cancelFollow();
                    } else {
                        follow();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Cancels the profile request, which uses TAG. follow and cancelFollow send under the
        // "http" tag, so they are not covered by this call.
        HttpUtils.ins().cancelTag(TAG);
        super.dismiss();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ib_close = (ImageButton) findViewById(R.id.ib_close);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_chat = (TextView) findViewById(R.id.tv_chat);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        iv_follow = (ImageView) findViewById(R.id.iv_follow);
        ll_follow = (LinearLayout) findViewById(R.id.ll_follow);
        ll_bottom= (LinearLayout) findViewById(R.id.ll_bottom);
        lineView=findViewById(R.id.line);

        ib_close.setOnClickListener(this);
        tv_manager.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_chat.setOnClickListener(this);
        tv_home.setOnClickListener(this);
        ll_follow.setOnClickListener(this);

        // TextUtils.equals also counts two nulls as equal, which would take the own-profile
        // branch.
        if (TextUtils.equals(uid, UserManager.ins().getUid())) {    //自己的信息
            ImageLoader.getInstance().display(mContext, UserManager.ins().getAvatar(),
                    R.drawable.ic_def_avatar, iv_avatar);
            tv_nick.setText(UserManager.ins().getName());
            // A sex value of 1 shows the male icon. Any other value, including 0, shows the female
            // icon.
            if (UserManager.ins().loginUser.getSex() == 1) {
                iv_gender.setImageResource(R.drawable.ic_personal_male);
            } else {
                iv_gender.setImageResource(R.drawable.ic_personal_female);
            }
            tv_manager.setVisibility(View.GONE);
            tv_report.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            // infoCallback is a field initializer, so it is already set when this runs from inside
            // the constructor.
            API_Live.ins().getRoomUserInfo(TAG, UserManager.ins().getUid(), uid, roomid, infoCallback);
        }
    }

    private void refreshUserInfo(){
        if (user != null) {
            ImageLoader.getInstance().display(mContext, user.getHeadpic(),
                    R.drawable.ic_def_avatar, iv_avatar);
            // The avatar becomes clickable only here. On the user's own card, the avatar never
            // opens the detail page.
            iv_avatar.setOnClickListener(this);
            tv_nick.setText(user.getNickname());
            if (user.getUserSex() == 1) {
                iv_gender.setImageResource(R.drawable.ic_personal_male);
            } else {
                iv_gender.setImageResource(R.drawable.ic_personal_female);
            }

            if (user.getFocusStatus() == 1) {
                iv_follow.setVisibility(View.GONE);
                tv_follow.setText(mContext.getString(R.string.follow_ok));
            } else {
                iv_follow.setVisibility(View.VISIBLE);
                tv_follow.setText(mContext.getString(R.string.personal_follow));
            }

            // The manager entry is shown when any of the four statuses is non-zero. For example, a
            // user whose only non-zero status is banSpokeStatus 1 still gets it.
            if (user.getKickedOutStatus() == 0 && user.getBanLiveStatus() == 0
                    && user.getBanSpokeStatus() == 0 && user.getPromoteAdminStatus() == 0) {
                tv_manager.setVisibility(View.GONE);
            } else {
                tv_manager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 关注
     */
    private void follow(){
        // Reads user.getUid(), so this relies on onClick calling it only after the profile has
        // loaded.
        API_User.ins().followUser("http", UserManager.ins().getUid(),
                user.getUid(), new JsonResponseCallback(){

                    @Override
                    public boolean onJsonResponse(JSONObject response, int code, String message, int tag, boolean isCache) {
                        if(code== 200){
                            // Local state changes only on a 200, so the next click picks the right
                            // toggle direction. A failure leaves the state as it was and shows the
                            // server message.
                            user.setFocusStatus(1);
                            iv_follow.setVisibility(View.GONE);
                            tv_follow.setText(mContext.getString(R.string.follow_ok));
                        }else{
                            ToastUtils.showToast(message);
                        }
                        return false;
                    }
                });
    }

    /**
     * 取消关注
     */
    private void cancelFollow(){
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(),
                user.getUid(), new JsonResponseCallback(){

                    @Override
                    public boolean onJsonResponse(JSONObject response, int code, String message, int tag, boolean isCache) {
                        if(code== 200){
                            // Mirror of follow: on success the state is reset to 0 and the follow
                            // icon and label come back.
                            user.setFocusStatus(0);
                            iv_follow.setVisibility(View.VISIBLE);
                            tv_follow.setText(mContext.getString(R.string.personal_follow));
                        }else{
                            ToastUtils.showToast(message);
                        }
                        return false;
                    }
                });
    }

    /**
     * Runs for every profile response. A successful one replaces user with a freshly parsed
     * UserCard, built from the whole response object, and repaints the card. A failure or null
     * body only toasts the message.
     */
    JsonResponseCallback infoCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String message, int tag, boolean isCache) {
            if (code == 200 && response != null) {
                user = new Gson().fromJson(response.toString(), UserCard.class);
                refreshUserInfo();
            } else {
                ToastUtils.showToast(message);
            }
            return false;
        }
    };
}
