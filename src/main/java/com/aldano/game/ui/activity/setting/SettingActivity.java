/*
 * Settings menu in which each row either opens another screen or runs an action, all routed
 * through onClick. Exchange records and addresses need a login; checkLoggedIn sends guests to
 * phone login instead. The cache row shows the combined size of two cache directories, measured in
 * initData and measured again after the user confirms clearing in ClearCachePop. Logout goes
 * through a TipDialog built on first use; its logout button fires the server logout, clears the
 * local login through UserManager and closes this screen.
 */
package com.aldano.game.ui.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_User;
import com.aldano.game.server.logic.UserManager;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.game.ui.activity.AboutActivity;
import com.aldano.game.ui.activity.BaseActivity;
import com.aldano.game.ui.activity.FeedbackActivity;
import com.aldano.game.ui.activity.MyAddressActivity;
import com.aldano.game.ui.activity.MyExchangeRecordActivity1;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.game.ui.popup.ClearCachePop;
import com.aldano.game.ui.view.spring.SpringView;
import com.aldano.game.ui.view.spring.SpringHeaderFooter;
import com.aldano.game.util.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.FileUtils;
import com.aldano.library.util.StringUtil;

import org.json.JSONObject;

/**
 * 功能描述：设置
 */
public class SettingActivity extends BaseActivity {

    /**
     * Cancelled in onDestroy to drop pending requests tagged with it.
     */
    private static final java.lang.String TAG = "SettingActivity";
    private ImageButton backButton;
    private RelativeLayout bindAccountLayout;
    private RelativeLayout modifyPwdLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout exchangeLayout;
    private RelativeLayout cacheLayout;
    private TipDialog logoutDialog;
    private TextView cacheSizeText;
    /**
     * Sum of FileUtils.getDirLength over both cache directories. It is recomputed after each clear
     * rather than assumed to be zero.
     */
    private long cacheSize;
    private SpringView springView;


    public static void start(Context context){
        context.startActivity(new Intent(context,SettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {

        backButton= (ImageButton) findViewById(R.id.ib_back);
        springView = ((SpringView) findViewById(R.id.spring_view));
        springView.setGive(SpringView.Give.NONE);
        springView.setHeader(new SpringHeaderFooter(this, 0));
        springView.setFooter(new SpringHeaderFooter(this, 0));
        bindAccountLayout = (RelativeLayout) findViewById(R.id.rl_bind_account);
        modifyPwdLayout = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        logoutLayout = (RelativeLayout) findViewById(R.id.rl_logout);
        cacheLayout = (RelativeLayout) findViewById(R.id.rl_cache);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        exchangeLayout = (RelativeLayout) findViewById(R.id.rl_exchange);
        cacheSizeText= (TextView) findViewById(R.id.tv_cache_size);

        backButton.setOnClickListener(this);
        bindAccountLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);

    }

    @Override
    public void initData() {

        // If getUnitBySize returns an empty string, the label keeps whatever text the layout gave
        // it.
        cacheSize= FileUtils.getDirLength(ScreenUtil.cacheDir)+FileUtils.getDirLength(ScreenUtil.extraCacheDir);
        String size= StringUtil.getUnitBySize(cacheSize);
        if(!TextUtils.isEmpty(size)){
            cacheSizeText.setText(size);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.rl_exchange:          //兑换记录
                // For guests, checkLoggedIn has already opened phone login, so breaking here skips
                // the target screen.
                if(!checkLoggedIn())
                    break;
                MyExchangeRecordActivity1.start(this);
                break;
            case R.id.rl_address:        //我的地址
                if(!checkLoggedIn())
                    break;
                MyAddressActivity.start(this);
                break;
            case R.id.rl_logout:        //退出登录
                showLogoutDialog();
                break;
            case R.id.rl_bind_account:        //帐号绑定
                SecurityCenterActivity.start(this);
                break;
            case R.id.rl_modify_pwd:        //修改密码
                // Only logged-in users with no bound phone are stopped here (empty or "null"
                // counts as none). Guests fall through and reach ModifyPasswordActivity directly.
                if(UserManager.ins().isLogin()){
                    String mobile = UserManager.ins().loginUser.getPhone();
                    if(TextUtils.isEmpty(mobile)||"null".equals(mobile)){
                        ToastUtil.show(getString(R.string.please_bind_phone));
                        break;
                    }
                }
                ModifyPasswordActivity.start(this);
                break;
            case R.id.rl_cache:        //清除缓存
                clearCache();
                break;
            case R.id.rl_feedback:        //用户反馈
                    // Opened with a plain Intent, unlike the other rows, which use each target's
                    // start helper.
                    startActivity(new Intent(this,FeedbackActivity.class));
                break;
            case R.id.rl_about:        //关于
                AboutActivity.start(this);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 102 and RESULT_OK is consumed here without calling super;
        // every other result is passed to super as usual.
        if(requestCode!=102||resultCode!= Activity.RESULT_OK)
            super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showLogoutDialog() {
        // Built once and reused on later taps, so the listeners below are attached only one time.
        if(logoutDialog==null){
            logoutDialog=new TipDialog(this);
            logoutDialog.setMessage(getString(R.string.txt_exit));
            // The confirm-side button only dismisses the dialog; logging out is wired to the
            // cancel-side button below.
            logoutDialog.setConfirmButton(ScreenUtil.getString(R.string.see_others), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View view, TipDialog dialog) {
                    logoutDialog.dismiss();
                }
            });
            logoutDialog.setCancelButton(ScreenUtil.getString(R.string.logout_enter), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View view, TipDialog dialog) {
                    logoutDialog.dismiss();
                    logout2();
                }
            });
        }
        logoutDialog.show();
    }

    private boolean checkLoggedIn(){
        if(!UserManager.ins().isLogin()){
            PhoneLoginActivity.launch(this);
            return false;
        }
        return true;
    }

    private void logout2() {
        // The server response is ignored. Local logout and finish run right away, without waiting
        // for this request.
        API_User.ins().logout("http", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int resultCode, String msg, int totalCount, boolean ifLastPage) {
                return false;
            }
        });
        // Clears the local login state before the screen closes, so the next screen opened sees
        // the user as logged out.
        UserManager.ins().logout(this);
        finish();
    }

    /**
     * 清除缓存
     */
    private void clearCache(){

        ClearCachePop pop=new ClearCachePop(this);
        // The popup is shown before its listener is set; the deletion runs only when it calls
        // onClear.
        pop.show(getWindow().getDecorView());
        pop.setOnClearListener(new ClearCachePop.OnClearListener() {
            @Override
            public void onClear() {
                // Both directories are emptied, then measured again, so the label shows what
                // remains after the delete calls rather than a fixed zero.
                FileUtils.deleteAllInDir(ScreenUtil.cacheDir);
                FileUtils.deleteAllInDir(ScreenUtil.extraCacheDir);
                cacheSize= FileUtils.getDirLength(ScreenUtil.cacheDir)+FileUtils.getDirLength(ScreenUtil.extraCacheDir);
                String size = StringUtil.getUnitBySize(cacheSize);
                if(!TextUtils.isEmpty(size)){
                    cacheSizeText.setText(size);
                }
            }
        });
    }

}
