/*
 * Shows the user's red packet balance and task info and lets them cash out, share a red packet
 * link, or open the friends and tasks screens. loadUserInfo fills the login-dependent header and
 * then always asks API_Redpakt for cash info. balanceCallback stores that answer in cashAmount,
 * which the click handlers and the cash-out dialog read later. Until the answer arrives cashAmount
 * is null, so the cash-out button does nothing and the share button only shows a warning.
 * EventManager event 4097 reruns loadUserInfo, with the listener added in initView and removed in
 * onDestroy. Money values are held in hundredths and shown divided by 100.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Redpakt;
import com.aldano.game.server.entry.ApplyCashInResult;
import com.aldano.game.server.entry.CashAmountResult;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.game.ui.dialog.ApplyCashInDialog;
import com.aldano.game.ui.dialog.CashInSuccessDialog;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.game.ui.view.RippleView;
import com.aldano.game.ui.view.spring.SpringView;
import com.aldano.game.ui.view.spring.SpringHeaderFooter;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.game.util.BrowserUtil;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.UMShareAPI;

/**
 * 我的红包详情页面
 */
public class MyRedPacketsActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Tags the cash requests so onDestroy can cancel them together.
     */
    private final static String TAG = "MyRedPacketsActivity";

    private RippleView rippleBack;                          //返回
    private TextView cashInText;                            //提现说明
    private TextView userBalanceText;                       //用户余额
    private TextView availableBalanceText;                  //用户可用余额
    private TextView userNameText;                          //用户名
    private RoundedImageView avatarImage;                   //用户头像
    private RoundedImageView taskImage;                     //任务图
    private Button cashInButton;                            //提现按钮
    private Button initiateButton;                          //发起红包按钮
    private TextView lookFriendText;                        //查看好友邀请情况按钮
    private Button goToDoButton;                            //前去任务按钮
    private TextView taskRewardText;                        //任务描述1
    private TextView taskRewardTwoText;                     //任务描述2（获取积分说明）
    private TextView describeText;                          //描述（参与比例）
    private RelativeLayout packetContainer;                 //红包信息布局
    private SpringView springView;                          //回弹
    private TextView initiateSubtitleText;                  //发起红包描述

    /**
     * Holds the last dialog created by showTip; each call replaces it with a new one.
     */
    TipDialog tipDialog;
    /**
     * Latest cash info from balanceCallback; it stays null until the first answer and is not
     * updated after a cash-out.
     */
    CashAmountResult cashAmount;

    /**
     * Launches this screen with no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,MyRedPacketsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_red_packets;
    }

    @Override
    public void initView() {
        rippleBack = (RippleView) findViewById(R.id.ripple_back);
        rippleBack.setOnRippleCompleteListener(this);
        cashInText = (TextView) findViewById(R.id.tvCashIn);
        userBalanceText = (TextView) findViewById(R.id.tvUserBalance);
        availableBalanceText = (TextView) findViewById(R.id.tvUserAvailableBalance);
        userNameText = (TextView) findViewById(R.id.tvUserName);
        avatarImage = (RoundedImageView) findViewById(R.id.iv_avatar);
        taskImage = (RoundedImageView) findViewById(R.id.iv_task);
        packetContainer = (RelativeLayout) findViewById(R.id.rlRedPacketContainer);
        initiateSubtitleText = (TextView) findViewById(R.id.tvInitiateSubTitle);
        describeText = (TextView) findViewById(R.id.tvDescribe);
        taskRewardText = (TextView) findViewById(R.id.tvTaskReward);
        taskRewardTwoText = (TextView) findViewById(R.id.tvTaskRewardTwo);
        lookFriendText = (TextView) findViewById(R.id.tvLookMyFriend);
        cashInButton = (Button) findViewById(R.id.btCashIn);
        initiateButton = (Button) findViewById(R.id.btInitiate);
        goToDoButton = (Button) findViewById(R.id.btGoToDo);

        // Every plain click goes to onClick, which sends a logged-out user to login whichever view
        // was pressed.
        cashInText.setOnClickListener(this);
        cashInButton.setOnClickListener(this);
        initiateButton.setOnClickListener(this);
        lookFriendText.setOnClickListener(this);
        goToDoButton.setOnClickListener(this);

        //注册事件监听
        EventManager.ins().registListener(4097, eventListener);

        /*******回弹********/
        springView = (SpringView) findViewById(R.id.spring_view);
        springView.setGive(SpringView.Give.NONE);
        springView.setHeader(new SpringHeaderFooter(MyRedPacketsActivity.this, 0));
        springView.setFooter(new SpringHeaderFooter(MyRedPacketsActivity.this, 0));
        /*******回弹********/
    }

    @Override
    public void initData() {
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        /*******检测是否登录********/
        if (UserManager.ins().isLogin()) {
            // When logged in, shows the packet block, name and avatar, with the balance set to 0.0
            // until balanceCallback fills in the real value.
            packetContainer.setVisibility(View.VISIBLE);
            cashInButton.setText(R.string.cashIn);
            //用户名
            userNameText.setText(UserManager.ins().getName());
            userBalanceText.setText(getString(R.string.user_balance,"0.0"));
            //用户头像
            ImageLoader.ins().display(UserManager.ins().getAvatar(),
                    R.drawable.ic_def_avatar,avatarImage);
        } else {
            // When logged out, hides the packet block and labels the cash-out button as login.
            packetContainer.setVisibility(View.GONE);
            cashInButton.setText(R.string.login_title);
        }
        /*******检测是否登录********/

        API_Redpakt.ins().getUserCashInfo(TAG,UserManager.ins().getUid(),balanceCallback);
    }

    /**
     * 信息提示
     * @param msg 提示内容
     */
    public void showTip(String msg) {
        // Creates a new dialog each time, and its confirm button only dismisses it.
        tipDialog = new TipDialog(this);
        tipDialog.setMessage(msg);
        tipDialog.setConfirmButton(ScreenUtil.getString(R.string.action_enter), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View view, TipDialog dialog) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * 申请提现
     */
    public void showApplyCashInDialog(){
        // Declared final so the listener below can dismiss it.
        final ApplyCashInDialog applyDialog = new ApplyCashInDialog(this);
        applyDialog.setOnApplyListener(new ApplyCashInDialog.OnApplyListener() {
            @Override
            public void onApply(String number) {
                // The dialog closes before the check, so an empty number ends the flow without any
                // request.
                applyDialog.dismiss();
                if(TextUtils.isEmpty(number))
                    return;
                // Relies on cashAmount and its data being set, which btCashIn checks before
                // opening this dialog.
                long applyAmount = 0;
                //提现金额（分）：可提现金额大于10000时全部提取，否则为3000
                if(cashAmount.getData().getCashEnable() > 10000) {
                    // For example, a cashEnable of 12000 requests all 12000.
                    applyAmount = cashAmount.getData().getCashEnable();
                } else if(cashAmount.getData().getCashEnable() > 3000 && cashAmount.getData().getCashEnable() < 8000) {
                    // Both remaining branches request 3000, so 5000 and 9000 each give 3000.
                    applyAmount = 3000;
                } else {
                    applyAmount = 3000;
                }
                // Copied into a final local so the anonymous callback below can read it.
                final long finalApplyAmount = applyAmount;
                API_Redpakt.ins().applyCash(TAG, UserManager.ins().getUid(), number, applyAmount, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String data, int responseid, String msg, int code, boolean result) {
                        // Success is judged by responseid being 200, not by code.
                        if (responseid == 200) {
                            // The shown balance is the old cashEnable minus the request, in
                            // hundredths, so 12000 minus 12000 shows 0.0.
                            userBalanceText.setText(getString(R.string.user_balance,
                                    String.valueOf((cashAmount.getData().getCashEnable()-finalApplyAmount) / (float)100)));
                            // This label appears only if cashAmount already held frozen funds, and
                            // then shows frozen plus the request: 500 plus 3000 shows 35.0.
                            if (cashAmount.getData().getCashFreeze() > 0) {
                                availableBalanceText.setVisibility(View.VISIBLE);
                                availableBalanceText.setText(getString(R.string.user_available_balance,
                                        String.valueOf((cashAmount.getData().getCashFreeze()+finalApplyAmount) / (float) 100)));
                            } else {
                                availableBalanceText.setVisibility(View.GONE);
                            }
                            ApplyCashInResult cashInResult = new Gson().fromJson(data, ApplyCashInResult.class);
                            CashInSuccessDialog successDialog = new CashInSuccessDialog(MyRedPacketsActivity.this);
                            // The order id and tips are filled only when the reply parses with
                            // data; otherwise the success dialog is shown without them.
                            if (cashInResult != null && cashInResult.getData() != null) {
                                successDialog.setSuccessInfo(cashInResult.getData().getOrderId(), cashInResult.getData().getTip(), cashAmount.getData().getTip());
                            }
                            successDialog.show();
                        } else {
                            // Any other responseid shows the server message in a tip dialog.
                            showTip(msg);
                        }
                        return false;
                    }
                });
            }
        });
        applyDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, which is used by the share board opened from
        // btInitiate.
        UMShareAPI.get(MyRedPacketsActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the cash requests made under TAG.
        HttpUtils.ins().cancelTag(TAG);
        if (tipDialog!=null) {
            tipDialog = null;
        }
        //取消事件监听
        EventManager.ins().removeListener(4097, eventListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 事件处理回调
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventid, int param1, int param2, Object object) {
            switch (eventid) {
                // This is the only event handled, and it reloads both the header and the cash
                // info.
                case 4097:
                    loadUserInfo();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Without a login, any click opens the login page instead of the view's own action.
        if (!UserManager.ins().isLogin()) {
            BrowserUtil.openLogin(MyRedPacketsActivity.this);
        }else {
            switch (v.getId()) {
                case R.id.tvCashIn:
                    // Passes the tip from the cash info, or an empty string when none has loaded.
                    MyCashInActivity.start(MyRedPacketsActivity.this, cashAmount != null && cashAmount.getData() != null && !TextUtils.isEmpty(cashAmount.getData().getTip()) ? cashAmount.getData().getTip() : "");
                    break;
                case R.id.btCashIn:
                    // Does nothing until cash info has loaded; then a positive cashEnable opens
                    // the cash-out dialog, and zero or less shows the cashInError tip.
                    if (cashAmount != null && cashAmount.getData() != null) {
                        if (cashAmount.getData().getCashEnable() > 0) {
                            showApplyCashInDialog();
                        } else {
                            showTip(getResources().getString(R.string.cashInError));
                        }
                    }
                    break;
                case R.id.tvLookMyFriend:       //我的好友
                    MyFriendActivity.launch(MyRedPacketsActivity.this);
                    break;
                case R.id.btInitiate:           //发起红包
                    CustomShareBoard shareBoard = new CustomShareBoard(MyRedPacketsActivity.this, CustomShareBoard.ShareFrom.RED_PACKET);
                    // Sharing needs the title, url, description and icon all to be non-empty;
                    // otherwise only a warning toast appears.
                    if (cashAmount != null && cashAmount.getData() != null && !TextUtils.isEmpty(cashAmount.getData().getShareTitle()) && !TextUtils.isEmpty(cashAmount.getData().getShareUrl())
                            && !TextUtils.isEmpty(cashAmount.getData().getShareDes()) && !TextUtils.isEmpty(cashAmount.getData().getShareIcon())) {
                        // The share text is the user name, a quote mark and the share title, and
                        // the shared content appends the url to that text.
                        String desc = "" + UserManager.ins().getName() + "\"" + cashAmount.getData().getShareTitle();
                        String url = "";
                        if (!TextUtils.isEmpty(cashAmount.getData().getShareUrl())) {
                            url = cashAmount.getData().getShareUrl();
                        }
                        String content = "" + desc + url;
                        // The icon is passed for both image arguments.
                        shareBoard.prepareShare(desc, cashAmount.getData().getShareDes(), content, cashAmount.getData().getShareIcon(), cashAmount.getData().getShareIcon(), url);
                        shareBoard.show();
                    }else {
                        ToastUtil.showWarning("");
                    }
                    break;
                case R.id.btGoToDo:             //前去任务
                    IntegralTaskActivity.start(MyRedPacketsActivity.this);
                    break;
            }
        }
    }

    /**
     * ripple控件点击处理
     * @param v 点击控件
     */
    @Override
    public void onRippleComplete(RippleView v) {
        int id = v.getId();
        switch (id){
            case R.id.ripple_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 用户提现信息响应
     */
    StringResponseCallback balanceCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String data, int responseid, String msg, int code, boolean result) {
            // Success needs responseid 200 and a body; a failed reply hides the description views
            // and leaves both balance labels as they were.
            if (responseid == 200 && data != null) {
                // Replaces any earlier cash info, including with null or empty data, and later
                // clicks read whatever is stored.
                cashAmount = new Gson().fromJson(data,CashAmountResult.class);
                if(cashAmount != null && cashAmount.getData() != null){
                    describeText.setVisibility(View.VISIBLE);
                    taskRewardText.setVisibility(View.VISIBLE);
                    // This view is made visible but keeps its layout text, since nothing here sets
                    // it.
                    taskRewardTwoText.setVisibility(View.VISIBLE);
                    initiateSubtitleText.setVisibility(View.VISIBLE);
                    taskImage.setVisibility(View.VISIBLE);
                    //用户余额
                    userBalanceText.setText(getString(R.string.user_balance
                            , String.valueOf(cashAmount.getData().getCashEnable() / (float) 100)));
                    //用户可用余额
                    if (cashAmount.getData().getCashFreeze() > 0) {
                        // The frozen label shows only for a positive value, so 250 shows 2.5.
                        availableBalanceText.setVisibility(View.VISIBLE);
                        availableBalanceText.setText(getString(R.string.user_available_balance
                                , String.valueOf(cashAmount.getData().getCashFreeze() / (float) 100)));
                    } else {
                        availableBalanceText.setVisibility(View.GONE);
                    }
                    // describeText gets this text first and is set again two lines below.
                    describeText.setText(getString(R.string.user_available_balance,cashAmount.getData().getScale()));
                    //任务描述1
                    String desc = String.format(getResources().getString(R.string.taskDescribe), cashAmount.getData().getScale(), cashAmount.getData().getProfit());
                    // The text describeText keeps is the taskDescribe format filled with scale and
                    // profit.
                    describeText.setText(desc);
                    taskRewardText.setText(getString(R.string.taskRewardSubTitleOne,
                            cashAmount.getData().getProfit()));
                    //发起红包描述
                    initiateSubtitleText.setText(getString(R.string.initiateSubTitle,cashAmount.getData().getScale()));
                }else{
                    // When the reply parses but holds no data, the description views and the task
                    // image are hidden.
                    describeText.setVisibility(View.GONE);
                    taskRewardText.setVisibility(View.GONE);
                    taskRewardTwoText.setVisibility(View.GONE);
                    initiateSubtitleText.setVisibility(View.GONE);
                    taskImage.setVisibility(View.GONE);
                }
            }else{
                describeText.setVisibility(View.GONE);
                taskRewardText.setVisibility(View.GONE);
                taskRewardTwoText.setVisibility(View.GONE);
                taskImage.setVisibility(View.GONE);
                initiateSubtitleText.setVisibility(View.GONE);
            }
            return false;
        }
    };
}
